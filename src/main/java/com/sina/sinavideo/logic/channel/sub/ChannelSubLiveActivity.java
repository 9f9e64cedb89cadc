/*
 * Shows one channel's live programmes in a pull-to-refresh list built by merging two data sets
 * that arrive separately: a static model and a dynamic model. Each set can come from a request
 * callback after loadData, or from a permission-protected broadcast caught by LiveReceiver.
 * combineData runs once both are held, except that a static broadcast only stores its data.
 * combineData creates the adapter on its first run and fills it. The two model fields and mAdapter
 * outlive each refresh, so a new copy of one half is merged with the last copy of the other.
 * Receivers registered in initData are released in onDestroy.
 */
package com.sina.sinavideo.logic.channel.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseLoadDataActivity;
import com.sina.sinavideo.common.model.LiveListData;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.LiveUtil;

public class ChannelSubLiveActivity extends BaseLoadDataActivity {
    private static final String TAG = ChannelSubLiveActivity.class.getSimpleName();

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    private ChannelSubLiveAdapter mAdapter;

    private int mChannelId;
    private String mChannelName;

    private BroadcastReceiver mLiveReceiver;

    /**
     * Each half is kept after merging, so a later arrival of either one can be combined again with
     * the stored other half.
     */
    private LiveStaticDataModel mLiveStaticData;
    private LiveDynamicDataModel mLiveDynamicData;
    private LiveListData mFinalLiveData;

