/*
 * Reads the whole HTTP response entity as UTF-8 text once, in the constructor, and keeps it for
 * getContent; a null entity or a read error leaves the content null.
 */
package com.sina.sinavideo.core.upload;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件后服务器的应答内容
 */
public class UploadFileResponse {

	private String mContent;

	public UploadFileResponse(HttpEntity entity) {
		if (entity != null) {
			try {
				mContent = EntityUtils.toString(entity, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 应答的正文，读取失败为null */
	public String getContent() {
		return mContent;
	}
}
