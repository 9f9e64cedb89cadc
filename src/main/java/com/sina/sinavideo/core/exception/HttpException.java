/*
 * Checked exception for connection-level failures; the two-argument constructor uses the URL as
 * the message.
 */
package com.sina.sinavideo.core.exception;

/**
 * 网络连接层的异常（超时、断开、协议错误等）
 */
public class HttpException extends BaseException {

	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String url, Throwable cause) {
		super(url, cause);
	}
}