    /**
     * True from onPause until the next onResume; liveSubscribeReceiver redraws the list only while
     * this is set.
     */
    private boolean mIsPause;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_channel_live;
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (FrameLayout) findViewById(R.id.root);
    }

    @Override
    protected View obtainDataView() {
        return mListView;
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // The inner ListView is the one that gets the adapter, and it is what obtainDataView
        // reports.
        mListView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull asks only for getLiveData; getLiveStatus is not requested again here, so
                // the merge reuses the last dynamic model held.
                VDRequestCenter.getInstance().getLiveData(ChannelSubLiveActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Falls back to the string resource for "live" when the extras carry no "title".
        mChannelName = bundle.getString("title", getString(R.string.live));
        mChannelId = bundle.getInt("id");

        changeTitle(mChannelName);

        registerAccountReceiver();

        mLiveReceiver = new LiveReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("live_static_data_broadcast");
        intentFilter.addAction("live_dynamic_data_broadcast");
        intentFilter.addAction("live_no_data_broadcast");
        // With a permission given, only senders holding LiveConstant.LIVE_DATA_PERMISSION can
        // deliver these three actions to this receiver.
        registerReceiver(mLiveReceiver, intentFilter, LiveConstant.LIVE_DATA_PERMISSION, null);
        registerLiveSubscribeReceiver();
        if (VDNetworkUtil.isNetworkConnected(this)) {
            if (!mPullToRefreshListView.isRefreshing()) {
                // The refreshing indicator is posted 300 ms later, while loadData below starts the
                // requests at once.
                mPullToRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListView.setRefreshing();
                    }
                }, 300);
            }

            loadData();
        } else {
            // Without a network the offline view is shown and no request is made.
            updateOffLineView(true);
        }

    }

    @Override
    protected void loadData() {
        // The two requests finish independently; onRequestSuccess tells their results apart by
        // mModelClass, not by arrival order.
        VDRequestCenter.getInstance().getLiveData(this);
        VDRequestCenter.getInstance().getLiveStatus(this);
    }
    
    @Override
    protected void initToolbar(Toolbar toolbar){
    }
    
    @Override
    public void toolbarClick(View v) {
        // A toolbar tap starts a refresh only if one is not already running.
        if (!mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.setRefreshing();
        }
    }
    
    @Override
    protected int getMenuId(){
        return R.menu.menu_main_activity;
    }
    
    @Override
    protected int getLoginmenuId(){
        return R.id.menu_item_login;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem menuItem){
        int destId = menuItem.getItemId();
        switch(destId){
            case R.id.menu_item_login:
                loginOrLogout();
                break;
            case R.id.menu_item_search:
                startActivity(IntentBuilder.getSearchIntent(this));
                LogEventsManager.logButtonClickedEvent("search");
                break;
            case R.id.menu_item_seeting:
                startActivity(IntentBuilder.getSettingIntent(this));
                break;
            case R.id.menu_item_feedback:
                startActivity(IntentBuilder.getSettingFeedback(this));
                LogEventsManager.logButtonClickedEvent("feedback_nav");
                break;
        }
        // Returns false for every item, including ones handled above.
        return false;
    }
  
    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three registrations made in initData are undone here, with mLiveReceiver on the
        // activity and liveSubscribeReceiver on the LocalBroadcastManager.
        unregisterReceiver(mLiveReceiver);
        unregisterAccountReceiver();
        unregisterLiveSubscribeReceiver();
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        VDLog.d(TAG, "LiveChannel List Request success");
        // Only the static result stops the refresh indicator; a dynamic result just stores data
        // and may merge.
        if (respStruct.mModelClass == LiveStaticDataModel.class) {
            mLiveStaticData = (LiveStaticDataModel) respStruct.mData;

            // The merge needs both halves; if the dynamic one has not come yet, the static data
            // waits in its field.
            if (mLiveDynamicData != null) {
                combineData();
            }

            mPullToRefreshListView.post(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        } else if (respStruct.mModelClass == LiveDynamicDataModel.class) {
            VDLog.d(TAG, "dat_model = " + respStruct.mData.getClass().getName());

            mLiveDynamicData = (LiveDynamicDataModel) respStruct.mData;

            if (mLiveStaticData != null) {
                combineData();
            }
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        VDLog.e(TAG, "LiveChannel List Request failed");
        // Failures of the dynamic request are logged and nothing else.
        if (respStruct.mModelClass == LiveStaticDataModel.class) {
            // A failed static request that is not marked completed is ignored, leaving the
            // indicator running.
            if (respStruct.mRequestCompleted) {
                mPullToRefreshListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
                //频道没有数据时清空列表
                if ("10021".equals(respStruct.mErrorCode)) {
                    if(mAdapter != null){
                        mAdapter.clearData();
                    }
                    
                }
                // The offline view shows when no adapter exists yet or its list is empty; e.g. a
                // failure before any merge gives true.
                updateOffLineView(mAdapter == null ? true : mAdapter.isEmpty());
            }
        }

    }

    private void combineData() {
        // LiveUtil.combine may give null; then the adapter is still created and attached, but it
        // gets no data and the offline view is not updated.
        mFinalLiveData = LiveUtil.combine(mLiveStaticData, mLiveDynamicData);
        // The adapter is made only on the first merge and reused after, so the channel name is set
        // once.
        if (mAdapter == null) {
            mAdapter = new ChannelSubLiveAdapter(this);
            mAdapter.setChannelName(mChannelName);
            mListView.setAdapter(mAdapter);
        }
        if (mFinalLiveData != null) {
            // The merged list and its time field are both handed to the adapter.
            mAdapter.setData(mFinalLiveData.getData(), mFinalLiveData.time);
            VDLog.d(TAG, "combineData combineData");
            updateOffLineView(mAdapter.isEmpty());
        }
    }

    public class LiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Actions are matched case-insensitively against the same three strings registered
                // in initData.
                if ("live_static_data_broadcast".equalsIgnoreCase(intent.getAction())) {
                    // A static broadcast only replaces the stored model; nothing is shown until a
                    // dynamic broadcast or request result arrives.
                    mLiveStaticData = (LiveStaticDataModel) intent
                            .getSerializableExtra("LiveStaticDataModel");
                } else if ("live_dynamic_data_broadcast".equalsIgnoreCase(intent
                        .getAction())) {
                    // The dynamic model is read from the extra named "LiveListData", and it is
                    // merged only if a static model is already held.
                    mLiveDynamicData = (LiveDynamicDataModel) intent
                            .getSerializableExtra("LiveListData");
                    if (mLiveStaticData != null) {
                        combineData();
                    }
                } else if("live_no_data_broadcast".equalsIgnoreCase(intent.getAction())){
                    // A no-data broadcast empties an existing list, and then the offline view
                    // shows because the adapter is empty or absent.
                    if(mAdapter != null){
                        mAdapter.clearData();
                    }
                    updateOffLineView(mAdapter == null ? true : mAdapter.isEmpty());
                }
            }
        }

    }

    private void registerLiveSubscribeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sina.sinavideo.receiver.action.subscribe");
        // Registered on the application's LocalBroadcastManager, so only broadcasts sent through
        // that manager inside this app reach it.
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).registerReceiver(
                liveSubscribeReceiver, intentFilter);
    }

    private void unregisterLiveSubscribeReceiver() {
        LocalBroadcastManager.getInstance(VideoApplication.getInstance()).unregisterReceiver(
                liveSubscribeReceiver);
    }

    private BroadcastReceiver liveSubscribeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 列表在数据到达前尚未创建
            if (mIsPause && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}
