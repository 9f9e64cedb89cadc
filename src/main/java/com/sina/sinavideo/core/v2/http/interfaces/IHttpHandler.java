package com.sina.sinavideo.core.v2.http.interfaces;

import com.sina.sinavideo.core.v2.http.HttpHandlerImpl;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;

/**
 * Facade over an HTTP stack. executeRequest returns an int token that cancelRequest(int) accepts,
 * and cancelRequest() cancels every request.
 */
public interface IHttpHandler {


	/** set Default UA */
	void setUserAgent(String ua);


	void setReferer(String referer);

	/**
	 * set response Callback
	 * 
	 * @param responseCallback
	 */
	void setResponseCallback(HttpHandlerImpl.ResponseCallback responseCallback);

	/**
	 * execute http request
	 * 
	 * @param request
	 *            http request object
	 * @return generated request token which can be use to cancel it
	 */
	<T> int executeRequest(IHttpRequest<T> request);

	/**
	 * Cancel All request.
	 */
	void cancelRequest();

	/**
	 * Cancel the request which token equals.
	 * 
	 * @param token
	 *            request's token.
	 */
	void cancelRequest(int token);


	/**
	 * CookieStore.
	 */
	CookieStore getCookieStore();

	/**
	 * setCookie
	 */
	void setCookieStore(CookieStore cookie);

	/**
	 * Check the response for errors, then call back success or failure.
	 * 
	 * @param request
	 *            http request
	 * @param loadData
	 *            onLoadData param
	 * @param result
	 *            http response result
	 * @param actionTag
	 *            request action tag
	 */
	void checkResponseCallback(IHttpRequest<?> request, StringBuilder loadData, Object result, int actionTag);
	
	/**
	 * Runs a request for a bare URL and returns the raw HttpResponse to the caller.
	 */
	HttpResponse exectueRequest(String url) throws Exception;
	
	void cleanCookie();
	


}
