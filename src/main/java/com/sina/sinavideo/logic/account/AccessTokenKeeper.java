/*
 * Persists a weibo OAuth2 token (uid, token string and expiry time) and the user profile fields
 * into one named preference file through VDSharedPreferencesUtil, and reads them back. Both read
 * methods always build a new object: keys that are missing come back as empty strings and zero, so
 * callers must check the token themselves, as AccountManager does with isSessionValid. The write
 * methods ignore null input and leave earlier values in place. clear wipes the whole file, so it
 * removes the stored token and the stored user info together.
 */
package com.sina.sinavideo.logic.account;

import com.sina.sinavideo.core.v2.util.VDSharedPreferencesUtil;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 该类定义了微博授权时所需要的参数以及成功授权后写微博access token的util类
 */

public class AccessTokenKeeper {
	/**
	 * Token keys and user info keys share this single file, which is why clear removes both at
	 * once.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	private static final String USER_INFO_ID = "userinfo_id";
	private static final String USER_INFO_SCREEN_NAME = "userinfo_screen_name";
	private static final String USER_INFO_NAME = "userinfo_name";
	private static final String USER_INFO_DESCRIPTION = "userinfo_description";
	private static final String USER_INFO_PROFILE_IMAGE_URL = "userinfo_profile_image_url";
	private static final String USER_INFO_AVATAR_LARGE = "userinfo_avatar_large";
	private static final String USER_INFO_AVATAR_HD = "userinfo_avatar_hd";

	/**
	 * A null token returns early, leaving whatever was stored before untouched.
	 */
	public static void writeAccessToken( Oauth2AccessToken token) {
		if (null == token) {
			return;
		}
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, KEY_UID, token.getUid());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, KEY_ACCESS_TOKEN, token.getToken());
		// The value from getExpiresTime is stored as is and fed back into setExpiresTime on read,
		// so it round-trips unchanged.
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, KEY_EXPIRES_IN, token.getExpiresTime());
	}

	public static Oauth2AccessToken readAccessToken() {
		// Never returns null: with nothing stored, uid and token are empty and expiry is 0, which
		// the caller has to treat as an invalid session.
		Oauth2AccessToken token = new Oauth2AccessToken();
		String uid = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, KEY_UID, "");
		String accessTokenStr = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, KEY_ACCESS_TOKEN, "");
		// The 0L default selects the long overload, matching the long value written by
		// writeAccessToken.
		long expiresTime = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, KEY_EXPIRES_IN, 0L);
		token.setUid(uid);
		token.setToken(accessTokenStr);
		token.setExpiresTime(expiresTime);

		return token;
	}

	public static void clear() {
		VDSharedPreferencesUtil.clear(PREFERENCES_NAME);
	}

	/**
	 * A null model is ignored, so this can never erase stored user info; only clear removes it.
	 */
	public static void writeUserInfo( UserInfoModel userInfo) {
		if (null == userInfo) {
			return;
		}
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_ID, userInfo.getId());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_SCREEN_NAME, userInfo.getScreen_name());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_NAME, userInfo.getName());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_DESCRIPTION, userInfo.getDescription());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_PROFILE_IMAGE_URL, userInfo.getProfile_image_url());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_AVATAR_LARGE, userInfo.getAvatar_large());
		VDSharedPreferencesUtil.putValue(PREFERENCES_NAME, USER_INFO_AVATAR_HD, userInfo.getAvatar_hd());
	}

	public static UserInfoModel readUserInfo() {
		// Missing fields come back as an id of 0 and empty strings rather than null, so an empty
		// model cannot be told apart from a user that has no data.
		UserInfoModel userInfo = new UserInfoModel();
		long id = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_ID, 0);
		String screen_Name = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_SCREEN_NAME, "");
		String name = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_NAME, "");
		String description = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_DESCRIPTION, "");
		String profile_image_url = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_PROFILE_IMAGE_URL, "");
		String avatar_large = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_AVATAR_LARGE, "");
		String avatar_hd = VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_AVATAR_HD, "");
		userInfo.setId(id);
		userInfo.setScreen_name(screen_Name);
		userInfo.setName(name);
		userInfo.setDescription(description);
		userInfo.setProfile_image_url(profile_image_url);
		userInfo.setAvatar_large(avatar_large);
		userInfo.setAvatar_hd(avatar_hd);
		return userInfo;
	}

	/**
	 * Reads only the stored id, giving 0 when no user info was saved, without building a whole
	 * model.
	 */
	public static long getWeiboUserID() {
		return VDSharedPreferencesUtil.getValue(PREFERENCES_NAME, USER_INFO_ID, 0L);
	}
}
