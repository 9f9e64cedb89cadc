/*
 * Base fragment that routes request results to abstract handlers and manages an offline hint view
 * shown in place of empty or failed content. onViewCreated finds the hint layout in the fragment's
 * view, or creates a detached one. It wires the hint's click to retry through loadData(), or, when
 * offline, to a delayed message that shows a toast and stops the spinner. Subclasses set mRoot and
 * mSubClassAdapterListView and override hasData() and loadData(); updateOffLineView() then
 * switches between the hint and the list. onDestroy cancels requests and clears pending handler
 * messages.
 */
package com.sina.sinavideo.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.base.VDBaseFragment;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.CheckAppOnForegroundUtil;
import com.sina.sinavideo.view.OfflineHintLayout;

public abstract class BaseFragment extends VDBaseFragment implements VDBaseRequest.VDBaseRequestDelegate{

	private String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Either the layout's offlineHintLayout child or a standalone instance; in the second case
	 * updateOffLineView attaches it to mRoot.
	 */
	protected OfflineHintLayout mOfflineHintLayout;

	/**
	 * Not assigned in this class; subclasses set it and mRoot, and updateOffLineView skips each
	 * one while it is null.
	 */
	protected View mSubClassAdapterListView;

	protected ViewGroup mRoot;
	
	public VDRequestManager mRequestManager;
	
	private static final int EVENT_STOP_LOADING_ANIMATION = 10;
	
	/**
	 * Handles delayed retry feedback: 500 ms after an offline tap it checks the network again,
	 * shows a toast if still disconnected, and stops the hint's loading animation either way.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EVENT_STOP_LOADING_ANIMATION) {
				if (!VDNetworkUtil.isNetworkConnected(getActivity())) {
					VDToastUtil.showShortToast(R.string.str_alert_network_disconnect);
				}
				if (mOfflineHintLayout != null) {
					mOfflineHintLayout.stopLoadingAnim();
				}	
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("BaseFragment onCreate ===== ");
		super.onCreate(savedInstanceState);
		mRequestManager = VDRequestManager.getInstance();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		if (view != null) {
			mOfflineHintLayout = (OfflineHintLayout) view.findViewById(R.id.offlineHintLayout);
		}
		if (mOfflineHintLayout == null) {
			mOfflineHintLayout = new OfflineHintLayout(getActivity());
		}
		mOfflineHintLayout.setOnHintViewClickerListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOfflineHintLayout.startLoadingAnim();
				if (VDNetworkUtil.isNetworkConnected(getActivity())) {
					loadData();
				} else {
					// Clearing a pending message first means rapid taps restart the 500 ms wait
					// instead of queueing one toast per tap.
					mHandler.removeMessages(EVENT_STOP_LOADING_ANIMATION);
					mHandler.sendEmptyMessageDelayed(EVENT_STOP_LOADING_ANIMATION, 500);
				}
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(CheckAppOnForegroundUtil.activityResume()) {
			VDRequestCenter.getInstance().pushStatisticsDataReported();
		}
	}
	
	@Override
    public void onStop() {
    	super.onStop();
    	CheckAppOnForegroundUtil.activityStop();
    }
	
	@Override
    public void onDestroyView() {
		log("BaseFragment onDestroyView ===== ");
        super.onDestroyView();
    }
	
	@Override
	public void onDestroy() {
		log("BaseFragment onDestroy ===== ");
		super.onDestroy();
		if(mRequestManager != null) {
			mRequestManager.cancelRequest(BaseFragment.this);
		}
		// Drops any pending stop-animation message so none is handled after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onComplete(VDRequestStruct respStruct) {
		try {
			onRequestSuccess(respStruct);
			// Skipped if onRequestSuccess throws; the exception is logged with its stack trace
			// instead.
			removeCallback(respStruct);
		} catch(Exception e) {
			VDLog.e(TAG, e.getMessage(), e);
		}
	}
	
	@Override
	public void onFail(VDRequestStruct respStruct) {
		try {
			onRequestFail(respStruct);
			removeCallback(respStruct);
		} catch(Exception e) {
			VDLog.e(TAG, e.getMessage(), e);
		}
	}
	/**
	 * 请求完成后删除callback
	 * @param respStruct
	 */
	private void removeCallback(VDRequestStruct respStruct) {
		// Only finished requests lose their callback; while mRequestCompleted is false it stays
		// registered for that mId.
		if( respStruct.mRequestCompleted && mRequestManager != null) {
			mRequestManager.removeCallback(BaseFragment.this, respStruct.mId);
		}
	}
	/**
	 * 打印日志
	 * @param msg
	 */
	protected void log(String msg) {
		VDLog.d(TAG, msg);
	}
	
	/**
	 * 下拉刷新的相关操作
	 */
	public void pullToRefresh(){
		
	};
	
	protected boolean hasData() {
		// By default this reports no data, so updateOffLineView shows the hint unless a subclass
		// overrides it.
		return false;
	}

	protected void loadData() {

	}
	
	protected void updateOffLineView(){
		// Stops the spinner started by a retry tap before choosing which view to show.
		mOfflineHintLayout.stopLoadingAnim();
		if (!hasData()) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mOfflineHintLayout.setVisibility(View.VISIBLE);
			VDLog.d(TAG, "mRoot class " + mRoot);
			// Adds the hint only once: a layout already in the view tree, or one added by an
			// earlier call, has a parent and is left in place.
			if (mOfflineHintLayout.getParent() == null && mRoot != null) {
				VDLog.e("no_data", "frag = " + this.getClass().getSimpleName());
				mRoot.addView(mOfflineHintLayout, lp);
			}
			if (mSubClassAdapterListView != null) {
				mSubClassAdapterListView.setVisibility(View.INVISIBLE);
			}
			// Example: with hasData() false and no network the hint shows its load-fail view; with
			// the network up it shows the no-data view.
			if (!VDNetworkUtil.isNetworkConnected(getActivity())) {
				mOfflineHintLayout.showLoadFailView();
			} else {
				mOfflineHintLayout.showNoDataView();
			}
		} else {
			// The hint is hidden only when mRoot is set, and it is made GONE rather than removed,
			// so a later call reuses it.
			if (mRoot != null) {
				mOfflineHintLayout.setVisibility(View.GONE);
				VDLog.e("no_data", " removeView frag = " + this.getClass().getSimpleName());
			}
			if (mSubClassAdapterListView != null) {
				mSubClassAdapterListView.setVisibility(View.VISIBLE);
			}
		}	
	}
	/**
	 * 请求数据成功调用的方法
	 */
	public abstract void onRequestSuccess(VDRequestStruct respStruct);
	/**
	 * 请求数据失败调用的方法
	 */
	public abstract void onRequestFail(VDRequestStruct respStruct);
}
