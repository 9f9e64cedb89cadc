/*
 * An exception that carries a numeric download failure code. Each constructor puts the code into
 * the message text and also stores it, so catch sites can branch on getExceptionType.
 */
package com.sina.sinavideo.core.exception;

/****
 * 
 * <p>
 * Title: DownloadException.java
 * </p>
 * 
 */
public class DownloadException extends BaseException {

	private static final long serialVersionUID = 1L;
	/**** 异常类型 ****/
	private int mExceptionType = -1;
	/**** 请求服务端断网 ****/
	public final static int DOWNLOAD_SERVER_CONNECT_EXCEPTION = 1;
	/**** 下载获取文件属性异常 ****/
	public final static int DOWNLOAD_GET_FILE_INFO_EXCEPTION = 2;
	/*** 设备剩余空间不足 ****/
	public final static int STATE_SYSTEM_SPACE_NOT_ENOUGH = 3;
	/*** 在未创建之前文件被删除 ****/
	public final static int DOWNLOAD_ING_FIlE_DELETEED = 4;

	/*** 用户选择wifi情况下，立刻断开wifi，造成下载情况 ***/
	public final static int DOWNLOAD_VIDEO_CASE_EXCEPTION = 5;

	/** 下载url地址为空 ***/
	public static final int DOWNLOAD_URL_EMPTY_EXCEPTION = 6;

	/**
	 * 用户选择wifi缓存，但是没有网络或者非wifi，进行提示用户
	 */
	public static final int DOWNLOAD_WIFI_CONNECT_NOT_LOGIN_EXCEPTION = 7;

	/**
	 * Prefix for the message, followed directly by the code. For example, code 3 gives this prefix
	 * plus "3".
	 */
	private static final String MESSAGE = "异常码：";

	/**
	 * Separator placed between the code and the extra detail text in the two-argument constructor.
	 */
	private static final String SPITE = " \n exception info ";

	public DownloadException(int exceptionType) {
		super(MESSAGE + exceptionType);
		this.mExceptionType = exceptionType;
	}

	public DownloadException(int exceptionType, String str) {
		super(MESSAGE + exceptionType + SPITE + str);
		this.mExceptionType = exceptionType;
	}

	/**
	 * Both constructors overwrite the -1 default, so this returns exactly the value that was
	 * passed in, unchecked against the constants.
	 */
	public int getExceptionType() {
		return this.mExceptionType;
	}

}
