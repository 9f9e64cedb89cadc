// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: a message with its title, text, thumbnail and media.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;

	public String description;

	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
