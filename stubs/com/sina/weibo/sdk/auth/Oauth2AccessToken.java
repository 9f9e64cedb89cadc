// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: a signed-in account's uid, token and expiry time.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mUid = "";
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** Reads the sign-in answer: "uid", "access_token" and "expires_in" (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(bundle.getString("uid", ""));
		token.setToken(bundle.getString("access_token", ""));
		String expiresIn = bundle.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
		return token;
	}

	/** A token is valid while it is set and its expiry time lies ahead. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
