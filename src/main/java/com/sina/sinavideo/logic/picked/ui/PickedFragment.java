/*
 * Shows a pull-to-refresh list of picked channels and mixes live-broadcast rows into it. Each load
 * fires two live-data requests and the picked-list request, and every response comes back through
 * onRequestSuccess or onRequestFail, where it is routed by its model class. Live data has a static
 * half and a dynamic half, which can come from request responses or from LiveReceiver broadcasts.
 * Both halves are cached in fields and merged only once both exist. Receivers are registered in
 * onCreate and unregistered in onDestroy, while onResume and onPause toggle mIsPause for the
 * subscribe receiver.
 */
package com.sina.sinavideo.logic.picked.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.common.model.LiveListData;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.picked.adapter.PickedChannelAdapter;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.PickedModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.LiveUtil;

public class PickedFragment extends BaseFragment {
    private static final String TAG = PickedFragment.class.getSimpleName();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private View mFooterView;
    private PickedChannelAdapter mAdapter;
    private Handler mHandler;
    /**
     * True between onPause and onResume; only liveSubscribeReceiver reads it.
     */
    private boolean mIsPause;

    private BroadcastReceiver mLiveReceiver;
    /**
     * Each cached half stays null until its first response or broadcast, and later arrivals
     * overwrite it.
     */
    private LiveStaticDataModel mLiveStaticData;
    private LiveDynamicDataModel mLiveDynamicData;
    private LiveListData mFinalLiveData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveReceiver = new LiveReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveReceiver.LIVE_STATIC_DATA_BROADCAST);
        intentFilter.addAction(LiveReceiver.LIVE_DYNAMIC_DATA_BROADCAST);
        intentFilter.addAction(LiveReceiver.LIVE_NO_DATA_BROADCAST);
        // Registered with a permission, so only senders holding LiveConstant.LIVE_DATA_PERMISSION
        // reach this receiver; onDestroy must unregister it against the same activity.
        getActivity().registerReceiver(mLiveReceiver, intentFilter, LiveConstant.LIVE_DATA_PERMISSION, null);
        registerLiveSubscribeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pc_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The first load passes true, while pull-to-refresh goes through loadData(), which passes
        // false.
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
    }

    private void initView(View v) {
        // Sets fields inherited from BaseFragment; mRoot comes from the activity's layout, not
        // this fragment's view.
        mRoot = (ViewGroup) getActivity().findViewById(R.id.root);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mSubClassAdapterListView = mListView;
        mHandler = new Handler();
        mAdapter = new PickedChannelAdapter(getActivity(), mHandler);
        mFooterView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.list_footer_gap, null);
        mListView.setFooterDividersEnabled(false);
        // The footer is added before setAdapter, because older Android versions reject
        // addFooterView once an adapter is set.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    @Override
    protected boolean hasData() {
        boolean hasData = false;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            hasData = true;
        }
        // Side effect: the footer is hidden but keeps its space while the adapter is empty. This
        // needs initView to have run, or mFooterView is null.
        mFooterView.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
        return hasData;
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        if (respStruct.mModelClass == PickedModel.class) {
            PickedModel pickedModel = (PickedModel) respStruct.mData;
            mAdapter.setData(pickedModel.generateData());
            // Posted to the view's queue, so the refresh header is closed after this callback
            // returns rather than inside it.
            mPullToRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
            // Called after both success and failure of the picked list.
            updateOffLineView();
        } else if(respStruct.mModelClass == LiveStaticDataModel.class){
            VDLog.i("PickedFragment", "直播静态数据请求成功 = ");
            mLiveStaticData = (LiveStaticDataModel) respStruct.mData;
            // Stores one half and tries the merge; nothing shows until the other half has arrived.
            updateLiveData();
        } else if(respStruct.mModelClass == LiveDynamicDataModel.class){
            VDLog.e("response", "直播动态数据请求成功");
            mLiveDynamicData = (LiveDynamicDataModel) respStruct.mData;
            updateLiveData();
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        // Failures without mRequestCompleted set are ignored entirely.
        if (respStruct.mRequestCompleted) {
            if (respStruct.mModelClass == PickedModel.class) {
                RefreshUtil.refreshFail(mPullToRefreshListView, respStruct.mErrorMsg);
                updateOffLineView();
            } else if (respStruct.mModelClass == LiveStaticDataModel.class || respStruct.mModelClass == LiveDynamicDataModel.class) {
                //请求静态或者动态数据错误
                if ("10021".equals(respStruct.mErrorCode)) {
                    // Only error code "10021" on either live request clears the live rows; any
                    // other code keeps the live data already shown.
                    if (mAdapter != null) {
                        mAdapter.clearLiveData();
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mLiveReceiver);
        unregisterLiveSubscribeReceiver();
        if (mHandler != null) {
            // Also drops anything the adapter posted, since it shares this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The three requests are issued together, and their results are told apart by model class in
     * the callbacks. isInitRequest only reaches getPickedList.
     */
    private void loadData(boolean isInitRequest) {
        VDRequestCenter.getInstance().getLiveData(this);
        VDRequestCenter.getInstance().getLiveStatus(this);
        VDRequestCenter.getInstance().getPickedList(this, true, isInitRequest);
    }

    private BroadcastReceiver liveSubscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is notified only while the fragment is paused; broadcasts arriving while
            // it is resumed do nothing here.
            if (mIsPause) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void registerLiveSubscribeReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sina.sinavideo.receiver.action.subscribe");
        // Uses the application-wide LocalBroadcastManager, so only in-process senders reach this
        // receiver.
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).registerReceiver(liveSubscribeReceiver, intentFilter);

    }

    private void unregisterLiveSubscribeReceiver(){
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).unregisterReceiver(liveSubscribeReceiver);
    }

    private void updateLiveData() {
        // Merges only when both halves are present. After that, any new half is re-merged with the
        // other half's last value, for example a fresh dynamic model combined with the previously
        // cached static model.
        if (mLiveStaticData != null && mLiveDynamicData != null) {
            mFinalLiveData = LiveUtil.filterPickedLive(mLiveStaticData, mLiveDynamicData);
            // An empty filtered result leaves the adapter's previous live data in place instead of
            // clearing it.
            if (mFinalLiveData.getData().size() > 0) {
                mAdapter.setLiveData(mFinalLiveData);
            }
        }
    }

    @Override
    public void pullToRefresh() {
        // Skipped while a refresh is already running. setRefreshing shows the header and fires the
        // refresh listener, which calls loadData(false).
        if (mPullToRefreshListView != null && !mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.setRefreshing();
        }
    }

    /**
* 直播的一些广播
*/
    public class LiveReceiver extends BroadcastReceiver {

        /**
         * Action strings must match what the senders broadcast; onReceive compares them
         * case-insensitively.
         */
        private static final String LIVE_STATIC_DATA_BROADCAST = "live_static_data_broadcast";
        private static final String LIVE_DYNAMIC_DATA_BROADCAST = "live_dynamic_data_broadcast";

        private static final String LIVE_NO_DATA_BROADCAST = "live_no_data_broadcast";


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (LIVE_STATIC_DATA_BROADCAST.equalsIgnoreCase(intent.getAction())) {
                    // The static broadcast only stores its half and does not merge, so it takes
                    // effect with the next dynamic data or request response.
                    mLiveStaticData = intent.getParcelableExtra("LiveStaticDataModel");
                } else if (LIVE_DYNAMIC_DATA_BROADCAST.equalsIgnoreCase(intent.getAction())) {
                    // The dynamic half is read as a Serializable under the "LiveListData" key and
                    // cast, unlike the static half, which is Parcelable.
                    mLiveDynamicData = (LiveDynamicDataModel) intent.getSerializableExtra("LiveListData");
                    updateLiveData();
                } else if (LIVE_NO_DATA_BROADCAST.equalsIgnoreCase(intent.getAction())) {
                    if (mAdapter != null) {
                        // Clears only the live rows and leaves the picked list untouched.
                        mAdapter.clearLiveData();
                    }

                }
            }
        }
    }
}
