/*
 * Base for requests: subclasses turn raw response data into a model through parser, and the
 * last-refresh time decides whether cached data is fresh enough to skip the network.
 */
package com.sina.sinavideo.core.v2.struct;

/**
 * 请求的基类：负责把服务器返回的原始数据解析为Model
 */
public abstract class VDBaseRequest {

	/** 缓存数据在多长时间内算新的，不需要再请求网络（毫秒） */
	private static final long REFRESH_INTERVAL = 5 * 60 * 1000;

	/**
	 * 请求结果回调，在主线程调用
	 */
	public interface VDBaseRequestDelegate {
		/**
		 * 请求成功（包括读缓存成功，此时mRequestCompleted可能为false）
		 */
		public void onComplete(VDRequestStruct respStruct);

		/**
		 * 请求失败
		 */
		public void onFail(VDRequestStruct respStruct);
	}

	/** 数据上次刷新的时间，0表示需要从网络刷新 */
	private long mLastRefreshTime = 0;

	public void setLastRefreshTime(long time) {
		mLastRefreshTime = time;
	}

	/**
	 * 是否需要从网络请求（数据上次刷新已超过REFRESH_INTERVAL）
	 */
	boolean isNeedRefresh() {
		// The test is strictly greater than 300,000 ms. With the default of 0 it is always true;
		// if data was refreshed at time T, it stays false until T + 300,001 ms.
		return System.currentTimeMillis() - mLastRefreshTime > REFRESH_INTERVAL;
	}

	/**
	 * 解析原始数据
	 * 
	 * @param parserObj
	 *            原始数据，rawType为Json时是org.json.JSONObject
	 * @param rawType
	 *            原始数据类型
	 * @return 解析出的Model，可以为null
	 * @throws Exception
	 *             数据不合法时抛出，请求按失败处理
	 */
	protected abstract VDBaseModel parser(Object parserObj, VDRequestStruct.eVDBaseRequestRawDataType rawType)
			throws Exception;

}
