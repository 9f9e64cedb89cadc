/*
 * Runs requests described by a VDBaseRequest and a VDRequestStruct. Each call gets a new ID
 * recorded under its delegate, may read a file cache on a single background thread, then builds an
 * HTTP request and hands it to the network handler. Response text goes through RequestParser,
 * which calls the request's parser and saves the raw text to the cache; results and failures are
 * posted to the main thread by deliver. A delegate's IDs in mCallbackMap form the live-request
 * set: cancelling removes them, and deliver drops any result whose ID is no longer recorded.
 */
package com.sina.sinavideo.core.v2.struct;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.parser.FastJsonParser;
import com.sina.sinavideo.core.upload.UploadFileResponse;
import com.sina.sinavideo.core.v2.http.HttpHandlerImpl;
import com.sina.sinavideo.core.v2.http.ObtainRequestFactory;
import com.sina.sinavideo.core.v2.http.common.Const;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpHandler;
import com.sina.sinavideo.core.v2.http.interfaces.IHttpRequest;
import com.sina.sinavideo.core.v2.http.interfaces.IRequestCallback;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest.VDBaseRequestDelegate;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct.eVDBaseRequestRawDataType;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct.eVDRequestStructCacheType;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct.eVDRequestStructSaveType;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.math.VDMD5Util;
import com.sina.sinavideo.interfaces.upload.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求管理：在core.v2.http的网络栈上执行请求，用请求自己的parser解析结果，
 * 按mSaveType/mCacheType保存和读取缓存，在主线程回调delegate，可以取消某个delegate的请求。
 */
public class VDRequestManager {

	private static final String TAG = "VDRequestManager";

	/** 请求缓存目录名 */
	private static final String CACHE_DIR = "vdrequest";

	/**
	 * Shared by all requests and guarded by sIdLock.
	 */
	private static long sCurrentId = 0;
	private static final Object sIdLock = new Object();

	private final HttpHandlerProxy mHttpHandler;
	/**
	 * One handler per Referer value, created on first use and reused afterwards.
	 */
	private final Map<String, IHttpHandler> mRefererHandlers = new HashMap<String, IHttpHandler>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so cache reads run one at a time in submission order and never block the
	 * caller.
	 */
	private final ExecutorService mCacheExecutor = Executors.newSingleThreadExecutor();

	/** delegate -> 它未结束的请求ID */
	private final Map<VDBaseRequestDelegate, List<Long>> mCallbackMap = new HashMap<VDBaseRequestDelegate, List<Long>>();
	/** 请求ID -> 网络请求 */
	private final Map<Long, HttpToken> mHttpTokens = new HashMap<Long, HttpToken>();

	/**
	 * Pairs the handler that ran a request with the token it returned; referer requests use their
	 * own handler, so the token alone is not enough.
	 */
	private static class HttpToken {
		IHttpHandler mHandler;
		int mToken;
	}

	private static class VDRequestManagerInstance {
		private static VDRequestManager instance = new VDRequestManager();
	}

	public static VDRequestManager getInstance() {
		return VDRequestManagerInstance.instance;
	}

	private VDRequestManager() {
		mHttpHandler = new HttpHandlerProxy(new HttpHandlerImpl());
	}

	/**
	 * 网络栈，可以设置UA、Cookie，或直接下载
	 */
	public IHttpHandler getHttpHander() {
		return mHttpHandler;
	}

	/**
	 * 发起请求，结果在主线程回调delegate（delegate可以为null）
	 */
	public void request(VDBaseRequest request, VDRequestStruct struct, VDBaseRequestDelegate delegate) {
		start(request, struct, delegate, new HttpStarter(request, struct, delegate, mHttpHandler));
	}

	/**
	 * 带Referer头的请求
	 */
	public void request(VDBaseRequest request, VDRequestStruct struct, VDBaseRequestDelegate delegate,
			String referer) {
		start(request, struct, delegate, new HttpStarter(request, struct, delegate, getRefererHandler(referer)));
	}

	/**
	 * 上传struct.mUploadFilePath文件的请求
	 */
	public void request(VDBaseRequest request, VDRequestStruct struct, VDBaseRequestDelegate delegate,
			ProgressListener listener) {
		HttpStarter starter = new HttpStarter(request, struct, delegate, mHttpHandler);
		// A non-null progress listener is what makes HttpStarter build an upload request.
		starter.mProgressListener = listener;
		start(request, struct, delegate, starter);
	}

