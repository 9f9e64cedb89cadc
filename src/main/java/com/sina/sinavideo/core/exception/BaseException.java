/*
 * Common checked exception for the framework; its four constructors pass message and cause
 * straight to Exception.
 */
package com.sina.sinavideo.core.exception;

/**
 * 框架异常的基类
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
