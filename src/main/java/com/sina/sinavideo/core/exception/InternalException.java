/*
 * Checked exception carrying an integer code and, optionally, the raw response body, so callers
 * can tell a status failure from other internal errors.
 */
package com.sina.sinavideo.core.exception;

/**
 * 框架内部异常，带有错误码（HTTP状态码或内部码）
 */
public class InternalException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 when the message-only constructor is used, so -1 means no code was given.
	 */
	private int mGeneralCode = -1;
	private String mResponseContent;

	public InternalException(String message) {
		super(message);
	}

	public InternalException(int code, String message) {
		super(message);
		mGeneralCode = code;
	}

	public InternalException(int code, Throwable cause) {
		super(cause);
		mGeneralCode = code;
	}

	public InternalException(int code, String url, String responseContent) {
		// The message joins URL and body with a space, for example "u 404page"; only this
		// constructor keeps the body for getResponseContent.
		super(url + " " + responseContent);
		mGeneralCode = code;
		mResponseContent = responseContent;
	}

	public int getGeneralCode() {
		return mGeneralCode;
	}

	public String getResponseContent() {
		return mResponseContent;
	}
}
