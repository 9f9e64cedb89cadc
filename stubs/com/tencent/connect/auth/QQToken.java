// Stand-in for the QQ SDK's com.tencent.connect.auth.QQToken: the app id that QQ calls are made for.
package com.tencent.connect.auth;

public class QQToken {

	private final String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}
}
