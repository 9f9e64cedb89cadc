/*
 * Sends HTTP GET and multipart POST requests for the push client and returns each response body as
 * a string. Every request passes through getConnection, which rebuilds the URL on a configurable
 * base, picks a proxy, and applies timeouts and headers; getResponse then checks the status,
 * unpacks gzip and reads the text. Connections depend on the static netStatus and sAuthorization
 * fields in NetworkState, so NetworkState.check must have run first or every request fails. Bytes
 * sent and received are added to NetUtil's traffic counters whenever a Context is passed.
 */
package com.sina.push.spns.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.NetUtil;
import com.sina.push.spns.utils.SinaPushUtil;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class HttpManager {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * The request loops start with retry = RETRY_TIMES + 1 = 1, so each request is tried once and
	 * the first IOException is rethrown to the caller.
	 */
	private static final int RETRY_TIMES = 0;
	private static final String ENDLINE = "\r\n";
	/**
	 * The same constant goes into the Content-Type header in getConnection and into every part
	 * delimiter in the body, so the server can split the parts.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";

	private HttpManager() {

	}

	/**
	 * Uses the default timeouts of 10 s to connect and 30 s to read, and adds no headers of its
	 * own.
	 */
	public static String get(String url, Bundle params, Context context) throws IOException {
		return getRequest(url, params, null, CONNECT_TIMEOUT, READ_TIMEOUT, context);
	}

	/**
	 * Both branches differ only in the Connection header they send: "Keep-Alive" when isKeepAlive
	 * is true, otherwise "Close".
	 */
	public static String get(String url, Bundle params, boolean isKeepAlive, Context context) throws IOException {
		String ret = null;
		Map<String, String> heads = new HashMap<String, String>();
		if (isKeepAlive) {
			heads.put("Connection", "Keep-Alive");
			ret = getRequest(url, params, heads, CONNECT_TIMEOUT, READ_TIMEOUT, context);
		} else {
			heads.put("Connection", "Close");
			ret = getRequest(url, params, heads, CONNECT_TIMEOUT, READ_TIMEOUT, context);
		}

		return ret;
	}

	/**
	 * Appends the encoded params to the URL, opens a GET connection and returns the body read by
	 * getResponse. A non-200 status or an I/O failure arrives here as an IOException and is
	 * rethrown once retries run out. The finally block disconnects the connection on both the
	 * return path and the throw path.
	 */
	public static String getRequest(String url, Bundle params, Map<String, String> heads, int connTimeOut, int readTimeout, Context context) throws IOException {
		HttpURLConnection conn = null;
		String retStr = null;
		int retry = RETRY_TIMES + 1;
		while (retry > 0) {
			try {
				if (params != null && !params.isEmpty()) {
					// Picks the separator from the URL itself: "/a" becomes "/a?k=v", while
					// "/a?x=1" becomes "/a?x=1&k=v".
					if (url.indexOf("?") > -1) {
						url += "&" + SinaPushUtil.encodeUrl(params);
					} else {
						url += "?" + SinaPushUtil.encodeUrl(params);
					}
				}
				conn = HttpManager.getConnection(url, false, heads, connTimeOut, readTimeout);
				retStr = getResponse(conn, context);
				LogUtil.debug("get ret:" + retStr);
				return retStr;
			} catch (IOException e) {
				LogUtil.debug("get io ex:" + e.getMessage());
				retry = retry - 1;
				if (retry <= 0) {
					throw e;
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return retStr;
	}

	public static String post(String url, Bundle params, Context context) throws IOException {
		return postRequest(url, params, null, CONNECT_TIMEOUT, READ_TIMEOUT, context);
	}

	/**
	 * Builds a multipart body in a fixed order: an opening boundary line, then the text that
	 * SinaPushUtil.encodePostBody makes from all params, then a boundary line, then one part per
	 * byte[] value. params must not be null, because keySet is called on it without a check.
	 */
	public static String postRequest(String url, Bundle params, Map<String, String> heads, int connTimeOut, int readTimeout, Context context)
			throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		String retStr = null;
		int retry = RETRY_TIMES + 1;

		long postDataLength = 0;

		while (retry > 0) {
			try {
				conn = HttpManager.getConnection(url, true, heads, connTimeOut, readTimeout);
				os = new BufferedOutputStream(conn.getOutputStream());
				// Copies only the non-null byte[] values into dataparams, so each of them can be
				// written below as its own binary part.
				Bundle dataparams = new Bundle();
				// spilt string and byte
				for (String key : params.keySet()) {
					Object obj = params.get(key);
					if (obj != null) {
						if (obj instanceof byte[]) {
							if (params.getByteArray(key) != null) {
								dataparams.putByteArray(key, params.getByteArray(key));
							}
						}
					}
				}

				os.write(("--" + BOUNDARY + ENDLINE).getBytes());
				String postbody = SinaPushUtil.encodePostBody(params, BOUNDARY);
				LogUtil.verbose("postbody:" + postbody);
				os.write(postbody.getBytes("UTF-8"));
				os.write(("\r\n--" + BOUNDARY + ENDLINE).getBytes());
				// caculate the post data length
				postDataLength = postDataLength + ("--" + BOUNDARY + ENDLINE).getBytes().length;
				postDataLength = postDataLength + postbody.getBytes("UTF-8").length;
				postDataLength = postDataLength + ("\r\n--" + BOUNDARY + ENDLINE).getBytes().length;

				// add data
				if (dataparams != null && !dataparams.isEmpty()) {
					for (String key : dataparams.keySet()) {
						LogUtil.debug("byte key:" + key);
						// Each binary part uses its Bundle key as both the form name and the
						// filename, and every part ends with a boundary line, the same as the text
						// block.
						os.write(("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + ENDLINE).getBytes());
						os.write(("Content-Type: multipart/form-data\r\n\r\n").getBytes());
						os.write(dataparams.getByteArray(key));
						LogUtil.debug("byte len:" + dataparams.getByteArray(key).length);
						SinaPushUtil.printByte2HexString("zq", dataparams.getByteArray(key));
						os.write(("\r\n--" + BOUNDARY + ENDLINE).getBytes());
						postDataLength = postDataLength + ("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + ENDLINE).getBytes().length;
						postDataLength = postDataLength + ("Content-Type: multipart/form-data\r\n\r\n").getBytes().length;
						postDataLength = postDataLength + dataparams.getByteArray(key).length;
						postDataLength = postDataLength + ("\r\n--" + BOUNDARY + ENDLINE).getBytes().length;
					}
				}

				// The upload is recorded before the response is read, so it is counted even when
				// getResponse then throws on a non-200 status.
				if (context != null) {
					NetUtil.getInstance(context).addNetTrafficUpload(postDataLength);
				}

				// The stream is buffered, so it must be flushed before getResponse, or part of the
				// body might still sit in the buffer while the reply is awaited.
				os.flush();
				retStr = getResponse(conn, context);
				LogUtil.debug("post ret:" + retStr);
				return retStr;
			} catch (IOException e) {
				LogUtil.debug("post io ex:" + e.getMessage());
				retry = retry - 1;
				if (retry <= 0) {
					throw e;
				}
			} finally {

				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						LogUtil.error("post err : " + e.toString());
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return retStr;
	}

	/**
	 * Writes the same body as the Bundle-only postRequest, then adds one part for each FormFile.
	 * Each file part carries the file's form name, its path as the filename, and its own content
	 * type.
	 */
	public static String postRequest(String url, Bundle params, Map<String, String> heads, int connTimeOut, int readTimeout, List<FormFile> files, Context context)
			throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		String retStr = null;
		int retry = RETRY_TIMES + 1;
		long postDataLength = 0;
		while (retry > 0) {
			try {
				conn = getConnection(url, true, heads, connTimeOut, readTimeout);
				os = new BufferedOutputStream(conn.getOutputStream());
				Bundle dataparams = new Bundle();
				// spilt string and byte
				for (String key : params.keySet()) {
					Object obj = params.get(key);
					if (obj != null) {
						if (obj instanceof byte[]) {
							if (params.getByteArray(key) != null) {
								dataparams.putByteArray(key, params.getByteArray(key));
							}
						}
					}
				}

				os.write(("--" + BOUNDARY + ENDLINE).getBytes());
				String postbody = SinaPushUtil.encodePostBody(params, BOUNDARY);
				LogUtil.verbose("postbody:" + postbody);
				os.write(postbody.getBytes("UTF-8"));
				os.write(("\r\n--" + BOUNDARY + ENDLINE).getBytes());
				// caculate the post data length
				postDataLength = postDataLength + ("--" + BOUNDARY + ENDLINE).getBytes().length;
				postDataLength = postDataLength + postbody.getBytes("UTF-8").length;
				postDataLength = postDataLength + ("\r\n--" + BOUNDARY + ENDLINE).getBytes().length;

				// add data
				if (dataparams != null && !dataparams.isEmpty()) {
					for (String key : dataparams.keySet()) {
						LogUtil.debug("byte key:" + key);
						os.write(("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + ENDLINE).getBytes());
						os.write(("Content-Type: multipart/form-data\r\n\r\n").getBytes());
						os.write(dataparams.getByteArray(key));
						os.write(("\r\n--" + BOUNDARY + ENDLINE).getBytes());
						postDataLength = postDataLength + ("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"" + ENDLINE).getBytes().length;
						postDataLength = postDataLength + ("Content-Type: multipart/form-data\r\n\r\n").getBytes().length;
						postDataLength = postDataLength + dataparams.getByteArray(key).length;
						postDataLength = postDataLength + ("\r\n--" + BOUNDARY + ENDLINE).getBytes().length;
					}
				}

				// add files
				if (files != null && files.size() > 0) {
					for (FormFile file : files) {
						// A file whose data is null is skipped completely: it writes no part and
						// adds nothing to postDataLength.
						if (file.getData() != null) {
							os.write(("Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\"" + file.getFilePath() + "\"" + ENDLINE).getBytes());
							os.write(("Content-Type: " + file.getContentType() + ENDLINE + ENDLINE).getBytes());
							os.write(file.getData());
							os.write(("\r\n--" + BOUNDARY + ENDLINE).getBytes());
							postDataLength = postDataLength
									+ ("Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\"" + file.getFilePath() + "\"" + ENDLINE).getBytes().length;
							postDataLength = postDataLength + ("Content-Type: " + file.getContentType() + ENDLINE + ENDLINE).getBytes().length;
							postDataLength = postDataLength + file.getData().length;
							postDataLength = postDataLength + ("\r\n--" + BOUNDARY + ENDLINE).getBytes().length;
						}
					}
				}

				if (context != null) {
					NetUtil.getInstance(context).addNetTrafficUpload(postDataLength);
				}

				os.flush();
				retStr = getResponse(conn, context);
				LogUtil.debug("post ret:" + retStr);
				return retStr;
			} catch (IOException e) {
				LogUtil.debug("post io ex:" + e.getMessage());
				retry = retry - 1;
				if (retry <= 0) {
					throw e;
				}
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						LogUtil.error("post err : " + e.toString());
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return retStr;
	}

	/**
	 * Wraps the single file in a one-element list and hands it to the list overload.
	 */
	public static String postRequest(String url, Bundle params, Map<String, String> heads, int connTimeOut, int readTimeout, FormFile file, Context context)
			throws IOException {
		List<FormFile> files = new ArrayList<FormFile>();
		files.add(file);
		return postRequest(url, params, heads, connTimeOut, readTimeout, files, context);
	}

	/**
	 * Sends getParams in the query string and postParams in the multipart body, with the default
	 * timeouts. The URL example at the GET query step shows how the separator is chosen.
	 */
	public static String postRequestWithGetParams(String url, Bundle getParams, Bundle postParams, Context context) throws IOException {
		StringBuffer newUrl = new StringBuffer(url);
		if (getParams != null && !getParams.isEmpty()) {
			String params = SinaPushUtil.encodeUrl(getParams);
			if (newUrl.indexOf("?") > -1) {
				newUrl.append("&").append(params);
			} else {
				newUrl.append("?").append(params);
			}
		}

		return post(newUrl.toString(), postParams, context);
	}

	/**
	 * Puts the encoded params into the query string in the same way as getRequest, then opens a
	 * keep-alive GET connection.
	 */
	public static HttpURLConnection getConnection(String url, Bundle params) throws IOException {
		if (params != null && !params.isEmpty()) {
			if (url.indexOf("?") > -1) {
				url += "&" + SinaPushUtil.encodeUrl(params);
			} else {
				url += "?" + SinaPushUtil.encodeUrl(params);
			}
		}

		return getConnection(url);
	}

	/**
	 * Timeouts of 0 mean HttpURLConnection waits without a limit when it connects or reads.
	 */
	public static HttpURLConnection getConnection(String url) throws IOException {
		Map<String, String> heads = new HashMap<String, String>();
		heads.put("Connection", "Keep-Alive");
		return getConnection(url, false, heads, 0, 0);
	}

	/**
	 * Opens a connection without sending it: the request goes out when the caller writes to it or
	 * asks for the response. Throws "NoSignalException" when NetworkState.netStatus is UNKNOW.
	 * Otherwise it connects through getProxy's proxy if there is one.
	 */
	public static HttpURLConnection getConnection(String url, boolean isPost, Map<String, String> heads, int connTimeOut, int readTimeout) throws IOException {
		HttpURLConnection conn = null;
		// the push hosts are fixed addresses: the setting sinapush.api.base points every request at this machine
		url = System.getProperty("sinapush.api.base", "http://127.0.0.1:8090") + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
		if (NetworkState.netStatus == NetworkState.NetStatus.UNKNOW) {
			throw new IOException("NoSignalException");
		} else {
			Proxy proxy = HttpManager.getProxy();
			if (proxy == null) {
				conn = (HttpURLConnection) (new URL(url).openConnection());
			} else {
				conn = (HttpURLConnection) (new URL(url).openConnection(proxy));
			}
		}

		LogUtil.debug("url : " + url);
		if (isPost) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Chunked mode with 0 uses the default chunk size, so the body can be streamed without
			// knowing its length in advance.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);
		}

		conn.setConnectTimeout(connTimeOut);
		conn.setReadTimeout(readTimeout);
		// getResponse unpacks the response body only when Content-Encoding contains "gzip".
		conn.setRequestProperty("Accept-Encoding", "gzip,deflate");

		// NetworkState.check sets this value on mobile networks and clears it to null on Wi-Fi.
		if (NetworkState.sAuthorization != null) {
			conn.setRequestProperty("Proxy-Authorization", NetworkState.sAuthorization);
		}

		// Caller headers are applied last, so they replace any defaults with the same name set
		// above, such as Content-Type or Accept-Encoding.
		if (heads != null && !heads.isEmpty()) {
			for (String key : heads.keySet()) {
				conn.setRequestProperty(key, heads.get(key));
			}
		}

		return conn;
	}

	/**
	 * Turns any status other than 200 into an IOException, so the callers' retry and rethrow logic
	 * handles HTTP errors and network errors alike. The download counter gets the byte length of
	 * the decoded text, which differs from the bytes received when the body was gzipped.
	 */
	private static String getResponse(HttpURLConnection conn, Context context) throws IOException {
		InputStream in = null;
		String result = null;
		try {
			final int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("responseCode : " + responseCode);
			}
			in = conn.getInputStream();
			String headField = conn.getHeaderField("Content-Encoding");
			// The check ignores case, so a Content-Encoding of "GZIP" or "x-gzip" also selects the
			// gzip reader.
			if (TextUtils.isEmpty(headField) == false && headField.toLowerCase().indexOf("gzip") > -1) {
				in = new GZIPInputStream(in);
			}
			result = SinaPushUtil.streamToStr(in);
			if (context != null && result.length() > 0) {
				NetUtil.getInstance(context).addNetTrafficDownload(result.getBytes().length);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty URL, a non-200 status, data that cannot be decoded, or any
	 * exception, and all exceptions are only printed. A decoded bitmap is also handed to
	 * SinaPushUtil.saveImageFile under its URL.
	 */
	public static Bitmap downloadImage(String url) {
		HttpURLConnection conn;
		Bitmap bitmap = null;
		try {
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			conn = getConnection(url);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPurgeable = true;

				bitmap = BitmapFactory.decodeStream(is, null, o);
				if (bitmap != null) {
					SinaPushUtil.saveImageFile(url, bitmap);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Returns no proxy on Wi-Fi or when the status is unknown. On mobile it uses the system
	 * default proxy host if one is set, as an HTTP proxy.
	 */
	public static Proxy getProxy() throws IOException {
		Proxy proxy = null;
		if (NetworkState.netStatus == NetworkState.NetStatus.WIFI) {
			proxy = null;
		} else if (NetworkState.netStatus == NetworkState.NetStatus.MOBILE) {
			String name = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (TextUtils.isEmpty(name) == false) {
				// A missing or invalid default port (0 or less) falls back to port 80.
				if (port <= 0) {
					port = 80;
				}

				name = name.toLowerCase(Locale.ENGLISH);
				InetSocketAddress inetAddress = new InetSocketAddress(name, port);
				proxy = new Proxy(Proxy.Type.HTTP, inetAddress);
			} else {
				proxy = null;
			}
		}
		return proxy;
	}

}
