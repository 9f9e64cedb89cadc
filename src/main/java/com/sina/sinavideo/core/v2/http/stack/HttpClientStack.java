/*
 * Turns an IHttpRequest into an Apache HttpClient request and runs it on one shared
 * AndroidHttpClient. executeRequest builds the method and body through obtainRequestListener,
 * which hands body building to addMultiPartBodyEntity or addUploadHttpEntity. It then applies the
 * proxy, timeouts and headers, with the timeouts coming from createHttpParams and initHttpParams.
 * Once the response arrives, it may widen the socket timeout of the live pooled connection in
 * proportion to Content-Length. Cookies, connection pooling and shutdown all go through the same
 * client instance, so every call here shares that state.
 */
package com.sina.sinavideo.core.v2.http.stack;

import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.PackException;
import com.sina.sinavideo.core.upload.ProgressMultipartEntity;
import com.sina.sinavideo.core.v2.http.AndroidHttpClient;
import com.sina.sinavideo.core.v2.http.ObtainRequestFactory;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.conn.tsccm.BasicPooledConnAdapter;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientStack implements HttpStack {
	/**
	 * Sent as Accept-Encoding on every request this class builds, including the bare GET in
	 * exectueRequest.
	 */
	private static final String ACCEPT_ENCODING = "gzip";
	/**
	 * The single client behind all calls; its connection manager and cookie store are the shared
	 * state that shutdown, closeIdleConnections and the cookie methods act on.
	 */
	private AndroidHttpClient mHttpClient;

	public HttpClientStack(AndroidHttpClient httpClient) {
		this.mHttpClient = httpClient;
	}

	/**
	 * Builds, configures and runs the request, then returns the response unread, so the caller
	 * owns the entity stream. The order matters: the params object must be set before the
	 * SO_TIMEOUT override below, or setParams would replace it.
	 */
	public HttpResponse executeRequest(IHttpRequest<?> request,
			String proxyHost, int proxyPort, int networkType, String userAgent)
			throws Exception {

		HttpUriRequest httpRequest = obtainRequestListener(request);
		// Hands the built HttpUriRequest back to the caller's request object before it runs.
		request.setRequestObj(httpRequest);
		int httpTimeout = request.getDefineHttpTimeout();

		// A proxy is applied only on network type 0 with a non-empty host and a positive port; any
		// other case, including type 1, connects directly.
		if (networkType == 0 && !TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
			httpRequest.setParams(createHttpParams(networkType, proxyHost,
					proxyPort, httpTimeout));
		} else {
			httpRequest.setParams(createHttpParams(networkType, httpTimeout));
		}

		// Uploads from an in-memory stream on network type 0 get a fixed 40 s socket timeout,
		// replacing whatever initHttpParams chose. For example, a defined timeout of 10000 keeps a
		// 10 s connect timeout but gets a 40 s read timeout.
		if (request.getInputStream() != null
				&& networkType == 0) {
			httpRequest.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, 40 * 1000);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpRequest.addHeader("User-Agent", userAgent);
		}

		httpRequest.addHeader("Accept-Encoding", ACCEPT_ENCODING);

		// A fresh context per call ensures the HTTP_CONNECTION attribute read after execute
		// belongs to this execution, not to another one.
		HttpContext localContext = new BasicHttpContext();
		mHttpClient.setAttribute(localContext);

		HttpResponse httpResponse = mHttpClient
				.execute(httpRequest, localContext);

		BasicPooledConnAdapter conn = (BasicPooledConnAdapter) localContext
				.getAttribute(ExecutionContext.HTTP_CONNECTION);

		// scale the socket timeout with the response length
		Header contentLength = httpResponse.getFirstHeader("Content-Length");
		// Runs only when the caller defined its own timeout (not -1) and the server sent a length,
		// and it sets milliseconds from bytes. On type 1, 500000 bytes gives 50000 ms, while
		// 200000 bytes gives 20000 and is raised to the 30000 floor. On other types, 200000 bytes
		// gives 100000 ms, while 60000 gives 30000 and is raised to 45000.
		if (httpTimeout > -1 && contentLength != null) {
			long contentL = Long.parseLong(contentLength.getValue());
			int time = 0;
			if (networkType == 1) {
				time = (int) (contentL / 10);
				if (time <= 30 * 1000) {
					time = 30 * 1000;
				}
			} else {
				time = (int) (contentL / 2);
				if (time <= 45 * 1000) {
					time = 45 * 1000;
				}
			}
			conn.setSocketTimeout(time);
		}
		return httpResponse;

	}

	/**
	 * Same steps as the five-argument overload, plus a Referer header when one is given.
	 */
	public HttpResponse executeRequest(IHttpRequest<?> request,
			String proxyHost, int proxyPort, int networkType, String userAgent, String referer)
			throws Exception {

		HttpUriRequest httpRequest = obtainRequestListener(request);
		request.setRequestObj(httpRequest);
		int httpTimeout = request.getDefineHttpTimeout();

		if (networkType == 0 && !TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
			httpRequest.setParams(createHttpParams(networkType, proxyHost,
					proxyPort, httpTimeout));
		} else {
			httpRequest.setParams(createHttpParams(networkType, httpTimeout));
		}

		if (request.getInputStream() != null
				&& networkType == 0) {
			httpRequest.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, 40 * 1000);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpRequest.addHeader("User-Agent", userAgent);
		}
		
		httpRequest.addHeader("Accept-Encoding", ACCEPT_ENCODING);
		
		// An empty or null referer adds no header.
		if(!TextUtils.isEmpty(referer)){
			httpRequest.addHeader("Referer", referer);
		}

		HttpContext localContext = new BasicHttpContext();
		mHttpClient.setAttribute(localContext);

		HttpResponse httpResponse = mHttpClient
				.execute(httpRequest, localContext);
		
		BasicPooledConnAdapter conn = (BasicPooledConnAdapter) localContext
				.getAttribute(ExecutionContext.HTTP_CONNECTION);

		// scale the socket timeout with the response length
		Header contentLength = httpResponse.getFirstHeader("Content-Length");
		// Same scaling as the other overload, with a floor of 30 s on type 1 and 45 s otherwise,
		// and only when a timeout was defined and Content-Length is present.
		if (httpTimeout > -1 && contentLength != null) {
			long contentL = Long.parseLong(contentLength.getValue());
			int time = 0;
			if (networkType == 1) {
				time = (int) (contentL / 10);
				if (time <= 30 * 1000) {
					time = 30 * 1000;
				}
			} else {
				time = (int) (contentL / 2);
				if (time <= 45 * 1000) {
					time = 45 * 1000;
				}
			}
			conn.setSocketTimeout(time);
		}
		return httpResponse;
	}

	/**
	 * Creates a new HTTP parameter collection.
	 * 
	 * @return HTTP parameters
	 * @param networkType
	 */
	protected final HttpParams createHttpParams(int networkType, int timeout) {
		// A new params object per request keeps one request's timeouts or proxy from leaking into
		// the next.
		HttpParams params = new BasicHttpParams();
		initHttpParams(params, networkType, timeout);
		return params;
	}

	/**
	 * Creates a new HTTP parameter collection.
	 * 
	 * @return HTTP parameters
	 * @param networkType
	 * @param proxyHost
	 * 
	 * @param proxyPort
	 */
	protected final HttpParams createHttpParams(int networkType,
			String proxyHost, int proxyPort, int timeout) {
		HttpParams params = new BasicHttpParams();

		// The proxy is stored as the route default for this request only, before the timeouts are
		// added.
		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

		initHttpParams(params, networkType, timeout);

		return params;
	}

	/**
	 * @param params
	 * @param networkType
	 */
	private void initHttpParams(HttpParams params, int networkType, int timeout) {
		// Any value above -1 sets both connect and socket timeouts to the same number; in
		// HttpClient, 0 means no timeout at all. With -1, network type 1 gets 20 s to connect and
		// 30 s to read, and type 0 or any other value gets 25 s and 45 s.
		if (timeout > -1) {
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
		} else {
			switch (networkType) {
			case 0:
				HttpConnectionParams.setConnectionTimeout(params,
						25000);
				HttpConnectionParams.setSoTimeout(params,
						45000);
				break;
			case 1:
				HttpConnectionParams.setConnectionTimeout(params,
						20000);
				HttpConnectionParams.setSoTimeout(params,
						30000);
				break;
			default:
				HttpConnectionParams.setConnectionTimeout(params,
						25000);
				HttpConnectionParams.setSoTimeout(params,
						45000);
				break;
			}
		}
	}

	public void shutdown() {
		// Null-guarded, so calling it on a stack without a client or manager does nothing.
		if (mHttpClient != null
				&& mHttpClient.getConnectionManager() != null) {
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public CookieStore getCookieStore() {
		// Returns null when no client was supplied.
		return mHttpClient != null ? mHttpClient.getCookieStore() : null;
	}

	@Override
	public void cleanCookie() {
		if (mHttpClient != null) {
			mHttpClient.cleanCookie();
		}

	}

	@Override
	public void finishRequest() {

	}

	/**
	 * Selects the method from getMethod. GET and DELETE carry no body. POST and any unrecognised
	 * method value become a POST with a body. PUT gets a body only through addUploadHttpEntity,
	 * never the multipart-listener path.
	 */
	private HttpUriRequest obtainRequestListener(IHttpRequest<?> request) throws PackException, InternalException  {
		HttpUriRequest req = null;
		HttpEntityEnclosingRequestBase reqBase = null;
		switch (request.getMethod()) {
		case IHttpRequest.GET_METHOD:
			req = new HttpGet(request.getRequestUrl());
			break;
		case IHttpRequest.POST_METHOD:
		default:
			reqBase = new HttpPost(request.getRequestUrl());
			String tag = request.getMultiPartBodyTag();
			String url = request.getMultiPartBodyUrl();
			ObtainRequestFactory.ContentBodyListener bodyListener = null;
			Object obj = request.getMultiPartBodyListener();
			if (obj instanceof ObtainRequestFactory.ContentBodyListener)
				bodyListener = (ObtainRequestFactory.ContentBodyListener) obj;
			// The listener-driven multipart body is used only when tag, url and a
			// ContentBodyListener are all present; otherwise the upload, stream or form body is
			// built instead.
			if (tag != null && url != null && bodyListener != null) {
				addMultiPartBodyEntity(reqBase, request, tag, url, bodyListener);
			} else {
				addUploadHttpEntity(reqBase, request);
			}
			req = reqBase;
			break;
		case IHttpRequest.DELETE_METHOD:
			req = new HttpDelete(request.getRequestUrl());
			break;
		case IHttpRequest.PUT_METHOD:
			HttpPut httpPut = new HttpPut(request.getRequestUrl());
			req = httpPut;
			addUploadHttpEntity(httpPut, request);
			break;
		}
		return req;
	}

	/**
	 * Picks one body source in priority order: the input stream first, then the upload file, then
	 * form params. With none of these, and no params, the request is sent without an entity.
	 */
	private void addUploadHttpEntity(HttpEntityEnclosingRequestBase req,
			IHttpRequest<?> request) throws PackException, InternalException {
		try {
			List<NameValuePair> params = request.getParams();
			InputStream is = request.getInputStream();
			File uploadFile = request.getUploadFile();
			if (is != null) {
				ByteArrayOutputStream bos = null;
				try {
					// The whole stream is copied into memory in 1024-byte reads until read returns
					// no more bytes, so the body size is limited by heap.
					bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						bos.write(buffer, 0, count);
					}
					byte[] bytes = bos.toByteArray();
					// PUT sends the raw bytes as the entire body. POST wraps them as one multipart
					// part, named by getUploadFileParamName, alongside the form params.
					if (req instanceof HttpPut) {
						req.setEntity(new ByteArrayEntity(bytes));
					} else {
						ProgressMultipartEntity entity = obtainEntity(params);
						entity.setListener(request.getProgressListener());
						entity.addPart(
								request.getUploadFileParamName(),
								new ByteArrayBody(bytes, request
										.getBodyContentType(), ""));
						req.setEntity(entity);
					}
				} catch (IOException e) {
					// Read failures surface as InternalException code 2045.
					throw new InternalException(2045, e);
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (uploadFile != null) {
				// For PUT, the file itself is the body, sent with the request's content type.
				if (req instanceof HttpPut) {
					req.setEntity(new FileEntity(uploadFile, request
							.getBodyContentType()));
					return;
				}
				// For POST, the file becomes a multipart part whose progress is reported to the
				// request's listener.
				ProgressMultipartEntity entity = obtainEntity(params);
				entity.setListener(request.getProgressListener());
				entity.addPart(request.getUploadFileParamName(),
						new FileBody(uploadFile, request.getBodyContentType()));
				req.setEntity(entity);
			} else {
				// Plain form fields are sent URL-encoded as UTF-8, and only when at least one
				// param exists.
				if (params != null && params.size() > 0) {
					req.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new PackException(e);
		}
	}

	/**
	 * Builds a browser-compatible multipart body. Each param becomes a UTF-8 text part, and the
	 * listener supplies the bytes for url, which are added under the tag part name.
	 */
	private void addMultiPartBodyEntity(final HttpEntityEnclosingRequestBase req,
			final IHttpRequest<?> request, final String tag, final String url,
			final ObtainRequestFactory.ContentBodyListener bodyListener) throws PackException, InternalException {
		List<NameValuePair> params = request.getParams();
		if (tag != null && url != null
				&& bodyListener != null) {
			try {
				MultipartEntity multipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				if (params != null)
				for (NameValuePair nameValuePair : params) {
					multipartEntity.addPart(nameValuePair.getName(),
							new StringBody(nameValuePair.getValue(),
									Charset.forName("UTF-8")));
				}
				byte[] dody = bodyListener.getContentBodyByUrl(url);
				// A listener that returns no bytes for the url aborts the request with
				// InternalException code 2004 before any entity is set.
				if (dody == null) {
					throw new InternalException(2004, "byte[] Content body is null");
				}
				multipartEntity.addPart(tag, new ByteArrayBody(dody,
						bodyListener.getBodyTag()));
				req.setEntity(multipartEntity);
			} catch (UnsupportedEncodingException e) {
				throw new PackException(e);
			} catch(InternalException e){
				throw e;
			}
		}
	}

	/**
	 * Runs a plain GET for url on the shared client with only the gzip header. It uses no
	 * per-request context, timeout params or User-Agent.
	 */
	@Override
	public HttpResponse exectueRequest(String proxtHost, int proxyPort,
			int networkType, String userAgent, String url) throws Exception {
		HttpGet request = new HttpGet(url);
		request.addHeader("Accept-Encoding", ACCEPT_ENCODING);
		HttpResponse resp = mHttpClient.execute(request);
		return resp;
	}

	@Override
	public void setCookie(CookieStore cookie) {
		mHttpClient.setCookie(cookie);
	}
	
	@Override
	  public void closeIdleConnections() {
	    try {
	    	// An idle time of 0 closes every pooled connection that is currently idle.
	    	mHttpClient.getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
	  }
	
	/**
	 * With params present, each value is added as a UTF-8 text part, and a null or empty value
	 * becomes an empty string. Without params, an entity is created with the single-argument
	 * constructor and no parts.
	 */
	private ProgressMultipartEntity obtainEntity(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		ProgressMultipartEntity entity = null;
		if (params != null && params.size() > 0) {
			entity = new ProgressMultipartEntity(0,
					HttpMultipartMode.BROWSER_COMPATIBLE);
			for (NameValuePair nameValuePair : params) {
				String value = nameValuePair.getValue();
				entity.addPart(
						nameValuePair.getName(),
						new StringBody(TextUtils.isEmpty(value) ? ""
								: value, Charset.forName("UTF-8")));
			}
		} else {
			entity = new ProgressMultipartEntity(0);
		}
		return entity;
	}
}
