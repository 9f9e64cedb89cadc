/*
 * Screen listing the videos of one subject, or of one channel area when the "key" extra is true.
 * initData reads the extras, wires a SubjectListAdapter to the list and starts a pull-to-refresh
 * when online. loadData requests the first page or, when reached through loadMoreData, the next
 * page from the last_id cursor. onRequestSuccess replaces the list or appends to it, moves the
 * cursor and decides whether paging continues. The loading flag is shared across these calls and
 * marks a paging request in flight.
 */
package com.sina.sinavideo.logic.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseLoadDataActivity;
import com.sina.sinavideo.common.ui.adapter.LoadMoreListener;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.request.VDRequestCenter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * @see 专题视频集合界面
 */
public class SubjectVideoListActivity extends BaseLoadDataActivity implements LoadMoreListener {

    private static final String TAG = SubjectVideoListActivity.class.getSimpleName();
    public static final String EXTRA_MODULE_NAME = "module_name";
    public static final String EXTRA_SUB_TAB_NAME = "sub_tab_name";

    private ListView mListView;
    private PtrFrameLayout mFrame;
    private SubjectListAdapter mAdapter;
    private Handler mHandler;

    /**
     * Only one of these two ids is filled, chosen by mIsChannel in initData.
     */
    private int mSubjectId;
    private int mChannelId;//专区的channelId

    private String mModuleName;//模块名称；外部传入，为空时使用服务器返回的标题
    private String mSubTabName;//子标签名称；外部传入
    private boolean mIsChannel;

    /**
     * Paging cursor: set to "1" on refresh, replaced by the server's last_id after each success,
     * and sent with the next request.
     */
    private String last_id;
    /**
     * True only while a load-more request is pending; it decides between appending and replacing,
     * and which request gets cancelled.
     */
    private boolean loading;
    /**
     * True only during loadMoreData's call to loadData, which then takes the paging branch.
     */
    private boolean loadMore;
    /**
     * Requested page size; a reply with fewer videos ends paging.
     */
    private static final int mDefaultPageSize = 20;

