/*
 * Sends HTTP requests through HttpURLConnection and wraps each reply as an Apache HttpResponse,
 * keeping one in-memory name-to-value cookie map that is shared by every request made through the
 * same instance. Each executeRequest variant funnels into an obtainResponse method. That method
 * opens a direct or HTTP-proxied connection, sets timeouts, the optional SSL factory and headers,
 * writes the method and any body, then copies the status, body stream and headers into the
 * response. Set-Cookie values from replies are merged into the map, and the map is replayed as a
 * Cookie header on later requests. getCookieStore and setCookie convert between the map and a
 * CookieStore.
 */
package com.sina.sinavideo.core.v2.http.stack;

import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.v2.http.ObtainRequestFactory;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpUrlStack implements HttpStack {

	/**
	 * Null when built with the no-argument constructor; only applied to connections whose URL
	 * protocol is exactly "https".
	 */
	private final SSLSocketFactory mSslSocketFactory;
	private static final String RESPONSE_COOKIE = "Set-Cookie";
	private static final String REQUEST_COOKIE="Cookie";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * Cookie name to value only, with no domain, path or expiry. A later cookie with the same name
	 * overwrites the earlier value.
	 */
	private final Map<String, String> mCookie;
	/**
	 * Rebuilt from mCookie on every getCookieStore call rather than kept in step with it.
	 */
	private final CookieStore mCookieStore;

	public HttpUrlStack() {
		this(null);
	}

	public HttpUrlStack(SSLSocketFactory sslSocketFactory) {
		mSslSocketFactory = sslSocketFactory;
		mCookie = new HashMap<String, String>();
		mCookieStore = new BasicCookieStore();
	}

	@Override
	public HttpResponse executeRequest(IHttpRequest<?> request,
			String proxyAddr, int proxyPort, int cw, String uAgent)
			throws Exception {
		// Uses the overload without a referer; the trailing null is the requestUrl argument, so
		// the URL comes from the request.
		return obtainResponse(request, proxyAddr, proxyPort, cw, uAgent,null);
	}

	@Override
	public HttpResponse executeRequest(IHttpRequest<?> request,
			String proxyAddr, int proxyPort, int cw, String uAgent, String referer)
			throws Exception {
		// The null here is requestUrl; the referer is passed through to the seven-argument
		// obtainResponse.
		return obtainResponse(request, proxyAddr, proxyPort, cw, uAgent,null,referer);
	}

	@Override
	public void finishRequest() {

	}

	@Override
	public void shutdown() {

	}

	@Override
	public CookieStore getCookieStore() {
		// Cleared first so the returned store holds exactly the current map entries. Each becomes
		// a BasicClientCookie carrying only a name and value.
		mCookieStore.clear();
		if (mCookie.size() > 0) {
			Set<Map.Entry<String, String>> set = mCookie.entrySet();
			for (Map.Entry<String, String> m : set) {
				BasicClientCookie coo = new BasicClientCookie(m.getKey(),
						m.getValue());
				mCookieStore.addCookie(coo);
			}
		}
		return mCookieStore;
	}

	@Override
	public void cleanCookie() {
		if (mCookie.size() > 0) {
			mCookie.clear();
		}
		mCookieStore.clear();
	}

	@Override
	public void closeIdleConnections() {

	}

	/**
	 * Applies the same setup that obtainResponse performs inline. A timeout of zero or less leaves
	 * the connection's own defaults in place.
	 */
	private void openConnection(HttpURLConnection connection,
			int defineHttpTimeout, URL url) throws IOException {
		if (defineHttpTimeout > 0) {
			connection.setConnectTimeout(defineHttpTimeout);
			connection.setReadTimeout(defineHttpTimeout);
		}

		connection.setUseCaches(false);
		connection.setDoInput(true);
		if (mSslSocketFactory != null
				&& "https".equals(url.getProtocol())) {
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(mSslSocketFactory);
		}

	}

	private HttpURLConnection createConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
	
	/**
	 * Routes the connection through an HTTP proxy at daddr:dport instead of connecting to the
	 * URL's host directly.
	 */
	private HttpURLConnection createConnection(URL url,String daddr,int dport) throws IOException{
		return (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(daddr,dport)));
	}

	/**
	 * HttpURLConnection throws from getInputStream for error statuses such as 404, so the error
	 * stream is used instead and the caller can still read the error body. Content length is -1
	 * when the server sent none.
	 */
	private static HttpEntity entityFromConnection(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			inputStream = connection.getErrorStream();
		}
		entity.setContent(inputStream);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	private static void setConnectionParametersForRequest(
			HttpURLConnection connection, IHttpRequest<?> request)
			throws IOException, InternalException {
		// Method codes map as 1 to GET, 3 to DELETE and 4 to PUT. Code 2 and every other value
		// fall to POST. Only PUT and POST write a body.
		switch (request.getMethod()) {
		case 1:
			// Not necessary to set the request method because connection
			// defaults to GET but being explicit here.
			connection.setRequestMethod("GET");
			break;
		case 3:
			connection.setRequestMethod("DELETE");
			break;
		case 4:
			connection.setRequestMethod("PUT");
			addBodyIfExists(connection, request, true);
			break;
		default:
			connection.setRequestMethod("POST");
			addBodyIfExists(connection, request, false);
			break;
		}
	}

	private static void addBodyIfExists(HttpURLConnection connection,
			IHttpRequest<?> request,boolean isPut) throws IOException, InternalException {
		// The sources below are tried in a fixed priority: content-body listener, then raw input
		// stream, then upload file, then plain form parameters. Only the first one present is
		// written.
		List<NameValuePair> params = request.getParams();
		InputStream inputStream = request.getInputStream();
		File uploadFile = request.getUploadFile();
		String contentBodyTag = request.getMultiPartBodyTag();
		String contentBodyUrl = request.getMultiPartBodyUrl();
		Object contentListenter = request.getMultiPartBodyListener();
		ObtainRequestFactory.ContentBodyListener listener = null;
		// A listener object of any other type is treated as absent.
		if(contentListenter instanceof ObtainRequestFactory.ContentBodyListener){
			listener = (ObtainRequestFactory.ContentBodyListener)contentListenter;
		}
		String BOUNDARY ="WLKxJ2F76";
		// The multipart content type is set here only when tag, URL and listener are all present.
		// Otherwise a non-PUT request with a stream or file is also sent as multipart, and
		// everything else uses the request's own body content type.
		if(contentBodyTag != null && contentBodyUrl != null && listener != null){
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
						+ BOUNDARY);
				} 
		else{
			if(!isPut){
				if(inputStream!=null || uploadFile!=null)
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
							+ BOUNDARY);
				else 
					connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
				}
			else{
				connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
			}
		}
		if(listener != null){
			
			// The listener branch writes form fields as parts, then one part holding the bytes the
			// listener returns for contentBodyUrl, then the closing boundary. A null byte array
			// aborts with InternalException code 2004 after the output stream is already open.
			connection.setDoOutput(true);
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			byte[] cBody = listener.getContentBodyByUrl(contentBodyUrl);
			if(cBody == null)
				throw new InternalException(2004,"byte[] Content body is null");
			addParams(connection,params , BOUNDARY, dos);
			writeBytes(cBody, BOUNDARY, dos,
					contentBodyTag,request.getBodyContentType(),listener.getBodyTag());
			addParamsEnd(BOUNDARY, dos);
			dos.flush();
			dos.close();
		}else if (inputStream != null){
			// 二进制流数据
			connection.setDoOutput(true);
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			// A non-PUT request wraps the stream as a multipart file part named by
			// getUploadFileParamName, with the literal filename "fileName". PUT sends the raw
			// stream bytes with no multipart framing.
			if(!isPut){
				addParams(connection,params , BOUNDARY, dos);
				addFileParams(connection,inputStream,
						BOUNDARY, dos, request.getUploadFileParamName(),
						request.getBodyContentType(), "fileName");
				addParamsEnd(BOUNDARY, dos);
			}else{
				writeBytes(inputStream, dos);
			}
			dos.flush();
			dos.close();
		} else if(uploadFile != null){
			// File 类型
			FileInputStream fis = new FileInputStream(uploadFile);
			connection.setDoOutput(true);
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			// Same split as the stream branch, but the multipart filename is the file's own name;
			// the file stream is closed after copying.
			if(!isPut){
				addParams(connection,params , BOUNDARY, dos);
				addFileParams(connection,fis, BOUNDARY, dos,
						request.getUploadFileParamName(),
						request.getBodyContentType(), uploadFile.getName());
				addParamsEnd(BOUNDARY, dos);
			}else{
				writeBytes(fis, dos);
			}
			fis.close();
			dos.flush();
			dos.close();
		} else if(params != null &&params.size() > 0){
			// 普通post 数据
			StringBuilder paramsstr = new StringBuilder();
			// Parameters are serialized by ObtainRequestFactory.appendUrl into a form string.
			// getBytes uses the platform default charset.
			ObtainRequestFactory.appendUrl(paramsstr, params);
			byte[] body = paramsstr.toString().getBytes();
			if (body != null) {
				connection.setDoOutput(true);
				DataOutputStream out = new DataOutputStream(
						connection.getOutputStream());
				out.write(body);
				out.flush();
				out.close();
			}
		}
	}

	@Override
	public HttpResponse exectueRequest(String proxyAddr, int proxyPort,
			int cw, String uAgent, String requestUrl) throws Exception {
		// Request-less GET to requestUrl with fixed default timeouts and no body.
		return obtainResponse(null, proxyAddr, proxyPort, cw, uAgent,requestUrl);
	}

	/**
	 * 
	 * 处理网络请求
	 * 
	 */
	private HttpResponse obtainResponse(IHttpRequest<?> request,
			String daddr, int dport, int cw, String uAgent, String requestUrl) throws Exception {
		
		boolean status = request!=null ? true:false;
		URL parsedUrl = new URL(status ? request.getRequestUrl() : requestUrl);
		HttpURLConnection connection;
		// The proxy is used only when cw is 0, the address is non-empty and the port is positive.
		// For example, cw of 1 connects directly even if a proxy is given.
		if(cw == 0 && daddr!=null && daddr.length()>0 && dport>0){
			connection = createConnection(parsedUrl,daddr,dport);
		}else{
			connection = createConnection(parsedUrl);
		}
		// With a request, its own timeout is applied only when positive. Without one, both
		// timeouts are 25000 ms when cw is 0 and 20000 ms otherwise.
		int defaultConnectTimeout = 0;
		int defaultReadTimeout = 0;
		int defineHttpTimeout = 0;
		if(status){
			// Hands the connection to the request object before any request data is written.
			request.setRequestObj(connection);
			defineHttpTimeout = request.getDefineHttpTimeout();
		}else{
			if(cw == 0){
				defaultConnectTimeout = 25000;
				defaultReadTimeout = 25000;
			}else{
				defaultConnectTimeout = 20000;
				defaultReadTimeout = 20000;
			}
		}
		
		if(status){
			if(defineHttpTimeout > 0){
				connection.setConnectTimeout(defineHttpTimeout);
				connection.setReadTimeout(defineHttpTimeout);
			}
		}else{
			connection.setConnectTimeout(defaultConnectTimeout);
			connection.setReadTimeout(defaultReadTimeout);
		}

		connection.setUseCaches(false);
		connection.setDoInput(true);
		// use caller-provided custom SslSocketFactory, if any, for HTTPS
		if (mSslSocketFactory != null
				&& "https".equals(parsedUrl.getProtocol())) {
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(mSslSocketFactory);
		}
		if (!TextUtils.isEmpty(uAgent)) {
			connection.setRequestProperty("User-Agent", uAgent);
		}
		// Every header must be set before setConnectionParametersForRequest writes a body.
		// getOutputStream connects, and setRequestProperty throws IllegalStateException once
		// connected.
		if(mCookie.size() > 0){
			connection.setRequestProperty(REQUEST_COOKIE, getCookie());
		}
		if(status){
			setConnectionParametersForRequest(connection, request);
		}else{
			connection.setRequestMethod("GET");
		}
		// Initialize HttpResponse with data from the HttpURLConnection.
		ProtocolVersion protocolVersion = new ProtocolVersion(
				parsedUrl.getProtocol(), 1, 1);
		// This call sends the request, including any body already written, and reads the status
		// line.
		int responseCode = connection.getResponseCode();
		if (responseCode == -1) {
			// -1 is returned by getResponseCode() if the response code could
			// not be
			// retrieved.
			// Signal to the caller that something was wrong with the
			// connection.
			throw new InternalException(
					"Could not retrieve response code from HttpUrlConnection.");
		}
		// A second getResponseCode call returns the cached code and does not send the request
		// again.
		StatusLine responseStatus = new BasicStatusLine(protocolVersion,
				connection.getResponseCode(), connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(entityFromConnection(connection));
		for (Map.Entry<String, List<String>> header : connection
				.getHeaderFields().entrySet()) {
			String key = header.getKey();
			// The header map's null key carries the raw status line, which is skipped here.
			if (key != null) {
				List<String> vs = header.getValue();
				// Match is case-sensitive, so only a key spelled exactly "Set-Cookie" updates the
				// map.
				boolean isSaveCookie = RESPONSE_COOKIE.equals(key);
				for (String value : vs) {
					if(isSaveCookie){
						// keep only the name=value pair, not the cookie attributes
						String[] cookies = value.split(";")[0].split("=", 2);
						if(cookies.length > 1){
							mCookie.put(cookies[0], cookies[1]);
		    			}
					}

					// Set-Cookie headers are still copied into the response after their cookie is
					// recorded.
					Header h = new BasicHeader(key, value);
					response.addHeader(h);
				}
			}
		}
		return response;
		
	}
	
	private HttpResponse obtainResponse(IHttpRequest<?> request,
			String daddr, int dport, int cw, String uAgent, String requestUrl,String referer) throws Exception {
		
		// Identical flow to the six-argument obtainResponse, with a Referer header added when a
		// non-empty referer is given.
		boolean status = request!=null ? true:false;
		URL parsedUrl = new URL(status ? request.getRequestUrl() : requestUrl);
		HttpURLConnection connection;
		if(cw == 0 && daddr!=null && daddr.length()>0 && dport>0){
			connection = createConnection(parsedUrl,daddr,dport);
		}else{
			connection = createConnection(parsedUrl);
		}
		int defaultConnectTimeout = 0;
		int defaultReadTimeout = 0;
		int defineHttpTimeout = 0;
		if(status){
			request.setRequestObj(connection);
			defineHttpTimeout = request.getDefineHttpTimeout();
		}else{
			if(cw == 0){
				defaultConnectTimeout = 25000;
				defaultReadTimeout = 25000;
			}else{
				defaultConnectTimeout = 20000;
				defaultReadTimeout = 20000;
			}
		}
		
		if(status){
			if(defineHttpTimeout > 0){
				connection.setConnectTimeout(defineHttpTimeout);
				connection.setReadTimeout(defineHttpTimeout);
			}
		}else{
			connection.setConnectTimeout(defaultConnectTimeout);
			connection.setReadTimeout(defaultReadTimeout);
		}

		connection.setUseCaches(false);
		connection.setDoInput(true);
		// use caller-provided custom SslSocketFactory, if any, for HTTPS
		if (mSslSocketFactory != null
				&& "https".equals(parsedUrl.getProtocol())) {
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(mSslSocketFactory);
		}
		if (!TextUtils.isEmpty(uAgent)) {
			connection.setRequestProperty("User-Agent", uAgent);
		}
		// Added after User-Agent and before Cookie; all three must precede the body write below.
		if(!TextUtils.isEmpty(referer)){
			connection.addRequestProperty("Referer", referer);
		}
		if(mCookie.size() > 0){
			connection.setRequestProperty(REQUEST_COOKIE, getCookie());
		}
		if(status){
			setConnectionParametersForRequest(connection, request);
		}else{
			connection.setRequestMethod("GET");
		}
		// Initialize HttpResponse with data from the HttpURLConnection.
		ProtocolVersion protocolVersion = new ProtocolVersion(
				parsedUrl.getProtocol(), 1, 1);
		int responseCode = connection.getResponseCode();
		if (responseCode == -1) {
			// -1 is returned by getResponseCode() if the response code could
			// not be
			// retrieved.
			// Signal to the caller that something was wrong with the
			// connection.
			throw new InternalException(
					"Could not retrieve response code from HttpUrlConnection.");
		}
		StatusLine responseStatus = new BasicStatusLine(protocolVersion,
				connection.getResponseCode(), connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(entityFromConnection(connection));
		for (Map.Entry<String, List<String>> header : connection
				.getHeaderFields().entrySet()) {
			String key = header.getKey();
			if (key != null) {
				List<String> vs = header.getValue();
				boolean isSaveCookie = RESPONSE_COOKIE.equals(key);
				for (String value : vs) {
					if(isSaveCookie){
						// keep only the name=value pair, not the cookie attributes
						String[] cookies = value.split(";")[0].split("=", 2);
						if(cookies.length > 1){
							mCookie.put(cookies[0], cookies[1]);
		    			}
					}

					Header h = new BasicHeader(key, value);
					response.addHeader(h);
				}
			}
		}
		return response;
		
	}

	@Override
	public void setCookie(CookieStore cookie) {
		// Replaces rather than merges; passing null leaves the map and store empty. Duplicate
		// names in the store keep the last value.
		cleanCookie();
		if(cookie != null){
			List<Cookie> coo = cookie.getCookies();
			if(coo !=null && coo.size() > 0){
				for(Cookie c:coo){
					mCookie.put(c.getName(), c.getValue());
				}
			}
		}
	}
	
	// write params as multipart form fields
	private static void addParams(HttpURLConnection connection,
			List<NameValuePair> params,String BOUNDARY,DataOutputStream dos) throws IOException {
		if (null == params || params.size() <= 0) {
			return;
		} else {
			for (NameValuePair entry:params) {
				String value = entry.getValue();
	        	dos.writeBytes("--"+BOUNDARY+"\r\n");
	        	dos.writeBytes("Content-Disposition: form-data; name=\""+entry.getName()
	        			+"\"\r\n");
	        	dos.writeBytes("\r\n");
	        	
	        	dos.writeBytes(ObtainRequestFactory.encode(value)+"\r\n");
				
				
			}
		}
	}
	/**
	 * Writes one file part: boundary, disposition with the encoded filename, the given content
	 * type and a blank line. The stream is then copied to the end and followed by CRLF. The input
	 * stream is not closed here.
	 */
	private static void addFileParams(HttpURLConnection connection,
			InputStream inputs,String BOUNDARY,DataOutputStream dos,String name,String mimiType,String filename) throws IOException {
		
		dos.writeBytes("--"+BOUNDARY+"\r\n");
    	dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\"; filename=\""+ObtainRequestFactory.encode(filename)+"\"\r\n");
    	dos.writeBytes("Content-Type: "+mimiType+"\r\n");
    	dos.writeBytes("\r\n");
    	
    	writeBytes(inputs, dos);
    	dos.writeBytes("\r\n");
		
		
	}
	/**
	 * The closing delimiter is the boundary with a trailing "--", followed by one extra CRLF.
	 */
	private static void addParamsEnd(String BOUNDARY,DataOutputStream dos) throws IOException{
		
		dos.writeBytes("--"+BOUNDARY+"--\r\n");//结束标记
		dos.writeBytes("\r\n");
		
	}
	/**
	 * Copies in 8192-byte chunks until read returns -1. Neither stream is closed.
	 */
	private static void writeBytes(InputStream is,
			DataOutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int length = 0;
		while ((length = is.read(buf)) != -1) {
			out.write(buf, 0, length);
		}
	}
	/**
	 * Same part layout as addFileParams, but the content comes from a byte array. In the listener
	 * branch the field name is the multipart body tag and the filename is the listener's body tag.
	 */
	private static void writeBytes(byte[] b,String BOUNDARY,DataOutputStream dos,String name,String mimiType,String filename) throws IOException {
		
		dos.writeBytes("--"+BOUNDARY+"\r\n");
    	dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\"; filename=\""+ObtainRequestFactory.encode(filename)+"\"\r\n");
    	dos.writeBytes("Content-Type: "+mimiType+"\r\n");
    	dos.writeBytes("\r\n");
    	
    	dos.write(b, 0, b.length);
    	dos.writeBytes("\r\n");
		
	}
	/**
	 * Joins entries as "name=value;" with a trailing semicolon. For example, a=1 and b=2 give
	 * "a=1;b=2;" in HashMap iteration order.
	 */
	private String getCookie(){
		
		Set<Map.Entry<String, String>> set = mCookie.entrySet();
		
		StringBuilder cookie = new StringBuilder();
		
		for(Map.Entry<String, String> m:set){
			cookie.append(m.getKey()).append("=").append(m.getValue()+";");
		}
		String cookiestr = cookie.toString();
		// Clears only the local builder; the returned string was already copied out by toString.
		cookie.delete(0, cookie.length());
		return cookiestr;
		
	}
}
