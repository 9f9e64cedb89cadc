/*
 * Runs IHttpRequest objects on a small priority thread pool and reports each result through the
 * request's own onComplete or onFailure. executeRequest records a runnable in mRequestMap under
 * the request id and queues it. Once 15 are waiting, the rejection handler drops the queue head,
 * fails it as canceled and resubmits the newcomer. Each RequestPriorityRunnable checks
 * connectivity and sends through the HttpStack chosen by SDK level. It parses a 200 reply with the
 * request's parser, turns any other status or thrown exception into a failure, then removes itself
 * from the map and logs timing. The cancel methods strip callbacks and abort live connections, and
 * an optional ResponseCallback sees parsed 200 replies and non-200 statuses.
 */
package com.sina.sinavideo.core.v2.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.sina.sinavideo.core.exception.HttpException;
import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.PackException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.json.parser.FastJsonParser;
import com.sina.sinavideo.core.upload.UploadFileResponse;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpHandler;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;
import com.sina.sinavideo.core.v2.http.stack.HttpClientStack;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.http.stack.HttpUrlStack;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHandlerImpl implements IHttpHandler {

	private static final String TAG = "HttpHandlerImpl";
	private static final String ACCEPT_ENCODING = "gzip";

	private ConnectivityManager mConnectivityManager;
	/**
	 * Requests waiting or running, keyed by request id. Entries leave when a run ends, when the
	 * rejection handler drops one, or all at once in cancelRequest().
	 */
	private ConcurrentHashMap<Integer, RequestPriorityRunnable<?>> mRequestMap;
	private BlockingQueue<Runnable> mWorkQueue;
	private ThreadPoolExecutor mExecutor;
	private HttpStack mHttpStack;
	private ResponseCallback mCallBack;
	private Context mContext;
	private String mUserAgent;
	private String mReferer;

	public HttpHandlerImpl() {
		mContext = VDGlobal.getInstance().mAppContext;
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mHttpStack = obtainHttpStack();
		mRequestMap = new ConcurrentHashMap<Integer, RequestPriorityRunnable<?>>();
		// The queue is unbounded: 15 is only its starting capacity. Because it never refuses an
		// offer, the pool stays at its 3 core threads, and the 15-request cap is enforced by
		// executeRequest, not by the executor.
		mWorkQueue = new PriorityBlockingQueue<Runnable>(15);
		// 3 core threads, at most 4, with idle extra threads ending after 1 second.
		mExecutor = new ThreadPoolExecutor(3, 4, 1, TimeUnit.SECONDS, mWorkQueue,
				new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger(1);

					public Thread newThread(Runnable r) {
						// Threads are named "HttpHandlerImpl ConnectTask #1", "#2" and so on.
						return new Thread(r, TAG + " ConnectTask #" + mCount.getAndIncrement());
					}
				}, new RejectedExecutionHandler() {
					public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
						// After shutdown the new task is silently discarded and nothing is
						// dropped.
						if (!e.isShutdown()) {
							// 先删除queue头部的
							Runnable dropped = e.getQueue().poll();
							// poll takes whatever the priority queue orders first, not necessarily
							// the oldest entry. Only a RequestPriorityRunnable gets unmapped and
							// failed.
							if (dropped instanceof RequestPriorityRunnable) {
								RequestPriorityRunnable<?> droppedRequest = (RequestPriorityRunnable<?>) dropped;
								synchronized (mRequestMap) {
									mRequestMap.remove(droppedRequest.getRequest().getRequestId());
								}
								droppedRequest.getRequest().onFailure(0, new InternalException("Request Canceled"));
							}
							// 再把新进来得任务放入
							e.execute(r);
						}
					}
				});
	}

	@Override
	public <T> int executeRequest(IHttpRequest<T> request) {
		// A wakelock is requested only for uploads, that is, when an upload file is set.
		RequestPriorityRunnable<T> requestRunnable = new RequestPriorityRunnable<T>(request, request.getUploadFile() != null);
		int requestId = request.getRequestId();
		synchronized (mRequestMap) {
			// Mapped before queueing so a cancel can find the request even if a thread starts it
			// at once.
			mRequestMap.put(requestId, requestRunnable);
		}
		// Example: with 15 waiting, a 16th call drops the head, fails it with "Request Canceled",
		// then queues the new one.
		if (mExecutor.getQueue().size() >= 15) {
			mExecutor.getRejectedExecutionHandler().rejectedExecution(requestRunnable, mExecutor);
		} else {
			mExecutor.execute(requestRunnable);
		}
		return requestId;
	}

	/**
	 * 取消一个请求
	 */
	@Override
	public void cancelRequest(int id) {
		// Clearing the callback and parser first means a run already in progress reports nothing.
		// A false return means no live connection is stored, so the runnable is taken out of the
		// queue and failed here instead.
		RequestPriorityRunnable<?> requestRunnable = mRequestMap.get(id);
		if (requestRunnable != null) {
			requestRunnable.clearHttpRequestListener();
			if (!requestRunnable.getRequest().destroyRequestObj(true)) {
				mExecutor.getQueue().remove(requestRunnable);
				requestRunnable.getRequest().onFailure(0, new InternalException("Request Canceled"));
			}
		}
	}

	/**
	 * 取消所有请求
	 */
	@Override
	public void cancelRequest() {
		// The queue is cleared first so no waiting request starts while the tracked ones are torn
		// down. Those without a live connection are failed with code 2001, and the map is emptied
		// before the stack shuts down.
		mExecutor.getQueue().clear();
		Set<Map.Entry<Integer, RequestPriorityRunnable<?>>> entryArray = mRequestMap.entrySet();
		for (Map.Entry<Integer, RequestPriorityRunnable<?>> entry : entryArray) {
			if (entry.getValue() != null) {
				RequestPriorityRunnable<?> requestRunnable = entry.getValue();
				requestRunnable.clearHttpRequestListener();
				if (!requestRunnable.getRequest().destroyRequestObj(true)) {
					requestRunnable.getRequest().onFailure(0, new InternalException(2001, "Request Canceled"));
				}
			}
		}
		mRequestMap.clear();
		shutdownHttpClient();
	}

	/**
	 * 获取一个HttpParams
	 * 
	 * @param netType
	 *            网络类型
	 * @return HttpParams
	 */
	protected final HttpParams createHttpParams(int netType, int defineHttpTimeout) {
		final HttpParams params = new BasicHttpParams();
		initHttpParams(params, netType, defineHttpTimeout);
		return params;
	}

	/**
	 * Sets the proxy as the default route before the shared timeout setup.
	 */
	protected final HttpParams createHttpParams(int netType, String proxyUri, int port, int defineHttpTimeout) {
		final HttpParams params = new BasicHttpParams();
		// 设置代理
		HttpHost proxy = new HttpHost(proxyUri, port);
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		initHttpParams(params, netType, defineHttpTimeout);
		return params;
	}

	/**
	 * A per-request timeout of 0 or more sets both connect and read timeouts; in HttpClient 0
	 * means no timeout. For example, setDefineHttpTimeout(10000) gives 10000 ms for each. With -1,
	 * mobile gets 25 s connect and 45 s read, Wi-Fi gets 20 s and 30 s, and any other type gets
	 * the mobile values.
	 */
	private void initHttpParams(HttpParams params, int netType, int defineHttpTimeout) {
		if (defineHttpTimeout > -1) {
			HttpConnectionParams.setConnectionTimeout(params, defineHttpTimeout);
			HttpConnectionParams.setSoTimeout(params, defineHttpTimeout);
		} else {
			switch (netType) {
			case ConnectivityManager.TYPE_MOBILE:
				HttpConnectionParams.setConnectionTimeout(params, 25000);// 25s
				HttpConnectionParams.setSoTimeout(params, 45000);
				break;
			case ConnectivityManager.TYPE_WIFI:
				HttpConnectionParams.setConnectionTimeout(params, 20000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				break;
			default:
				HttpConnectionParams.setConnectionTimeout(params, 25000);
				HttpConnectionParams.setSoTimeout(params, 45000);
				break;
			}
		}
	}

	/**
	 * Wraps one request with its queue priority and, for uploads, a partial wakelock that keeps
	 * the CPU running for the whole run.
	 */
	@SuppressWarnings("unused")
	public class RequestPriorityRunnable<T> extends PriorityRunnable {

		private IHttpRequest<T> request;
		private boolean isNeedWakelock = false;
		PowerManager.WakeLock wakeLock = null;

		public RequestPriorityRunnable(IHttpRequest<T> request) {
			super(request.getPriority());
			this.request = request;
			this.isNeedWakelock = false;
		}

		public RequestPriorityRunnable(IHttpRequest<T> request, boolean isNeedWakelock) {
			super(request.getPriority());
			this.request = request;
			this.isNeedWakelock = isNeedWakelock;
		}

		/**
		 * Sends the request, routes the outcome to the request, and then always releases the
		 * wakelock, unmaps the request and logs timing, on success and on every caught failure.
		 */
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			long startTime = SystemClock.elapsedRealtime();
			// Stays -1 when the request fails before a response arrives, so failures and the log
			// then report -1.
			long responseTime = -1;
			int status = -1;
			beforeRuning();
			String requestUrl = "";
			try {
				// The method and URL joined by a space, used in error messages and the log. It
				// stays empty if building it throws.
				requestUrl = request.getRequestMethod() + " " + request.getRequestUrl();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
			// With no connected network nothing is sent; the else branch fails the request with
			// code 3001.
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
					try {
						// The system default proxy host and port are handed to the stack with the
						// network type, user agent and referer.
						String proxyHost = Proxy.getDefaultHost();
						int proxyPort = Proxy.getDefaultPort();
						int networkType = netInfo.getType();
						HttpResponse response = mHttpStack.executeRequest(request, proxyHost, proxyPort, networkType, mUserAgent, mReferer);
						responseTime = SystemClock.elapsedRealtime() - startTime;
						status = response.getStatusLine().getStatusCode();
							// Only 200 counts as success. A 201 or 204, for example, goes to the
							// failure branch.
							if (status == HttpStatus.SC_OK) {
								Header codingHeader = response.getFirstHeader("Content-Encoding");
								IEntityParser<?> parser = request.getParser();
								// With no parser, an upload completes with an UploadFileResponse
								// wrapping the entity; any other request completes with null.
								if (parser == null) {
									if (request.getUploadFile() != null) {
										request.onComplete(responseTime, (T) new UploadFileResponse(response.getEntity()));
									} else {
										request.onComplete(responseTime, null);
									}
								} else {
									T o = null;
									// The parser writes the raw body text here. The text is handed
									// to the ResponseCallback and then emptied.
									StringBuilder response_content=new StringBuilder();
									// Each branch calls parseGzip when Content-Encoding is gzip
									// (any letter case) and parse otherwise.
									if (parser instanceof FastJsonParser) {
										if (codingHeader != null && codingHeader.getValue().equalsIgnoreCase("gzip")) {
											o = (T) parser.parseGzip(response.getEntity(),response_content);
										} else {
											o = (T) parser.parse(response.getEntity(),response_content);
										}
									} else {
										if (codingHeader != null && codingHeader.getValue().equalsIgnoreCase("gzip")) {
											o = (T) parser.parseGzip(response.getEntity(),response_content);
										}else {
											o = (T) parser.parse(response.getEntity(),response_content);
										}
									}
									// If the request's callback throws from onComplete, the
									// exception lands in the catch chain below, which calls
									// onFailure for the same request. A throwable from the global
									// ResponseCallback is only logged.
									request.onComplete(responseTime, o);
									
									try {
										checkResponseCallback(request, response_content, o, status);
									} catch (Throwable throwable) {
										VDLog.e(TAG, "checkResponseCallback had Throwable!", throwable);
									}
									
									int len = response_content.length();
									if (len > 0) {
										response_content.delete(0, len);
									}
								}
							} else {
								HttpEntity httpEntity = response.getEntity();
								InternalException ire = null;
								String responseContentString = null;
								Header responseContentType = httpEntity.getContentType();
								// The error body is read only for a JSON content type, and its
								// text goes into the exception along with the status and URL.
								if (responseContentType != null && FastJsonParser.isJson(responseContentType.toString())) {
									Header codingHeader = response.getFirstHeader("Content-Encoding");
									if (codingHeader != null && codingHeader.getValue().equalsIgnoreCase("gzip")) {
										responseContentString = FastJsonParser.getResponseContentGZip(httpEntity);
									} else {
										responseContentString = FastJsonParser.getResponseContent(httpEntity);
									}
									ire = new InternalException(status, requestUrl, responseContentString);
								}else{
									ire = new InternalException(status, requestUrl);
								}
								// Consuming the entity finishes its content stream before the
								// failure is reported.
								httpEntity.consumeContent();
								request.onFailure(responseTime, ire);
								
								try {
									checkResponseCallback(request, null, null, status);
								}catch (Throwable throwable) {
									VDLog.e(TAG, "checkResponseCallback had Throwable!", throwable);
								}
							}
					} catch (PackException e) {
						request.onFailure(responseTime, e);
					} catch (ClientProtocolException e) {
						// Subclasses must be caught before their parents: ConnectException before
						// SocketException, and every IO type before IOException. Otherwise Java
						// rejects the later clauses as unreachable.
						request.onFailure(responseTime, new HttpException(e));
					} catch (ConnectTimeoutException connTimeOutEx) {
						request.onFailure(responseTime, new HttpException(connTimeOutEx));
					} catch (ConnectException connEx) {
						request.onFailure(responseTime, new HttpException(connEx));
					} catch (SocketTimeoutException sockTimeOutEx) {
						request.onFailure(responseTime, new HttpException(sockTimeOutEx));
					} catch (SocketException socketEx) {
						// SocketException is a parent class of
						// ConnectException
						request.onFailure(responseTime, new HttpException(socketEx));
					} catch (UnknownHostException e) {
						request.onFailure(responseTime, new HttpException(requestUrl, e));
					} catch (IOException e) {
						request.onFailure(responseTime, new HttpException(e));
					} catch (ParseException e){
						e.printStackTrace();
						request.onFailure(responseTime,e);
					} catch (InternalException e){
						e.getGeneralCode();
						request.onFailure(responseTime,e);
					} catch (NullPointerException e){
						e.printStackTrace();
						// A NullPointerException is reported with code 3001, the same code used
						// when no network is connected.
						request.onFailure(responseTime,new InternalException(3001,"NullPointerException"));
					} catch (IllegalStateException e){
						request.onFailure(responseTime,new HttpException(e));
					} catch (Exception e) {
						e.printStackTrace();
						request.onFailure(responseTime, new HttpException(e));
					} catch (AssertionError e) {
						e.printStackTrace();
						// AssertionError is an Error, not an Exception, so it needs its own
						// clause. Other Errors propagate after the finally block runs.
						request.onFailure(responseTime, new HttpException(e));
					} finally {
						// Order: release the wakelock, unmap the id, close the connection normally
						// (stream first), close idle pooled connections, then log.
						afterRuning();
						removeRequestId(request.getRequestId());
						request.destroyRequestObj(false);
						mHttpStack.closeIdleConnections();
						doInfinally(requestUrl,status,startTime,responseTime);
					}
			} else {
				// No connection was opened on this path, so only the wakelock, map entry and log
				// are handled.
				request.onFailure(responseTime, new InternalException(3001,requestUrl));
				afterRuning();
				removeRequestId(request.getRequestId());
				doInfinally(requestUrl,status,startTime,responseTime);
			}
		}

		public IHttpRequest<T> getRequest() {
			return request;
		}

		/**
		 * Called by both cancel methods so a request already running reports no result and skips
		 * parsing.
		 */
		public void clearHttpRequestListener() {
			if (request != null) {
				request.setCallback(null);
				request.setParser(null);
			}
		}

		/**
		 * Acquires at most once per run; afterRuning releases it and resets the field. The two are
		 * paired on both paths of run.
		 */
		public void beforeRuning() {
			if (isNeedWakelock) {
				if (wakeLock == null) {
					wakeLock = VDGlobal.getInstance().getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
					wakeLock.acquire();
				}
			}
		}

		public void afterRuning() {
			if (isNeedWakelock) {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
			}
		}

		private void removeRequestId(int requestId) {
			synchronized (mRequestMap) {
				mRequestMap.remove(requestId);
			}
		}

		/**
		 * totalTime covers parsing and callbacks, while responseTime stops when the response
		 * arrives. For example, a start at 1000 ms, a response at 1340 and an end at 1350 log
		 * status, totalTime=350 and responseTime=340.
		 */
		public void doInfinally(String url, int status, long requestStartTime, long responseTime) {
			long endTime = SystemClock.elapsedRealtime();
			long totalTime = endTime - requestStartTime;
			StringBuilder httpParams = new StringBuilder();
			httpParams.append("doInfinally{");
			httpParams.append(url);
			httpParams.append(",[");
			httpParams.append("status=").append(status);
			httpParams.append(",totalTime=").append(totalTime);
			httpParams.append(",responseTime=").append(responseTime);
			httpParams.append("]}");
			VDLog.i(TAG, httpParams.toString());
		}
	}

	private void shutdownHttpClient() {
		mHttpStack.shutdown();
	}

	@Override
	public HttpResponse exectueRequest(String uri) throws Exception {
		// Runs synchronously on the caller's thread, outside the pool and the map. Network type is
		// -1 when there is no active network, and there is no connectivity check, so stack
		// exceptions reach the caller.
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		int networkType = -1;
		if (netInfo == null) {
			networkType = -1;
		} else {
			networkType = netInfo.getType();
		}
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		return mHttpStack.exectueRequest(proxyHost, proxyPort, networkType, mUserAgent, uri);
	}

	/**
	 * Returns an unconnected GET with 50-second connect and read timeouts and browser-style Accept
	 * headers. Keep-Alive is requested only when asked for.
	 */
	public static HttpURLConnection getHttpURLConnection(URL url, boolean isKeepAlive) throws IOException {
		HttpURLConnection urlConnection;
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(50000);
		urlConnection.setReadTimeout(50000);
		urlConnection.setRequestMethod("GET");
		if (isKeepAlive)
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
		urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		urlConnection.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		urlConnection
				.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		return urlConnection;
	}

	@Override
	public void setUserAgent(String userAgent) {
		// Used by every later request, both queued runs and exectueRequest.
		this.mUserAgent = userAgent;
		VDLog.d(TAG, "setUserAgent mUserAgent = " + userAgent);
	}

	@Override
	public void setReferer(String referer) {
		this.mReferer = referer;
		VDLog.d(TAG, "setUserAgent mReferer = " + referer);
	}

	public static HttpStack obtainHttpStack() {
		HttpStack httpStack = null;
		// SDK level 9 and above get HttpUrlStack; earlier levels get HttpClientStack over a new
		// AndroidHttpClient.
		if (Build.VERSION.SDK_INT >= 9) {
			httpStack = new HttpUrlStack();
		} else {
			httpStack = new HttpClientStack(AndroidHttpClient.newInstance(null));
		}
		return httpStack;
	}

	@Override
	public CookieStore getCookieStore() {
		return mHttpStack != null ? mHttpStack.getCookieStore() : null;
	}

	@Override
	public void setCookieStore(CookieStore cookieStore) {
		if (mHttpStack != null) {
			mHttpStack.setCookie(cookieStore);
		}
	}

	@Override
	public void cleanCookie() {
		if (mHttpStack != null) {
			mHttpStack.cleanCookie();
		}
	}

	/**
	 * One hook per handler, called after the request's own result. It receives the raw body text
	 * (null for non-200), the parsed object and the status.
	 */
	public interface ResponseCallback {
		public void callback(IHttpRequest<?> request, StringBuilder response_content, Object response_entity, int status);
	}

	public void checkResponseCallback(final IHttpRequest<?> request, final StringBuilder response_content, final Object response_entity, final int status){
		if(null != mCallBack)
		{
			mCallBack.callback(request, response_content, response_entity, status);
		}
	}

	/**
	 * Replaces any earlier hook; passing null turns the hook off.
	 */
	public void setResponseCallback(ResponseCallback callback){
		mCallBack = callback;
	}
}
