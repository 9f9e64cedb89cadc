// Stand-in for the QQ SDK's com.tencent.connect.share.QQShare: no QQ here. A share to a QQ friend is kept
// (lastSharedParams) for a run to read and answered as QQ does on success ({"ret":0}).
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

	/** The last share the app sent to a QQ friend. */
	public static volatile Bundle lastSharedParams;

	private final QQToken mToken;

	public QQShare(Context context, QQToken token) {
		mToken = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastSharedParams = new Bundle(params);
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
