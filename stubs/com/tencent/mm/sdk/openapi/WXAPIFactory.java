// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: no WeChat here. The api keeps the last request
// sent (lastSentReq) for a run to read, and answers it as WeChat does: <package>.wxapi.WXEntryActivity is started with
// the answer (ERR_OK) in its extras, which handleIntent hands to the activity's handler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WXAPIFactory {

	static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/** The last request the app sent to WeChat. */
	public static volatile BaseReq lastSentReq;

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mRegisteredAppId;

			@Override
			public boolean registerApp(String id) {
				mRegisteredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(final BaseReq req) {
				if (mRegisteredAppId == null) {
					return false;
				}
				lastSentReq = req;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Context app = context.getApplicationContext();
						Intent answer = new Intent();
						answer.setComponent(new ComponentName(app.getPackageName(), app.getPackageName()
								+ ".wxapi.WXEntryActivity"));
						answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						answer.putExtra(EXTRA_COMMAND_TYPE, req.getType());
						answer.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
						answer.putExtra(EXTRA_TRANSACTION, req.transaction);
						app.startActivity(answer);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != SendMessageToWX.TYPE) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