    private int mRefreshRequestId;
    private int mLoadMoreRequestId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_subject;
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (FrameLayout) findViewById(R.id.root);
    }

    @Override
    protected View obtainDataView() {
        return this.mListView;
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        this.mListView = (ListView) rootView.findViewById(R.id.list);
        this.mFrame = (PtrFrameLayout) this.findViewById(R.id.refresh_ptr_frame);
        RefreshUtil.initPtrFrameLayout(this, mFrame, mPtrHandler);
    }

    @Override
    protected void initData() {
        mHandler = new Handler();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras must be present. The boolean "key" selects channel or subject mode, and "id"
        // goes into the matching id field.
        mIsChannel = extras.getBoolean("key");
        mModuleName = extras.getString(EXTRA_MODULE_NAME);
        mSubTabName = extras.getString(EXTRA_SUB_TAB_NAME);
        if (mIsChannel) {
            mChannelId = extras.getInt("id");
        } else {
            mSubjectId = extras.getInt("id");
        }
        // The title uses the passed module name at first; onRequestSuccess swaps in the server
        // title when this name is empty.
        changeTitle(mModuleName);
        mAdapter = new SubjectListAdapter(this);
        // Origin tab for click logging: "channel" in channel mode, "choice" otherwise.
        mAdapter.setFromTab(mIsChannel ? "channel" : "choice");
        mAdapter.setFromSubTab(mSubTabName);
        mAdapter.setFromModule(mModuleName);
        mListView.setAdapter(mAdapter);
        // The adapter supplies the list's scroll listener and receives paging callbacks through
        // this activity.
        mListView.setOnScrollListener(mAdapter.getOnListViewScrollListener());
        mAdapter.setLoadMoreListener(this);
        registerAccountReceiver();

        // When offline, the offline view is shown and no first load is started.
        if (!VDNetworkUtil.isNetworkConnected(this)) {
            updateOffLineView(true);
            return;
        }
        if (mFrame != null) {
            // autoRefresh is posted to the frame, so it runs after the current setup pass rather
            // than inside it.
            mFrame.post(new Runnable() {

                @Override
                public void run() {
                    mFrame.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {

    }

    /**
     * Scrolls back to the top before refreshing.
     */
    @Override
    public void toolbarClick(View view) {
        if (mFrame != null) {
            mListView.setSelection(0);
            mFrame.autoRefresh();
        }
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_main_activity;
    }

    @Override
    protected int getLoginmenuId() {
        return R.id.menu_item_login;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_item_search:
                intent = IntentBuilder.getSearchIntent(this);
                startActivity(intent);
                LogEventsManager.logButtonClickedEvent("search");
                break;
            case R.id.menu_item_seeting:
                intent = IntentBuilder.getSettingIntent(this);
                startActivity(intent);
                break;
            case R.id.menu_item_feedback:
                intent = IntentBuilder.getSettingFeedback(this);
                startActivity(intent);
                LogEventsManager.logButtonClickedEvent("feedback_nav");
                break;
            case R.id.menu_item_login:
                loginOrLogout();
                break;
            default:
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAccountReceiver();
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        // Only SubjectModel responses are handled; others are ignored.
        if (respStruct.mModelClass == SubjectModel.class) {
            VDLog.d(TAG, "请求专题集合 onRequestSuccess");
            SubjectModel model = (SubjectModel) respStruct.mData;
            if (model != null) {
                if (mModuleName.isEmpty()) {//模块名称为空时使用返回的标题
                    mModuleName = model.title;
                    if (mAdapter != null) {
                        mAdapter.setFromModule(mModuleName);
                    }
                    changeTitle(mModuleName);
                }
                last_id = model.last_id;
                int size = -1;
                if (model.video_list != null) {
                    size = model.video_list.size();
                }
                // Worked cases: cursor "abc" with 20 videos gives true; the same cursor with 12
                // videos gives false; cursor "-1" or empty gives false; and a null list leaves
                // size at -1, which gives false.
                boolean canLoadMore = !TextUtils.isEmpty(last_id) && !last_id.equals("-1") && size >= mDefaultPageSize;
                mAdapter.setCanLoadMore(canLoadMore);
                // Detaching the listener makes the adapter's onLastItemVisible a no-op until the
                // next refresh.
                if (!canLoadMore) {
                    mAdapter.setLoadMoreListener(null);
                    mAdapter.notifyDataSetChanged();
                }
                // A paging reply is appended and the footer text updated; a refresh reply replaces
                // the list. In both cases an empty page leaves the current data in place.
                if (loading) {
                    loading = false;
                    if (size > 0) {
                        mAdapter.addSubjectList(model.video_list);
                    }
                    resultUpdate(true);
                } else {
                    if (size > 0) {
                        mAdapter.setSubjectList(model.video_list);
                    }
                }
            }
            // After any SubjectModel reply, the pull header closes and the offline view appears
            // only when the adapter has nothing to show.
            mListView.setVisibility(View.VISIBLE);
            RefreshUtil.finishRefresh(mFrame);
            mPtrHandler.setDataEmpty(mAdapter.isEmpty());
            updateOffLineView(mAdapter.isEmpty());
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        VDLog.e(TAG, "Subject List Request failed");
        // Only completed requests are handled; other failures leave the state unchanged.
        if (respStruct.mRequestCompleted) {
            mPtrHandler.setDataEmpty(mAdapter.isEmpty());
            // A failed page clears loading and updates the footer with no delay. A failed refresh
            // closes the header and waits for its close duration before the offline view is
            // updated.
            long duration = 0;
            if (loading) {
                loading = false;
                resultUpdate(false);
            } else {
                RefreshUtil.finishRefresh(mFrame);
                duration = mFrame.getDurationToCloseHeader();
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateOffLineView(mAdapter.isEmpty());
                }
            }, duration);
        }
    }

    @Override
    public void loadData() {
        VDLog.d(TAG, "initData getSubjectVideoList ");
        // Refresh branch: cancels a pending paging request, clears loading and restarts the cursor
        // at "1".
        if (!loadMore) {
            if (loading) {
                VDRequestManager.getInstance().cancelRequest(this, mLoadMoreRequestId);
            }
            loading = false;
            last_id = "1";
        } else {
            // Paging branch: returns early when the adapter reports a failed load or a page is
            // already loading; otherwise it cancels the refresh request id and marks loading.
            if (mAdapter.updateLoadIsFailed()) {
                return;
            }
            if (loading) {
                return;
            } else {
                VDRequestManager.getInstance().cancelRequest(this, mRefreshRequestId);
                loading = true;
            }
        }
        // Both branches store the new request id in mLoadMoreRequestId, which the refresh branch
        // cancels while loading is true.
        if (mIsChannel) {
            mLoadMoreRequestId = VDRequestCenter.getInstance().getSubChannelList(this, mChannelId, last_id, mDefaultPageSize);
        } else {
            mLoadMoreRequestId = VDRequestCenter.getInstance().getSubjectVideoList(this, mSubjectId, last_id, mDefaultPageSize);
        }
    }

    /**
     * Passes the page result to the adapter's footer text; it does nothing before the adapter
     * exists.
     */
    private void resultUpdate(boolean succ) {
        if (mAdapter != null) {
            mAdapter.updateLoadMoreText(succ);
        }
    }

    @Override
    public void loadMoreData() {
        loadMore = true;
        loadData();
        loadMore = false;
    }
}
