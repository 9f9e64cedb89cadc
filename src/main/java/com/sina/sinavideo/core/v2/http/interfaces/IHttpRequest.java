package com.sina.sinavideo.core.v2.http.interfaces;

import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.interfaces.upload.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * All Url requests must conform to this specification, inorder to call the
 * corresponding api<br>
 * Responsibility:<br>
 * composition http entity and put params to url.
 * 
 */
public interface IHttpRequest<T> {

	/**
	 * Execute HTTP get request type.
	 */
	int GET_METHOD = 1;

	/**
	 * Execute HTTP post request type.
	 */
	int POST_METHOD = 2;

	/**
	 * Execute HTTP delete request type.
	 */
	int DELETE_METHOD = 3;

	/**
	 * Execute HTTP put request type. Unlike GET and DELETE, a PUT carries a body, taken as raw
	 * bytes from the input stream or upload file.
	 */
	int PUT_METHOD = 4;

	/**
	 * Low priority.
	 */
	int LOW = -1;

	/**
	 * 默认优先级
	 */
	int NORMAL = 0;

	/**
	 * Hight priority for request.
	 */
	int HIGH = 1;
	/** default http timeout */
	int DEFAULT_HTTP_TIMEOUT = -1;

	/** get request url */
	String getRequestUrl();

	/** get request method default is POST */
	int getMethod();

	/**
	 * Form or multipart fields. This may be null or empty, in which case no url-encoded form body
	 * is sent.
	 */
	List<NameValuePair> getParams();
	
	/**
	 * Timeout in milliseconds, used for both the connect timeout and the read timeout.
	 * DEFAULT_HTTP_TIMEOUT or any negative value lets the stack choose by network type. A value of
	 * 0 or more also lets the stack rescale the read timeout from Content-Length.
	 */
	int getDefineHttpTimeout();
	
	void setDefineHttpTimeout(int millis);

	void setCallback(IRequestCallback<T> callback);

	IRequestCallback<T> getCallback();

	/** get upload file */
	File getUploadFile();

	/** get upload post param */
	String getUploadFileParamName();

	/** set ByteArrayInputStream */
	void setInputStream(InputStream is);

	/** get ByteArrayInputStream inputStream */
	InputStream getInputStream();

	/** set body Content Type */
	void setBodyContentType(String bodyContentType);

	/** get body Content Type */
	String getBodyContentType();

	/**
	 * Obtain request.
	 * 
	 * @throws Exception
	 */
	void obtainRequest() throws Exception;

	/** 是否重置RequestObj。如果在重试或者重定向的时候必须要进行ReuestObj的重置 */
	boolean destroyRequestObj(boolean isRedirectRequest);

	/**
	 * Setting a callback when HttpRequest onFailure.<br>
	 * Sometime the request will be stop because of other reasons.
	 * 
	 * @param requestId
	 * @param e
	 */
	void onFailure(long requestId, Exception e);

	/**
	 * Setting a callback when HttpRequest getConnect.<br>
	 * Sometime the request will be stop because of other reasons.
	 * 
	 * @param requestId
	 * @param code
	 */
	void onComplete(long requestId, T code);

	void setName(String name);

	String getRequestMethod();

	/**
	 * A ContentBodyListener selects the multipart body entity.
	 */
	Object getMultiPartBodyListener();

	/**
	 * Multipart-body mode runs only when this tag, getMultiPartBodyUrl and a ContentBodyListener
	 * from getMultiPartBodyListener are all non-null. Otherwise the plain upload entity is built.
	 */
	String getMultiPartBodyTag();

	String getMultiPartBodyUrl();

	int getRequestId();

	IEntityParser<?> getParser();

	void setParser(IEntityParser<?> parser);

	/**
	 * Receives the built HttpUriRequest before it is executed.
	 */
	void setRequestObj(Object object);

	/**
	 * 进度反馈
	 * 
	 * @return ProgressListener ProgressListener，无为null
	 */
	ProgressListener getProgressListener();

	int getPriority();

}