	/**
	 * multipart请求：内容体由listener按struct.mMultiPartBodyUrl取得，以struct.mKey为字段名
	 */
	public void request(VDBaseRequest request, VDRequestStruct struct, VDBaseRequestDelegate delegate,
			ObtainRequestFactory.ContentBodyListener listener) {
		HttpStarter starter = new HttpStarter(request, struct, delegate, mHttpHandler);
		starter.mContentBodyListener = listener;
		start(request, struct, delegate, starter);
	}

	/**
	 * 取消delegate的全部请求，之后不再回调它
	 */
	public void cancelRequest(VDBaseRequestDelegate delegate) {
		List<Long> ids;
		synchronized (mCallbackMap) {
			// The whole list is removed first, so any result already posted to the main thread is
			// dropped by deliver.
			ids = mCallbackMap.remove(delegate);
		}
		if (ids != null) {
			for (Long id : ids) {
				cancelHttp(id);
			}
		}
	}

	/**
	 * 取消delegate的一个请求
	 */
	public void cancelRequest(VDBaseRequestDelegate delegate, long id) {
		// The network request is cancelled only if the ID was still recorded, so a finished or
		// unknown ID does nothing.
		if (removeRecord(delegate, id)) {
			cancelHttp(id);
		}
	}

	/**
	 * 请求结束后删除回调记录
	 */
	public void removeCallback(VDBaseRequestDelegate delegate, long id) {
		removeRecord(delegate, id);
	}

	// ---------------------------------------------------------------------------------

	private void start(final VDBaseRequest request, final VDRequestStruct struct,
			final VDBaseRequestDelegate delegate, final HttpStarter starter) {
		synchronized (sIdLock) {
			sCurrentId++;
			// Keeps IDs within int range for mRequestID: after 2,147,483,646 the next increment
			// reaches Integer.MAX_VALUE and wraps to 1.
			if (sCurrentId >= Integer.MAX_VALUE) {
				sCurrentId = 1;
			}
			struct.mId = sCurrentId;
			struct.mRequestID = (int) sCurrentId;
		}
		struct.mRequestCompleted = false;
		// Recorded before any work starts, so a cancel issued right after request() already takes
		// effect.
		record(delegate, struct.mId);
		// The cache is read only when both conditions hold: cache reading is requested and the
		// request saves to file.
		if (struct.mIsNeedReadCacheData && struct.mSaveType == eVDRequestStructSaveType.SaveToFile) {
			mCacheExecutor.execute(new Runnable() {

				@Override
				public void run() {
					VDBaseModel model = readCache(request, struct);
					// A missing or unreadable cache goes straight to the network, still on the
					// cache thread.
					if (model == null) {
						starter.run();
					} else if (request.isNeedRefresh()) {
						// Stale cache: delivered as a success with completed false, which keeps
						// the ID recorded so the network result that follows is still delivered.
						deliver(delegate, struct, true, model, false, 0, -1, null, null);
						starter.run();
					} else {
						// Fresh cache: delivered as completed and no network request is made; the
						// status is -1 because no HTTP exchange happened.
						deliver(delegate, struct, true, model, true, 0, -1, null, null);
					}
				}
			});
		} else {
			starter.run();
		}
	}

	/**
	 * 生成并执行网络请求
	 */
	private class HttpStarter implements Runnable, IRequestCallback<Object> {

		private final VDBaseRequest mRequest;
		private final VDRequestStruct mStruct;
		private final VDBaseRequestDelegate mDelegate;
		private final IHttpHandler mHandler;
		ProgressListener mProgressListener;
		ObtainRequestFactory.ContentBodyListener mContentBodyListener;
		/**
		 * Taken from the struct when run starts, because start assigns the ID after this object is
		 * built.
		 */
		private long mId;

		HttpStarter(VDBaseRequest request, VDRequestStruct struct, VDBaseRequestDelegate delegate,
				IHttpHandler handler) {
			mRequest = request;
			mStruct = struct;
			mDelegate = delegate;
			mHandler = handler;
		}

