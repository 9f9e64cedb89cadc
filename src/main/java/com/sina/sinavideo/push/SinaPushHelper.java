/*
 * Turns raw push JSON into a PushDataModel, hands parsed messages to the notification display, and
 * tracks the current aid. It is a single shared instance. The receiving service calls
 * parserPushData and then onPushMsg for each matching packet, and onAidChange whenever an aid
 * event arrives. A changed aid is cached and triggers a client-info request, and getAid serves the
 * cached value or asks the push SDK.
 */
package com.sina.sinavideo.push;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sina.push.spns.PushSystemMethod;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.common.receiver.AlarmReceiver;
import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.parser.FastJsonParser;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.push.model.PushDataModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.request.VDRequestConfig;

import java.io.IOException;

public class SinaPushHelper implements VDBaseRequest.VDBaseRequestDelegate {

	private static final String TAG = SinaPushHelper.class.getSimpleName();

	public static final String APP_ID = "6004";
	public static String FROM = VDRequestConfig.PUSH_FROM_APP_INFO;
	public static String WM = "b244";
	
	public static final String TYPE_SYSTEM = "0";
	public static final String TYPE_LIVE = "1";
	public static final String TYPE_DETAIL = "2";
	public static final String TYPE_ACT = "3";
	public static final String TYPE_PROGRAM_DETAIL = "4";
	public static final String TYPE_SERIES = "5";
	public static final String TYPE_PROGRAM_LIVE = "6";

	private String mAid;
	
	private FastJsonParser<VDBaseModel> mPushParser = null;

	/**
	 * The JVM initializes this holder class only when getInstance first touches it, so the one
	 * instance is created lazily and under the class-initialization lock.
	 */
	private static class SinaPushHelperInstance {
		private static SinaPushHelper instance = new SinaPushHelper();
	}

	public static SinaPushHelper getInstance() {
		return SinaPushHelperInstance.instance;
	}


	public void onPushMsg(PushDataModel dataModel) {
		AlarmReceiver.displayNotificationMessage(dataModel);
	}
	public void onAidChange(String aid) {
		// Returns early on a null aid or one equal to the cached value, so a repeated aid event
		// does not send client info again.
		if (aid == null || aid.equals(mAid))
			return;
		setAid(aid);
		VDRequestCenter.getInstance().pushSetClientInfo();
		VDLog.d(TAG, "aid = " + aid);
	}

	/**
	 * When nothing is cached (null or empty), falls back to the aid held by the push SDK for the
	 * application context.
	 */
	public String getAid() {
		return TextUtils.isEmpty(mAid) ? PushSystemMethod.getInstance(
				VideoApplication.getInstance()).getAid() : mAid;
	}

	public void setAid(String aid) {
		this.mAid = aid;
	}

	@Override
	public void onComplete(VDRequestStruct respStruct) {

	}

	@Override
	public void onFail(VDRequestStruct respStruct) {

	}
	
	private static final String EXTRA = "extra";
	public PushDataModel parserPushData(String scrJson) {
		// Built on the first call and reused for every later call through the field.
		if (mPushParser == null) {
			mPushParser = new FastJsonParser<VDBaseModel>() {

				@Override
				public VDBaseModel jsonParse(String reader)
						throws JSONException, IOException, ParseException,
						InternalException {
					VDBaseModel bm = null;
					// A null or empty input skips parsing and returns null.
					if (!TextUtils.isEmpty(reader)) {
						JSONObject json = JSON.parseObject(reader);
						if (json != null) {
							// the payload may be wrapped in an "extra" field
							if(json.containsKey(EXTRA)){
								// Here the "extra" value is itself a JSON string that is parsed a
								// second time, so {"extra":"{...}"} yields the inner object;
								// without that key the whole object is mapped directly.
								bm = JSON.parseObject(json.getString(EXTRA), PushDataModel.class);
							}else{
								bm = JSON.toJavaObject(json, PushDataModel.class);
							}
						}
							
					}
					return bm;
				}
			};
		}

		// If any of the caught exceptions is thrown, t stays null, so callers must handle a null
		// result for bad JSON.
		PushDataModel t = null;
		try {
			t = (PushDataModel) mPushParser.jsonParse(scrJson);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (com.sina.sinavideo.core.exception.ParseException e) {
			e.printStackTrace();
		} catch (InternalException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return t;
	}
	

}
