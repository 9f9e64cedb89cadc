// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: signs in the account that the run names in
// system properties (weibo.uid, weibo.access_token, weibo.expires_in in seconds) and cancels when none is named.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public static final String PROPERTY_UID = "weibo.uid";
	public static final String PROPERTY_ACCESS_TOKEN = "weibo.access_token";
	public static final String PROPERTY_EXPIRES_IN = "weibo.expires_in";

	private final Activity mActivity;
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	/** Answers on the main thread, as the Weibo client does when it comes back. */
	public void authorize(final WeiboAuthListener listener) {
		// The activity and AuthInfo go unused here; the Weibo SDK instead opens the Weibo client
		// or a web sign-in page.
		final String uid = System.getProperty(PROPERTY_UID);
		final String token = System.getProperty(PROPERTY_ACCESS_TOKEN);
		final String expiresIn = System.getProperty(PROPERTY_EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					listener.onCancel();
					return;
				}
				if (expiresIn != null && !TextUtils.isDigitsOnly(expiresIn)) {
					listener.onWeiboException(new WeiboException("expires_in is not a number: " + expiresIn));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", token);
				values.putString("expires_in", expiresIn);
				listener.onComplete(values);
			}
		});
	}

	/** The answer is handed over by {@link #authorize}; no Weibo client activity comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
