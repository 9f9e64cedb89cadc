/*
 * Contract for the transport that sends IHttpRequests and manages cookies and pooled connections.
 * The second executeRequest overload also takes a Referer.
 */
package com.sina.sinavideo.core.v2.http.stack;

import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;

public interface HttpStack {
	

	HttpResponse executeRequest(IHttpRequest<?> request, String proxtHost,
			int proxyPort,int networkType, String userAgent) throws Exception;
	
	HttpResponse executeRequest(IHttpRequest<?> request, String proxtHost,
			int proxyPort,int networkType, String userAgent, String referer) throws Exception;

	/** shut down client and clean up resources */
	void shutdown();
	
	
	void finishRequest();
	/**
	 * get CookieStore.
	 */
	public CookieStore getCookieStore();
	
	void setCookie(CookieStore cookie);
	
	/**
	 * Fetches a URL directly rather than through an IHttpRequest, returning the raw response.
	 */
	HttpResponse exectueRequest(String proxtHost, int proxyPort,int networkType, String userAgent, String url) throws Exception;
	void cleanCookie();
	 void closeIdleConnections();

}
