// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXVideoObject: a video link shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;
}
