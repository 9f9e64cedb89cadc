/*
 * Checked exception that carries only a message, used for failed service and task calls.
 */
package com.sina.sinavideo.core.v2.service;

/**
 * Service调用异常（未绑定、参数为空等）
 */
public class VDServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public VDServiceException(String message) {
		super(message);
	}
}
