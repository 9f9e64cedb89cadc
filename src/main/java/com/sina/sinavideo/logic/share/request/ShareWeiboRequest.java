/*
 * Turns the JSON reply of a Weibo status post into a UserInfoModel by reading the nested "user"
 * object and copying its profile fields and counters. The share activity takes this model class
 * arriving in its success callback as a finished share, whatever the field values are.
 */
package com.sina.sinavideo.logic.share.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.account.model.UserInfoModel;

import org.json.JSONObject;

public class ShareWeiboRequest extends VDResponseBaseRequest<UserInfoModel> {

	public static final String TAG = ShareWeiboRequest.class.getSimpleName();

	@Override
	public Class<UserInfoModel> getModelClass() {
		return UserInfoModel.class;
	}

	@Override
	public void initModelDataByJson(UserInfoModel model, JSONObject obj)
			throws Exception {
		VDLog.d(TAG, "ShareWeiboRequest obj " + obj);

		// getJSONObject throws a JSONException when "user" is absent or is not an object, so such
		// a reply leaves through the throws clause rather than skipping the block below.
		JSONObject wbjson = obj.getJSONObject("user");

		if (null != wbjson) {
			// optLong and optInt give 0 for an absent or non-numeric key, and optString gives an
			// empty string, so a sparse user object still reaches every setter.
			long id = wbjson.optLong("id");
			String screen_name = wbjson
					.optString("screen_name");
			String name = wbjson.optString("name");
			String location = wbjson.optString("location");
			String description = wbjson
					.optString("description");
			String profile_image_url = wbjson
					.optString("profile_image_url");
			String avatar_large = wbjson
					.optString("avatar_large");
			String avatar_hd = wbjson.optString("avatar_hd");
			String weihao = wbjson.optString("weihao");
			String gender = wbjson.optString("gender");
			int followers_count = wbjson
					.optInt("followers_count");
			int friends_count = wbjson.optInt("friends_count");
			int statuses_count = wbjson
					.optInt("statuses_count");
			int favourites_count = wbjson
					.optInt("favourites_count");
			String created_at = wbjson.optString("created_at");

			model.setId(id);
			model.setScreen_name(screen_name);
			model.setName(name);
			model.setLocation(location);
			model.setDescription(description);
			model.setProfile_image_url(profile_image_url);
			model.setAvatar_large(avatar_large);
			model.setAvatar_hd(avatar_hd);
			model.setWeihao(weihao);
			model.setGender(gender);
			model.setFollowers_count(followers_count);
			model.setFriends_count(friends_count);
			model.setStatuses_count(statuses_count);
			model.setFavourites_count(favourites_count);
			model.setCreated_at(created_at);
		}
	}

}