		@Override
		public void run() {
			mId = mStruct.mId;
			// A null delegate is never recorded, so those requests always proceed.
			if (mDelegate != null && !isRecorded(mDelegate, mId)) {
				// 读缓存期间已被取消
				return;
			}
			IHttpRequest<Object> httpRequest;
			RequestParser parser = new RequestParser(mRequest, mStruct);
			if (mProgressListener != null) {
				// The upload request is built without the RequestParser, so its raw response
				// arrives in onComplete as an UploadFileResponse.
				httpRequest = ObtainRequestFactory.obtainRequest(mStruct.mHttpMethod, mStruct.mUri, new File(
						mStruct.mUploadFilePath), this, mProgressListener, Const.UPLOAD_FILE_PARAM_NAME,
						mStruct.mParams, null);
				if (mStruct.mBodyContentType != null) {
					httpRequest.setBodyContentType(mStruct.mBodyContentType);
				}
			} else if (mContentBodyListener != null) {
				// The listener supplies the multipart content from mMultiPartBodyUrl, sent under
				// the field name mKey, and the parser handles the response.
				httpRequest = ObtainRequestFactory.obtianMultiPartRequest(mStruct.mUri, mStruct.mKey,
						mStruct.mMultiPartBodyUrl, mContentBodyListener, mStruct.mParams, parser, this);
			} else {
				httpRequest = ObtainRequestFactory.obtainRequest(mStruct.mHttpMethod, mStruct.mUri,
						mStruct.mParams, parser, this);
			}
			// A timeout of 0 or less keeps the handler's default.
			if (mStruct.mTimeOut > 0) {
				httpRequest.setDefineHttpTimeout(mStruct.mTimeOut);
			}
			HttpToken token = new HttpToken();
			token.mHandler = mHandler;
			token.mToken = httpRequest.getRequestId();
			// The token is stored before executeRequest, so a cancel that arrives while the
			// request runs can find it.
			synchronized (mHttpTokens) {
				mHttpTokens.put(mId, token);
			}
			mHandler.executeRequest(httpRequest);
		}

		@Override
		public void onComplete(int tag, long responseTime, Object result) {
			synchronized (mHttpTokens) {
				mHttpTokens.remove(mId);
			}
			VDBaseModel model = null;
			// Example: an upload answered with "[...]" is wrapped by toJson into {"data":[...]};
			// an empty body passes null to parser.
			if (result instanceof UploadFileResponse) {
				// 上传文件的应答没有经过parser，在这里交给请求解析
				String content = ((UploadFileResponse) result).getContent();
				JSONObject json = null;
				try {
					json = TextUtils.isEmpty(content) ? null : toJson(content);
				} catch (JSONException e) {
					// Non-JSON upload text is not an error here; parser receives null and decides.
					VDLog.w(TAG, "upload response is not json: " + content);
				}
				try {
					model = mRequest.parser(json, eVDBaseRequestRawDataType.Json);
				} catch (Exception e) {
					// A parser exception on upload becomes a failure with the raw text attached,
					// as RequestParser does for other requests.
					onFailure(tag, responseTime, new ParseException(e, content));
					return;
				}
			} else if (result instanceof VDBaseModel) {
				model = (VDBaseModel) result;
			}
			// Every success reports status 200, since this callback carries no HTTP code.
			deliver(mDelegate, mStruct, true, model, true, responseTime, 200, null, null);
		}

		@Override
		public void onFailure(int tag, long responseTime, Exception e) {
			synchronized (mHttpTokens) {
				mHttpTokens.remove(mId);
			}
			VDLog.e(TAG, "request fail " + mStruct.mUri + " : " + e);
			int status = -1;
			String errorCode = null;
			String errorMsg = e.getMessage();
			String content = null;
			if (e instanceof InternalException) {
				InternalException ie = (InternalException) e;
				int code = ie.getGeneralCode();
				// Only codes in the HTTP range 100 to 599 become the status; others leave it at -1
				// but still appear as errorCode text.
				if (code >= 100 && code < 600) {
					status = code;
				}
				errorCode = String.valueOf(code);
				content = ie.getResponseContent();
			} else if (e instanceof ParseException) {
				// A parse failure means the server answered, so the status is 200; the exception
				// message is taken as the body and the cause's message as the error text.
				status = 200;
				content = e.getMessage();
				if (e.getCause() != null) {
					errorMsg = e.getCause().getMessage();
				}
			}
			// 服务器返回了JSON的错误信息时，以其中的code和message为准
			if (!TextUtils.isEmpty(content)) {
				try {
					// Example: the body {"code":40001,"message":"x"} gives errorCode "40001" and
					// errorMsg "x"; when "message" is absent, "msg" is used if present and
					// non-empty.
					JSONObject json = toJson(content);
					if (json.has("code")) {
						errorCode = json.optString("code");
					}
					String msg = json.has("message") ? json.optString("message") : json.optString("msg", null);
					if (!TextUtils.isEmpty(msg)) {
						errorMsg = msg;
					}
				} catch (JSONException ignore) {
					// 不是JSON
				}
			}
			deliver(mDelegate, mStruct, false, null, true, responseTime, status, errorCode, errorMsg);
		}
	}

