/*
 * Shows one sub-channel's videos in a pull-to-refresh list. initData reads the "title" and "id"
 * extras, wires ChannelSubAdapter to the inner ListView and, when online, puts the header into
 * refreshing state after 500 ms, which fires the refresh listener and so loadData. loadData asks
 * VDRequestCenter for the sub-channel list with this activity as callback. onRequestSuccess
 * flattens a ChannelSubItem into the adapter's item list, suggestion block first, then the complex
 * blocks. Both result callbacks close the refresh header and update the offline view and footer
 * from what the adapter holds.
 */
package com.sina.sinavideo.logic.channel.sub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseLoadDataActivity;
import com.sina.sinavideo.common.model.VideoListItemType;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.request.VDRequestCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class drives the layout, views and loading through the overridden hooks; only the
 * result callbacks below touch data.
 */
public class ChannelSubActivity extends BaseLoadDataActivity {
    private static final String TAG = "ChannelSubActivity";

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;
    private View mFooterView;

    private ChannelSubAdapter mAdapter;
    /**
     * Shared with the adapter, which passes it on to wheel holders; onDestroy clears everything
     * still queued on it.
     */
    private Handler mHandler;

    /**
     * Read from the "id" extra; Bundle.getInt gives 0 when the key is absent.
     */
    private int mChannelId;
    private String mChannelName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_channel_sub;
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
        // The pull-to-refresh widget wraps this ListView, and obtainDataView returns the inner
        // list rather than the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setFooterDividersEnabled(false);

        // The footer is inflated without a parent and stays GONE until a result sets it to VISIBLE
        // or INVISIBLE. It is added here, before initData calls setAdapter, which older ListView
        // versions require.
        mFooterView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.list_footer_gap,
                null);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Falls back to the tab_channel string when no "title" extra is given; the same name is
        // handed to the adapter as the holders' sub-tab name.
        mChannelName = bundle.getString("title", getString(R.string.tab_channel));
        mChannelId = bundle.getInt("id");

        changeTitle(mChannelName);

        mHandler = new Handler();
        mAdapter = new ChannelSubAdapter(this, mHandler);
        mAdapter.setChannelName(mChannelName);
        mListView.setAdapter(mAdapter);

        // Both a user's pull and the programmatic setRefreshing calls end up here, so this
        // listener is the only path to loadData in this class.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                VDLog.e(TAG, "onRefresh -----> ");
                loadData();
            }
        });
        registerAccountReceiver();
        if (VDNetworkUtil.isNetworkConnected(this)) {
            // No request is sent directly; 500 ms later the header is set refreshing, and that
            // triggers the listener above.
            mPullToRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.setRefreshing(true);
                }
            }, 500);
        } else {
            // Offline start sends no request at all; a later pull still calls loadData.
            updateOffLineView(true);
        }
    }

    @Override
    protected void loadData() {
        VDLog.d(TAG, "请求二级频道 request mChannelId " + mChannelId);
        // The answer comes back asynchronously through onRequestSuccess or onRequestFail on this
        // activity.
        VDRequestCenter.getInstance().getSubChannelList(this, mChannelId);
    }
    
    @Override
    protected void initToolbar(Toolbar toolbar){
    }
    
    @Override
    public void toolbarClick(View v) {
        // Jumps to the first row and starts a refresh, which reloads through the listener.
        mListView.setSelection(0);
        mPullToRefreshListView.setRefreshing();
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
        // Returns false for every item, handled or not.
        return false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so work posted by the wheel
            // holders cannot run after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterAccountReceiver();
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        // Only responses for ChannelSubItem touch the list; any response still reaches the
        // slow-response check below.
        if (respStruct.mModelClass == ChannelSubItem.class) {
            VDLog.d(TAG, "请求二级频道 onRequestSuccess");
            mPullToRefreshListView.post(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            });

            ChannelSubItem model = (ChannelSubItem) respStruct.mData;

            List<VideoListItemType.IGetDataItemType> list = new ArrayList<VideoListItemType.IGetDataItemType>();

            // The suggestion block is kept only when it has at least one video and is always
            // placed at position 0.
            if (model.suggest_data != null && !model.suggest_data.getVideo_list().isEmpty()) {
                list.add(model.suggest_data);
            }

            if (model.complex_data != null) {
                list.addAll(model.complex_data);
            }

            // Example: suggest_data with zero videos and complex_data null gives an empty list;
            // the adapter keeps its old rows and the offline view is shown.
            boolean isEmpty = list.isEmpty();
            VDLog.d(TAG, "Channel Data is empty ？ " + isEmpty);

            if (!isEmpty) {
                mAdapter.setData(list);
            }

            updateOffLineView(isEmpty);
            // INVISIBLE rather than GONE keeps the footer's space once a result has arrived, even
            // with no rows.
            mFooterView.setVisibility(mAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }

        // Reported only when mResponseTime is strictly above 1000: 1000 is not reported, 1001 is.
        if (respStruct.mResponseTime > 1000) {
            InternalCrosspltHelper.exceptionHandle(new Exception("response slow"), respStruct.mUid,
                    respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime,
                    3);
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        VDLog.e(TAG, "SubChannel List Request failed");

        // The header and views change only when the request has completed; the failure report
        // below is sent in every case.
        if (respStruct.mRequestCompleted) {
            mPullToRefreshListView.post(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
            // Rows from an earlier successful load stay on screen; the offline view appears only
            // when the adapter is empty.
            updateOffLineView(mAdapter.isEmpty());
            mFooterView.setVisibility(mAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            RefreshUtil.refreshFail(respStruct.mErrorMsg);
        }
        InternalCrosspltHelper.exceptionHandle(new Exception(
                "SubChannel List Request failed"), respStruct.mUid, respStruct.mUri,
                respStruct.mHttpStatus, "", respStruct.mResponseTime);
    }
}
