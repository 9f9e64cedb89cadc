/*
 * Singleton that drives the login flow and keeps the current token and user profile. Login runs
 * token, then user-info request, then cookie request: loginWithSSO reuses a valid stored token or
 * starts SSO authorization, AuthListener stores the new token, requestWeiboUserInfo fetches the
 * profile, and onComplete saves it and asks for a cookie. Each step is announced through local
 * LOGIN or LOGOUT broadcasts carrying a LoginExtra. mIsLoginNow marks a request chain in flight,
 * and mUserInfoRequestFailed lets network-reconnect callbacks retry the profile request.
 */
package com.sina.sinavideo.logic.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.account.model.CookieModel;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.Serializable;

/**
 * 帐号管理器，处理帐号登录和登出相关的管理工作。
 */
public class AccountManager implements VDBaseRequest.VDBaseRequestDelegate,
		NetworkBroadcastReceiver.NetworkNotifyListener {
	private static final String TAG = AccountManager.class.getSimpleName();
	/**
	 * Loaded lazily from preferences by getAccessToken and may still hold an expired token;
	 * callers should use getAccessToken instead.
	 */
	private Oauth2AccessToken mAccessToken;
	private UserInfoModel mUserInfo;

	/**
	 * Set by loginWithSSO and cleared by logout or resetmIsMenualLogin; the class only exposes it
	 * through isMenualLogin.
	 */
	private boolean mIsMenualLogin; // 是否是手动登录。

	/**
	 * Built when the singleton is created, so VDGlobal's mAppContext must be set before the first
	 * getInstance call.
	 */
	private Handler mMainHandler = new Handler(VDGlobal.getInstance().mAppContext.getMainLooper());

	private AccountManager() {
		// Registering here is what lets wifiConnected and mobileConnected retry a failed profile
		// request.
		VDNetworkMonitorUtil.addListener(this);
	}

	public static class AccountManagerInstance {
		/**
		 * The holder class defers creating the instance until the first getInstance call, and the
		 * JVM makes class initialization thread-safe.
		 */
		private static AccountManager instance = new AccountManager();
	}

	public static AccountManager getInstance() {
		return AccountManagerInstance.instance;
	}

	/**
	 * 销毁时调用。
	 */
	public void destory() {
		// After this the singleton still exists but no longer gets network events, and responses
		// to cancelled requests no longer reach it.
		VDNetworkMonitorUtil.removeListener(this);
		mMainHandler.removeCallbacksAndMessages(null);
		VDRequestManager.getInstance().cancelRequest(this);
	}

	/**
	 * 使用sso登录。
	 * 
	 * @param activity
	 *            用于传入onActivityResult回调里的activity。
	 */
	public SsoHandler loginWithSSO(Activity activity) {
		return loginWithSSO(activity, false);
	}

	/**
	 * 
	 * @param activity
	 *            用于传入onActivityResult回调里的activity。
	 * @param forceLogin
	 *            是否强制要求授权登录。
	 * @return 发起授权时返回的SsoHandler，使用本地token时返回null。
	 */
	public SsoHandler loginWithSSO(Activity activity, boolean forceLogin) {

		VDLog.d(TAG, "loginWithSSO activity " + activity);
		// The flag is set even when a cached token is reused and no authorization screen appears.
		mIsMenualLogin = true;

		SsoHandler retHandler = null;

		if (forceLogin) {
			// Clearing first makes getAccessToken return null below, so the SSO authorization
			// branch always runs.
			clearToken(); // 强制登录，则先清除授权信息。
		}

		// getAccessToken also fills mAccessToken, so the profile request uses the token that was
		// just validated. Example: a stored valid token leads to an AUTH success broadcast, a
		// profile request, and a null return.
		if (getAccessToken() != null) {
			sendAccountBroadcast(LoginExtra.LOGIN_STEP_AUTH, true, null); // 来自于AccountManager缓存内容。
			requestWeiboUserInfo(mAccessToken); // 使用本地access token请求用户信息。
		} else {
			// weibo sso login.
			// 发起授权。
			retHandler = new SsoHandler(activity, createAuthInfo());

			// The authorization result arrives in AuthListener, which stores the token and
			// continues the chain.
			retHandler.authorize(new AuthListener(activity));

			// Marks a login in progress so updateAccountInfo and retryRequestUserInfo don't start
			// a parallel profile request while authorization is pending.
			mIsLoginNow = true;
		}

		return retHandler;
	}

	/**
	 * 登出。
	 */
	public void logout() {

		mIsMenualLogin = false;

		// Cancelling first keeps a late profile response from saving user info and broadcasting
		// again after logout.
		VDRequestManager.getInstance().cancelRequest(this);
		mIsLoginNow = false;

		// With null, writeUserInfo writes nothing but a LOGOUT broadcast goes out; clearToken then
		// wipes the whole preference file, including the stored user info.
		updateUserInfo(null); // 清除用户信息。通知子模块。
		clearToken();
	}

	/**
	 * 立即触发帐号信息的更新。
	 */
	public void updateAccountInfo() {
		Oauth2AccessToken accessToken = getAccessToken();
		if (accessToken != null) { // 未登陆的情况下不需要更新。
			// Skipped while a request chain is already running, to avoid duplicate profile
			// requests.
			if (!mIsLoginNow) {
				requestWeiboUserInfo(accessToken);
			}
		}
	}

	/**
	 * 获取当前用户的Access Token，无效时返回null。
	 * 
	 * @return
	 */
	public Oauth2AccessToken getAccessToken() {

		if (mAccessToken == null) {
			mAccessToken = AccessTokenKeeper.readAccessToken();
		}

		// An expired or empty stored token stays cached but yields null, so every login check
		// passes through isSessionValid.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			return mAccessToken;
		} else {
			return null;
		}
	}

	/**
	 * 获取当前用户是否登录状态。
	 * 
	 * @return
	 */
	public boolean isLoginWeibo() {
		return getAccessToken() != null;
	}

	/**
	 * 是否是手动login流操作。
	 * 
	 * @return
	 */
	public boolean isMenualLogin() {
		return mIsMenualLogin;
	}

	/** 重置手动登录标记。 */
	public void resetmIsMenualLogin() {
		this.mIsMenualLogin = false;
	}
	/**
	 * 获取当前用户信息。
	 * 
	 * @return
	 */
	public UserInfoModel getUserInfo() {
		return mUserInfo;
	}

	/**
	 * 获取userid，返回<b>String</b>类型。
	 * 
	 * @return
	 */
	public String getUserId() {
		// Null when no profile has been loaded or after logout, rather than "0".
		return mUserInfo != null ? String.valueOf(mUserInfo.getId()) : null;
	}

	/**
	 * 注册广播接收者的接收的事件。
	 * 
	 * @param receiver
	 */
	public void registerReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones chosen in sendAccountBroadcast, or receivers
		// get nothing.
		filter.addAction("com.sina.sinavideo.intent.action.LOGIN");
		filter.addAction("com.sina.sinavideo.intent.action.LOGOUT");
		LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).registerReceiver(receiver, filter);
	}

	/**
	 * 取消接收广播.
	 * 
	 * @param receiver
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).unregisterReceiver(receiver);
	}

	// private
	private boolean mIsLoginNow; // 用于处理在网络切换等过程中有在进行的登录请求。
	/**
	 * Set when the profile or cookie step fails and cleared only when the cookie step succeeds.
	 */
	private boolean mUserInfoRequestFailed; // 是否因为uid获取失败引起的帐号管理器的状态。

	private void clearToken() {
		mAccessToken = null;
		// This clear removes the whole preference file, so stored user info goes along with the
		// token.
		AccessTokenKeeper.clear(); // 清除授权信息。
	}

	private AuthInfo createAuthInfo() {

		Context ctx = VDGlobal.getInstance().mAppContext;
		// 发起授权。
		return new AuthInfo(ctx, "YOUR_APP_KEY", "http://open.weibo.com/apps/YOUR_APP_KEY/privilege/oauth",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * With a model, the profile is saved and a REQUEST_USERINFO success broadcast goes out; with
	 * null (logout), nothing is written and a LOGOUT broadcast goes out instead.
	 */
	private void updateUserInfo(UserInfoModel userInfo) {
		mUserInfo = userInfo;

		// // 写入配置文件。
		AccessTokenKeeper.writeUserInfo(mUserInfo);

		String userId = null;
		if (mUserInfo != null) {
			userId = String.valueOf(mUserInfo.getId());
		}

		sendAccountBroadcast(userInfo == null ? LoginExtra.LOGIN_STEP_LOGOUT : LoginExtra.LOGIN_STIP_REQUEST_USERINFO,
				true, null); // 通知子模块更新登录状态。
	}

	private void requestWeiboUserInfo(Oauth2AccessToken accessToken) {
		VDRequestCenter.getInstance().getWeiboUserInfo(accessToken.getUid(), accessToken.getToken(), this);
		// Stays true until onComplete gets the cookie or onFail handles either step.
		mIsLoginNow = true;
	}

	private void tokenToCookie() {
		// The cookie response comes back through onComplete or onFail on this object.
		if (mAccessToken != null) {
			VDRequestCenter.getInstance().getWeiboCookie(mAccessToken.getToken(), this);
		}
	}

	/**
	 * 发送当前帐号登录的广播。
	 * 
	 * @param isSucc
	 */
	private void sendAccountBroadcast(int loginStep, boolean isSucc, String errorMsg) {

		// Only the logout step maps to the LOGOUT action; steps 1 to 3 all use LOGIN, and
		// receivers tell them apart by mCurrentLoginStep.
		String action = loginStep == LoginExtra.LOGIN_STEP_LOGOUT ? "com.sina.sinavideo.intent.action.LOGOUT"
				: "com.sina.sinavideo.intent.action.LOGIN";

		Intent intent = new Intent(action);

		LoginExtra extra = new LoginExtra();
		extra.mCurrentLoginStep = loginStep;
		extra.mIsSuccess = isSucc;
		extra.mErrorMsg = errorMsg;

		// LoginExtra is Serializable so it can travel in the intent; receivers read it under this
		// key.
		intent.putExtra("com.sina.sinavideo.intent.EXTRA", extra);

		LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcast(intent);
	}

	/**
	 * 登录过程的额外信息。
	 * 
	 */
	public static class LoginExtra implements Serializable {

		private static final long serialVersionUID = 1L;

		public static final int LOGIN_STEP_AUTH = 1; // 微博授权。
		public static final int LOGIN_STIP_REQUEST_USERINFO = 2; // 请求用户信息。
		public static final int LOGIN_STEP_GET_COOKIE = 3; // 获取cookie信息。
		public static final int LOGIN_STEP_LOGOUT = 4; // 登出成功。

		public boolean mIsSuccess; // 帐号登录或登出是否成功。
		public String mErrorMsg; // 错误信息

		public int mCurrentLoginStep; // 当前登录过程的阶段。
	}

	@Override
	public void wifiConnected() {
		// Both kinds of reconnect trigger a retry; losing the connection does nothing.
		retryRequestUserInfo();
	}

	@Override
	public void mobileConnected() {
		retryRequestUserInfo();
	}

	@Override
	public void nothingConnected() {
		// pass
	}

	@Override
	public void onComplete(VDRequestStruct respStruct) {

		// Responses are routed by model class, and other model classes are ignored.
		if (respStruct.mModelClass == UserInfoModel.class) {
			updateUserInfo((UserInfoModel) respStruct.mData);
			// The cookie is requested only after the profile arrives, so receivers see the steps
			// in the order AUTH, REQUEST_USERINFO, GET_COOKIE.
			tokenToCookie(); // 拿到用户信息再获取cookie。
			removeCallback(respStruct);
		} else if (respStruct.mModelClass == CookieModel.class) {
			sendAccountBroadcast(LoginExtra.LOGIN_STEP_GET_COOKIE, true, null);
			// The chain is finished here: clearing both flags stops reconnect retries and allows
			// new profile requests.
			mIsLoginNow = false;
			mUserInfoRequestFailed = false;
			removeCallback(respStruct);
		}
	}

	@Override
	public void onFail(VDRequestStruct respStruct) {

		// A failure at either step flags the chain as failed, so the next wifi or mobile
		// connection requests the profile again and, through it, the cookie.
		if (respStruct.mModelClass == UserInfoModel.class) {
			removeCallback(respStruct);
			sendAccountBroadcast(LoginExtra.LOGIN_STIP_REQUEST_USERINFO, false, respStruct.mErrorMsg); // 仍然要通知子模块更新。
			mUserInfoRequestFailed = true;
			mIsLoginNow = false;
		} else if (respStruct.mModelClass == CookieModel.class) {
			removeCallback(respStruct);
			sendAccountBroadcast(LoginExtra.LOGIN_STEP_GET_COOKIE, false, respStruct.mErrorMsg); // 仍然要通知子模块更新。
			mUserInfoRequestFailed = true;
			mIsLoginNow = false;
		}
	}

	private void retryRequestUserInfo() {
		// Example: the profile request fails offline, leaving failed true and login-now false; on
		// wifiConnected with a valid token, a new request starts and sets mIsLoginNow, which
		// blocks further retries until it ends.
		if (mUserInfoRequestFailed && !mIsLoginNow) {
			Oauth2AccessToken token = getAccessToken();
			if (token != null) {
				requestWeiboUserInfo(token);
			}
		}
	}

	private void removeCallback(VDRequestStruct respStruct) {
		// The callback is dropped only once the request reports completion; otherwise this object
		// stays registered for later responses.
		if (respStruct.mRequestCompleted) {
			VDRequestManager.getInstance().removeCallback(this, respStruct.mId);
		}
	}

	/**
	 * Inner class so its callbacks can update the outer manager's token and flags; the context is
	 * used only to look up message strings.
	 */
	class AuthListener implements WeiboAuthListener {

		private Context mContext;

		public AuthListener(Context ctx) {
			mContext = ctx;
		}

		@Override
		public void onComplete(Bundle values) {
			// The parsed token replaces the cached one even when it is invalid, but only a valid
			// one is persisted.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				// // 存储access token。
				AccessTokenKeeper.writeAccessToken(mAccessToken);

				sendAccountBroadcast(LoginExtra.LOGIN_STEP_AUTH, true, null);

				// 匹配本地的uid。
				requestWeiboUserInfo(mAccessToken);
				// request cookie after userinfo request.
			} else {
				// 授权失败，附带返回的 Code 提示。
				String code = values.getString("code");
				// On failure the message gets the returned code appended when present, is shown as
				// a toast and is sent with a failed AUTH broadcast.
				String message = mContext.getString(R.string.str_weibosdk_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				VDToastUtil.showShortToast( message);

				mIsLoginNow = false;
				sendAccountBroadcast(LoginExtra.LOGIN_STEP_AUTH, false, message);
			}
		}

		@Override
		public void onCancel() {

			// Cancelling ends the login attempt and sends a failed AUTH broadcast without a toast.
			mIsLoginNow = false;

			String message = mContext.getString(R.string.str_weibosdk_auth_canceled);

			sendAccountBroadcast(LoginExtra.LOGIN_STEP_AUTH, false, message);
		}

		@Override
		public void onWeiboException(WeiboException e) {

			// Any SDK exception also ends the attempt, with its message shown as a toast and
			// passed on in the broadcast.
			VDToastUtil.showShortToast( "Auth exception : " + e.getMessage());

			mIsLoginNow = false;
			sendAccountBroadcast(LoginExtra.LOGIN_STEP_AUTH, false, e.getMessage());
		}
	}
}