	/**
	 * 把应答文本转成JSONObject交给请求的parser；解析成功且需要时保存缓存
	 */
	private class RequestParser extends FastJsonParser<Object> {

		private final VDBaseRequest mRequest;
		private final VDRequestStruct mStruct;

		RequestParser(VDBaseRequest request, VDRequestStruct struct) {
			mRequest = request;
			mStruct = struct;
		}

		/**
		 * The cache is written only after parser succeeds, so text that fails to parse never
		 * replaces a good cached copy.
		 */
		@Override
		public Object jsonParse(String content) throws ParseException {
			VDBaseModel model;
			try {
				model = mRequest.parser(toJson(content), eVDBaseRequestRawDataType.Json);
			} catch (Exception e) {
				// Wrapping the exception with the content lets onFailure read the body from the
				// exception message.
				throw new ParseException(e, content);
			}
			if (mStruct.mSaveType == eVDRequestStructSaveType.SaveToFile) {
				saveCache(mStruct, content);
			}
			return model;
		}
	}

	/**
	 * 应答文本转为JSONObject，顶层为数组时包装成 {"data":[...]}
	 */
	private static JSONObject toJson(String content) throws JSONException {
		// A null body becomes an empty string, which JSONObject rejects with a JSONException.
		String text = content == null ? "" : content.trim();
		if (text.startsWith("[")) {
			// Example: "[1,2]" becomes {"data":[1,2]}, so parsers always receive an object.
			text = "{\"data\":" + text + "}";
		}
		return new JSONObject(text);
	}

	// ------------------------------ 回调 ------------------------------

