// Stand-in for the QQ SDK's com.tencent.tauth.Tencent: no QQ here. A share to QZone is kept (lastQzoneParams)
// for a run to read and answered as QQ does on success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The last share the app sent to QZone. */
	public static volatile Bundle lastQzoneParams;

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastQzoneParams = new Bundle(params);
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
