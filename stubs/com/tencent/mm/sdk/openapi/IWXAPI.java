// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
