// Stand-in for the QQ SDK's com.tencent.connect.auth.QQAuth: holds the app's QQToken.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken mToken;

	private QQAuth(String appId) {
		mToken = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
