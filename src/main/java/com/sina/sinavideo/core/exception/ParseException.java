/*
 * Checked exception wrapping a response-parsing failure; the two-argument form keeps the unparsed
 * content as its message.
 */
package com.sina.sinavideo.core.exception;

/**
 * 返回数据解析异常
 */
public class ParseException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(Throwable cause, String content) {
		super(content, cause);
	}
}