	private void deliver(final VDBaseRequestDelegate delegate, final VDRequestStruct struct, final boolean success,
			final VDBaseModel data, final boolean completed, final long responseTime, final int status,
			final String errorCode, final String errorMsg) {
		// Always posted to the main looper, so delegates are called on the main thread whichever
		// thread produced the result.
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (delegate == null) {
					return;
				}
				// Checked when the callback runs on the main thread, so a cancel between posting
				// and running suppresses the callback.
				if (!isRecorded(delegate, struct.mId)) {
					// 已取消
					return;
				}
				// The struct's result fields are overwritten on each delivery, so the network
				// result replaces the values from a stale-cache delivery.
				struct.mData = data;
				struct.mRequestCompleted = completed;
				struct.mResponseTime = responseTime;
				struct.mHttpStatus = status;
				struct.mErrorCode = errorCode;
				struct.mErrorMsg = errorMsg;
				try {
					if (success) {
						delegate.onComplete(struct);
					} else {
						delegate.onFail(struct);
					}
				} finally {
					// Only completed deliveries release the ID; the finally keeps the record
					// consistent even if the delegate throws.
					if (completed) {
						removeRecord(delegate, struct.mId);
					}
				}
			}
		});
	}

	private void record(VDBaseRequestDelegate delegate, long id) {
		if (delegate == null) {
			return;
		}
		synchronized (mCallbackMap) {
			List<Long> list = mCallbackMap.get(delegate);
			if (list == null) {
				list = new ArrayList<Long>();
				mCallbackMap.put(delegate, list);
			}
			list.add(id);
		}
	}

	private boolean isRecorded(VDBaseRequestDelegate delegate, long id) {
		synchronized (mCallbackMap) {
			List<Long> list = mCallbackMap.get(delegate);
			return list != null && list.contains(id);
		}
	}

	private boolean removeRecord(VDBaseRequestDelegate delegate, long id) {
		synchronized (mCallbackMap) {
			List<Long> list = mCallbackMap.get(delegate);
			if (list == null) {
				return false;
			}
			boolean removed = list.remove(Long.valueOf(id));
			// Empty lists are removed so that mCallbackMap keeps no delegates without live
			// requests.
			if (list.isEmpty()) {
				mCallbackMap.remove(delegate);
			}
			return removed;
		}
	}

	private void cancelHttp(long id) {
		HttpToken token;
		synchronized (mHttpTokens) {
			token = mHttpTokens.remove(id);
		}
		if (token != null) {
			token.mHandler.cancelRequest(token.mToken);
		}
	}

	private IHttpHandler getRefererHandler(String referer) {
		synchronized (mRefererHandlers) {
			IHttpHandler handler = mRefererHandlers.get(referer);
			if (handler == null) {
				handler = new HttpHandlerImpl();
				handler.setReferer(referer);
				mRefererHandlers.put(referer, handler);
			}
			// Refreshed on every call, so referer handlers pick up the latest user agent and share
			// the main handler's cookie store.
			handler.setUserAgent(mHttpHandler.mUserAgent);
			handler.setCookieStore(mHttpHandler.getCookieStore());
			return handler;
		}
	}

	// ------------------------------ 缓存 ------------------------------

	private static File getCacheFile(VDRequestStruct struct) {
		Context context = VDGlobal.getInstance().mAppContext;
		// The cache key is mKey if set, otherwise the URI; User-type caches append "_" and the
		// uid, or an empty string when the uid is null.
		String key = struct.mKey != null ? struct.mKey : struct.mUri;
		if (struct.mCacheType == eVDRequestStructCacheType.User) {
			key = key + "_" + (struct.mUid == null ? "" : struct.mUid);
		}
		File dir = new File(context.getCacheDir(), CACHE_DIR);
		// Example: mKey "home" with User type and uid "7" uses the MD5 of "home_7" as the file
		// name under the cache directory's vdrequest folder.
		return new File(dir, VDMD5Util.getMD5(key));
	}

	private static void saveCache(VDRequestStruct struct, String content) {
		File file = getCacheFile(struct);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			VDLog.e(TAG, "can not create cache dir " + dir);
			return;
		}
		// The text is written to a temporary file and then renamed, so reads on the cache thread
		// never see a half-written cache file.
		File tmp = new File(dir, file.getName() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(content.getBytes("UTF-8"));
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				VDLog.e(TAG, "can not save cache " + file);
			}
		} catch (IOException e) {
			VDLog.e(TAG, "saveCache " + struct.mKey, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After a successful rename the temporary file no longer exists; otherwise this
			// discards the partial copy.
			tmp.delete();
		}
	}

	/**
	 * 读出并解析缓存，没有或解析失败返回null
	 */
	private static VDBaseModel readCache(VDBaseRequest request, VDRequestStruct struct) {
		File file = getCacheFile(struct);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Cached text goes through the same toJson and parser as a network response; any
			// failure yields null, so start falls back to the network.
			return request.parser(toJson(bos.toString("UTF-8")), eVDBaseRequestRawDataType.Json);
		} catch (Exception e) {
			VDLog.e(TAG, "readCache " + struct.mKey, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// ------------------------------ 网络栈 ------------------------------

	/**
	 * 转发到HttpHandlerImpl，记下UA以便带Referer的请求也使用
	 */
	private static class HttpHandlerProxy implements IHttpHandler {

		private final IHttpHandler mImpl;
		/**
		 * Read by getRefererHandler from other threads, hence volatile; it stays null until
		 * setUserAgent is called.
		 */
		volatile String mUserAgent;

		HttpHandlerProxy(IHttpHandler impl) {
			mImpl = impl;
		}

		@Override
		public void setUserAgent(String ua) {
			// Stored before forwarding so that referer handlers created later copy it.
			mUserAgent = ua;
			mImpl.setUserAgent(ua);
		}

		@Override
		public void setReferer(String referer) {
			mImpl.setReferer(referer);
		}

		@Override
		public void setResponseCallback(HttpHandlerImpl.ResponseCallback responseCallback) {
			mImpl.setResponseCallback(responseCallback);
		}

		@Override
		public <T> int executeRequest(IHttpRequest<T> request) {
			return mImpl.executeRequest(request);
		}

		@Override
		public void cancelRequest() {
			mImpl.cancelRequest();
		}

		@Override
		public void cancelRequest(int token) {
			mImpl.cancelRequest(token);
		}

		@Override
		public CookieStore getCookieStore() {
			return mImpl.getCookieStore();
		}

		@Override
		public void setCookieStore(CookieStore cookie) {
			mImpl.setCookieStore(cookie);
		}

		@Override
		public void checkResponseCallback(IHttpRequest<?> request, StringBuilder loadData, Object result,
				int actionTag) {
			mImpl.checkResponseCallback(request, loadData, result, actionTag);
		}

		@Override
		public HttpResponse exectueRequest(String url) throws Exception {
			return mImpl.exectueRequest(url);
		}

		@Override
		public void cleanCookie() {
			mImpl.cleanCookie();
		}
	}
}
