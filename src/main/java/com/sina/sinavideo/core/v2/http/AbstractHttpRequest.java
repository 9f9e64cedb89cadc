/*
 * Holds everything one HTTP request needs: method code, URL, form parameters, optional parser and
 * callback, and an upload file or multipart body source. Each instance also gets a sequence id
 * from a counter shared by all instances. Every constructor chains into the five-argument one,
 * which assigns the id; the upload and multipart constructors then fill their extra fields. A
 * handler reads the getters to build and send the request and stores the live connection with
 * setRequestObj. Results go through onComplete or onFailure to the callback, and destroyRequestObj
 * releases the connection afterwards.
 */
package com.sina.sinavideo.core.v2.http;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.PackException;
import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;
import com.sina.sinavideo.core.v2.http.interfaces.IRequestCallback;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.interfaces.upload.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

class AbstractHttpRequest<T> implements IHttpRequest<T> {

	private final static String TAG = "AbstractHttpRequest";

	private static final String DEFAULT_BODY_CONTENT_TYPE = "application/x-www-form-urlencoded";

	/**
	 * Last id handed out, shared by every instance and guarded by sObject.
	 */
	private static int sCurrentSeq = 0;
	private static Object sObject = new Object();

	private String name;
	private int method;
	private String uri;
	private int priority;
	private int requestId;
	private List<NameValuePair> params;
	private IEntityParser<?> parser;
	private IRequestCallback<T> callback;
	private InputStream inputStream;
	private File uploadFile;
	private String uploadFileParamName;
	private ProgressListener uploadFileListener;
	private Object mRequestObj;

	/**
	 * -1 means no per-request timeout, so the handler picks connect and read timeouts by network
	 * type instead.
	 */
	private int httpTimeout = -1;// default use -1
	/**
	 * Left null, getBodyContentType falls back to the form-urlencoded default.
	 */
	private String mBodyContentType = null;

	private String mMultiPartBodyTag;
	private String mMultiPartBodyUrl;
	private ObtainRequestFactory.ContentBodyListener mMultiPartBodyListener;

	public AbstractHttpRequest(int method, String uri, List<NameValuePair> params, IEntityParser<?> parser) {
		this(method, uri, params, parser, 0);
	}

	public AbstractHttpRequest(int method, String uri, List<NameValuePair> params) {
		this(method, uri, params, null, 0);
	}

	public AbstractHttpRequest(int method, String uri, List<NameValuePair> params, int priority) {
		this(method, uri, params, null, priority);
	}

	/**
	 * Every constructor ends here, so every instance gets a fresh id. The counter is incremented
	 * first and reset once it reaches Integer.MAX_VALUE, so ids run 1, 2, … 2147483646 and then 0.
	 * Integer.MAX_VALUE itself is never issued.
	 */
	public AbstractHttpRequest(int method, String uri, List<NameValuePair> params, IEntityParser<?> parser, int priority) {
		// The lock keeps two requests built on different threads from reading the same counter
		// value.
		synchronized (sObject) {
			sCurrentSeq++;
			if (sCurrentSeq >= Integer.MAX_VALUE) {
				sCurrentSeq = 0;
			}
			requestId = sCurrentSeq;
		}
		this.method = method;
		this.uri = uri;
		this.params = params;
		this.parser = parser;
		this.priority = priority;
	}

	public AbstractHttpRequest(String uri, File uploadFile, ProgressListener uploadFileListener) {
		// Method code 2 is POST in getRequestMethod.
		this(2, uri, uploadFile, uploadFileListener);
	}

	public AbstractHttpRequest(int method, String uri, File uploadFile, ProgressListener uploadFileListener) {
		// Uploads made this way send the file under the field name "data" with no extra
		// parameters.
		this( method, uri, uploadFile, null, uploadFileListener, "data");
	}

	public AbstractHttpRequest(int method, String uri, File uploadFile, List<NameValuePair> params, ProgressListener uploadFileListener,String fileParamName) {
		// Upload requests get priority 1 and no parser. With no parser, the handler wraps the 200
		// reply in an UploadFileResponse instead of parsing it.
		this(method, uri, params, null, 1);
		this.uploadFile = uploadFile;
		this.uploadFileParamName = fileParamName;
		this.uploadFileListener = uploadFileListener;
	}

