/*
 * Checked exception wrapping a failure that occurs while the request body is being packed.
 */
package com.sina.sinavideo.core.exception;

/**
 * 请求体打包异常
 */
public class PackException extends BaseException {

	private static final long serialVersionUID = 1L;

	public PackException(Throwable cause) {
		super(cause);
	}
}
