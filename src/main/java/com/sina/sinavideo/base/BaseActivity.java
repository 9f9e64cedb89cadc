/*
 * Base activity that builds its screen from subclass hooks and routes network request results to
 * them. onCreate gets the shared request manager and sets the layout from getContentView(). It
 * then calls doInitFindView() before doInit(), so view lookups finish before other setup runs.
 * onComplete and onFail pass each result to the abstract handlers, then drop this activity's
 * callback for finished requests. onDestroy cancels the requests registered for this activity.
 */
package com.sina.sinavideo.base;

import android.os.Bundle;

import com.sina.sinavideo.core.v2.base.VDBaseActivity;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.CheckAppOnForegroundUtil;

public abstract class BaseActivity extends VDBaseActivity implements VDBaseRequest.VDBaseRequestDelegate{
	
	private String TAG = BaseActivity.class.getSimpleName();

	public VDRequestManager mRequestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("BaseActivity onCreate ===== ");
		super.onCreate(savedInstanceState);
		// Assigned before the hooks below run, so doInit() can already issue requests through it.
		mRequestManager = VDRequestManager.getInstance();
		setContentView(getContentView());
		doInitFindView();
		doInit();
	}

	@Override
	protected void onDestroy() {
		log("BaseActivity onDestroy ===== ");
		if(mRequestManager != null) {
			// Cancels the requests tied to this delegate before the superclass tears the activity
			// down.
			mRequestManager.cancelRequest(BaseActivity.this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Statistics are pushed only when activityResume() returns true; onStop pairs each resume
		// with activityStop().
		if(CheckAppOnForegroundUtil.activityResume()) {
			VDRequestCenter.getInstance().pushStatisticsDataReported();
		}
	}
	
	@Override
    protected void onStop() {
    	super.onStop();
    	CheckAppOnForegroundUtil.activityStop();
    }
	
	@Override
	public void onComplete(VDRequestStruct respStruct) {
		try {
			onRequestSuccess(respStruct);
			// Runs only if onRequestSuccess did not throw; an exception skips the removal and is
			// only printed.
			removeCallback(respStruct);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFail(VDRequestStruct respStruct) {
		try {
			onRequestFail(respStruct);
			removeCallback(respStruct);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求完成后删除callback
	 * @param respStruct
	 */
	private void removeCallback(VDRequestStruct respStruct) {
		// When mRequestCompleted is false the callback stays registered with the manager for that
		// mId.
		if( respStruct.mRequestCompleted && mRequestManager != null) {
			mRequestManager.removeCallback(BaseActivity.this, respStruct.mId);
		}
	}
	/**
	 * 初始化findviewbyId
	 */
	public abstract void doInitFindView();
	/**
	 * 其他初始化
	 */
	public abstract void doInit();
	/**
	 * 请求数据成功调用的方法
	 */
	public abstract void onRequestSuccess(VDRequestStruct respStruct);
	/**
	 * 请求数据失败调用的方法
	 */
	public abstract void onRequestFail(VDRequestStruct respStruct);
	/**
	 * 设置页面布局
	 * @return
	 */
	public abstract int getContentView();
	/**
	 * 打印日志
	 * @param msg
	 */
	protected void log(String msg) {
		VDLog.d(TAG, msg);
	}
}
