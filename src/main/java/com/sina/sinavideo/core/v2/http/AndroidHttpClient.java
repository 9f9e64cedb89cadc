/*
 * Builds a DefaultHttpClient over a thread-safe connection manager so that one instance can serve
 * concurrent requests, and keeps a cookie store shared by the requests it runs. The
 * single-argument execute attaches that store to a fresh context on each call. The two-argument
 * form uses the caller's context as given, so cookies apply there only if setAttribute was called
 * on that context first.
 */
package com.sina.sinavideo.core.v2.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * 多线程共用的HttpClient，带Cookie保存
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	/**
	 * Used for both the connect timeout and the socket read timeout: 60 * 1000 = 60,000 ms.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient mDelegate;
	private CookieStore mCookieStore = new BasicCookieStore();

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		// Stale connection checking is off, so pooled connections are reused without the extra
		// check before each request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// ThreadSafeClientConnManager pools connections for both schemes so that several threads
		// can execute at once.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new AndroidHttpClient(manager, params);
	}

	private AndroidHttpClient(ClientConnectionManager ccm, HttpParams params) {
		mDelegate = new DefaultHttpClient(ccm, params);
	}

	/**
	 * 把Cookie保存放进本次请求的上下文
	 */
	public void setAttribute(HttpContext context) {
		context.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		HttpContext context = new org.apache.http.protocol.BasicHttpContext();
		setAttribute(context);
		return mDelegate.execute(request, context);
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException,
			ClientProtocolException {
		return mDelegate.execute(request, context);
	}

	public ClientConnectionManager getConnectionManager() {
		return mDelegate.getConnectionManager();
	}

	public CookieStore getCookieStore() {
		return mCookieStore;
	}

	/**
	 * A null argument is ignored, so the client always keeps a store.
	 */
	public void setCookie(CookieStore cookieStore) {
		if (cookieStore != null) {
			mCookieStore = cookieStore;
		}
	}

	/**
	 * Clears the current store in place, so anyone holding it from getCookieStore sees it emptied.
	 */
	public void cleanCookie() {
		mCookieStore.clear();
	}
}
