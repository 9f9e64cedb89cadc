/*
 * Receives results coming back from WeChat through its SDK and shows the outcome to the user. The
 * activity creates an IWXAPI and hands it the launching intent with itself as the event handler,
 * so the SDK calls back into onReq or onResp. onResp turns the response code into a toast message
 * and closes the activity. If handling the intent throws, the error is logged, shown in a toast,
 * reported along with the current user id, and the activity finishes.
 */
package com.sina.sinavideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.CrashCrosspltHelper;
import com.sina.sinavideo.logic.account.AccountManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Set in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
	 * first.
	 */
	private IWXAPI mApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		try {
			// Dispatches the intent's payload to onReq or onResp on this handler.
			mApi.handleIntent(this.getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			VDLog.e(TAG, "[\u7591\u4f3c\u901a\u7528\u578b\u5b89\u5353\u62d2\u7edd\u670d\u52a1\u6f0f\u6d1e\u653b\u51fb] getIntent() \u53c2\u6570\u975e\u6cd5");
			VDToastUtil.showShortToast("\u53c2\u6570\u975e\u6cd5\uff0c\u65b0\u6d6a\u89c6\u9891\u5373\u5c06\u9000\u51fa\uff01");
			// Stays empty when AccountManager.getInstance() returns null, so the crash report then
			// carries no user id.
			String id = "";
			AccountManager accountManager = AccountManager.getInstance();
			if (accountManager != null) {
				id = accountManager.getUserId();
			}
			CrashCrosspltHelper.exceptionHandle(e, id);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() below returns this new intent rather than the
		// one that started the activity.
		setIntent(intent);
		try {
			mApi.handleIntent(this.getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			VDLog.e(TAG, "[\u7591\u4f3c\u901a\u7528\u578b\u5b89\u5353\u62d2\u7edd\u670d\u52a1\u6f0f\u6d1e\u653b\u51fb] getIntent() \u53c2\u6570\u975e\u6cd5");
			VDToastUtil.showShortToast("\u53c2\u6570\u975e\u6cd5\uff0c\u65b0\u6d6a\u89c6\u9891\u5373\u5c06\u9000\u51fa\uff01");
			String id = "";
			AccountManager accountManager = AccountManager.getInstance();
			if (accountManager != null) {
				id = accountManager.getUserId();
			}
			CrashCrosspltHelper.exceptionHandle(e, id);
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		VDLog.v(TAG, "onReq --- req.getType() ==== " + req.getType());
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		VDLog.v(TAG, "onResp --- resp.errCode ==== " + resp.errCode);
		int result = 0;

		// ERR_USER_CANCEL maps to errcode_cancel, for example, and any code not listed here falls
		// through to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		VDToastUtil.showShortToast(result);
		// Closes the activity after the toast for every response code.
		finish();
	}
}