	public AbstractHttpRequest(String uri, String bodyTag, String url, ObtainRequestFactory.ContentBodyListener listener, List<NameValuePair> params, IEntityParser<?> parser) {
		// A multipart body is always sent as a POST with priority 1.
		this(2, uri, params, parser, 1);
		mMultiPartBodyTag = bodyTag;
		mMultiPartBodyUrl = url;
		mMultiPartBodyListener = listener;
	}

	@Override
	public int getRequestId() {
		return requestId;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public void setInputStream(InputStream in) {
		this.inputStream = in;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IEntityParser<?> getParser() {
		return parser;
	}

	@Override
	public void setParser(IEntityParser<?> parser) {
		this.parser = parser;
	}

	@Override
	public IRequestCallback<T> getCallback() {
		return callback;
	}

	@Override
	public void setCallback(IRequestCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	public File getUploadFile() {
		return this.uploadFile;
	}

	@Override
	public void onComplete(long responseTime, T obj) {
		VDLog.d(TAG, "onComplete [ " + requestId + " , " + callback + " , " + obj + " , " + uri + " ]");
		if (callback != null) {
			callback.onComplete(requestId, responseTime, obj);
		}
	}

	@Override
	public void onFailure(long responseTime, Exception e) {
		VDLog.d(TAG, "onFailure [ " + requestId + " , " + callback + " , " + e + " , " + uri + " ]");
		if (callback != null) {
			callback.onFailure(requestId, responseTime, e);
		}
	}

	@Override
	public List<NameValuePair> getParams() {
		return params;
	}

	@Override
	public int getDefineHttpTimeout() {
		return httpTimeout;
	}

	@Override
	public void setDefineHttpTimeout(int time) {
		this.httpTimeout = time;
	}

	@Override
	public String getRequestUrl() {
		return uri;
	}

	/**
	 * Maps the numeric code to a verb: 1 GET, 2 POST, 3 DELETE, 4 PUT. Any other code returns
	 * null, and the handler's log line then starts with "null".
	 */
	@Override
	public String getRequestMethod() {
		String method = null;
		switch (this.method) {
		case 1:
			method = "GET";
			break;
		case 2:
			method = "POST";
			break;
		case 3:
			method = "DELETE";
			break;
		case 4:
			method = "PUT";
			break;
		default:
			break;
		}

		return method;
	}

	@Override
	public int getMethod() {

		return this.method;
	}

	@Override
	public void obtainRequest() throws InternalException, PackException {

	}

	@Override
	public void setBodyContentType(String contentType) {
		mBodyContentType = contentType;
	}

	@Override
	public String getBodyContentType() {
		return mBodyContentType == null ? DEFAULT_BODY_CONTENT_TYPE : mBodyContentType;
	}

	@Override
	public String getMultiPartBodyTag() {
		return mMultiPartBodyTag;
	}

	@Override
	public String getMultiPartBodyUrl() {
		return mMultiPartBodyUrl;
	}

	@Override
	public Object getMultiPartBodyListener() {
		return mMultiPartBodyListener;
	}

	@Override
	public ProgressListener getProgressListener() {
		return this.uploadFileListener;
	}
	
	@Override
	public String getUploadFileParamName() {
		return this.uploadFileParamName;
	}
	
	@Override
	public void setRequestObj(Object requestObj) {
		this.mRequestObj = requestObj;
	}

	@Override
	public boolean destroyRequestObj(boolean destroyByCancelRequest) {
		boolean destroySuccess = false;
		try {
			if (mRequestObj != null) {
				if (mRequestObj instanceof HttpURLConnection) {
					HttpURLConnection urlConnection = (HttpURLConnection) mRequestObj;
					if (!destroyByCancelRequest) {
						try {
							InputStream is = urlConnection.getInputStream();
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						urlConnection.disconnect();
						destroySuccess = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mRequestObj instanceof HttpUriRequest) {
					((HttpUriRequest) mRequestObj).abort();
					destroySuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared whatever happened above, so a second call finds null and returns false.
			mRequestObj = null;
		}
		return destroySuccess;
	}
}
