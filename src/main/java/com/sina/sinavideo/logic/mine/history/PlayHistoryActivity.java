/*
 * Shows the user's play history as a list grouped under sticky date headers, with multi-select
 * deletion and a path into playback. initData builds a PlayHistoryAdapter and a
 * PlayHistoryHeaderAdapter that share one list, so refilling the row data also refreshes the
 * grouping. Loading goes through obtainDataInActivity, which queries stored history newest first
 * and fills the adapter; onLoadFinished then redraws. Deletion takes the selected ids from the
 * inherited sCHOOSEITEMIDS, removes those rows from the database, reloads and redraws. After
 * onDestroy the adapter is null, so most callbacks check it before use.
 */
package com.sina.sinavideo.logic.mine.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.db.operator.VideoDetailsOperator;
import com.sina.sinavideo.logic.mine.BaseUserCenterVideoListActivity;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;

import java.util.List;

public class PlayHistoryActivity extends BaseUserCenterVideoListActivity<PlayHistoryVideoHolder, List<PlayHistory>> {

    private static final String TAG = PlayHistoryActivity.class.getSimpleName();
    private View tv_data_empty;
    private StickyHeadersItemDecoration mPinner;
    private PlayHistoryHeaderAdapter mHeaderAdapter;

    private Dialog mDeleteMultDialog;

    private PlayHistoryAdapter mAdapter;

    @Override
    protected void onDestroy() {
        // The adapter's lists are cleared and the field is nulled before the base teardown, and
        // later callbacks test for null.
        mAdapter.destory();
        mAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        tv_data_empty = findViewById(R.id.tv_data_empty);
    }

    @Override
    protected void initData() {
        // The anonymous subclass forwards each bind to activityBindHolder, so base-activity row
        // state is applied after the adapter has filled the row.
        mAdapter = new PlayHistoryAdapter() {
            @Override
            public void bindHolder(PlayHistoryVideoHolder holder) {
                activityBindHolder(holder);
            }
        };
        mAdapter.setIViewHolderListener(this);
        mRecyclerView.setAdapter(mAdapter);

        //item分组显示处理
        mHeaderAdapter = new PlayHistoryHeaderAdapter();
        // Passes the adapter's own list object, not a copy; PlayHistoryAdapter.setAdapterData
        // refills that list in place, so headers keep matching rows without calling this again.
        mHeaderAdapter.setAdapterData(mAdapter.getData());

        // The decoration takes header ids from mHeaderAdapter and places headers over mAdapter's
        // rows in mRecyclerView.
        mPinner = new StickyHeadersBuilder()
                .setAdapter(mAdapter)
                .setRecyclerView(mRecyclerView)
                .setStickyHeadersAdapter(mHeaderAdapter)
                .build();
        mRecyclerView.addItemDecoration(mPinner);
    }

    @Override
    public void notifyAdapter() {
        if (mAdapter != null) {
            // Unchecks the row views before the redraw so no stale check state remains visible.
            mAdapter.clearSelectAll();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void chooseAll() {
        // Adds every row's id to the shared selection, skipping null items, then redraws so the
        // checks show.
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            PlayHistory item = mAdapter.getItem(i);
            if (item != null) {
                sCHOOSEITEMIDS.add(item.getId());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The cancel button deletes nothing: gotoDelete(true) only runs the base delete handling,
        // and then the dialog closes.
        case R.id.button_cancel:
            gotoDelete(true);
            mDeleteMultDialog.dismiss();
            break;
        case R.id.button_sure:
            // 确定删除
            gotoDelete(false);
            mDeleteMultDialog.dismiss();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onDeletePressed() {
        int size = sCHOOSEITEMIDS.size();
        // Two or more selected ids show a confirmation dialog, inflated once and reused; one or
        // zero selections delete at once with no prompt.
        if (size > 1) {
            if (mDeleteMultDialog == null) {
            	View view = getLayoutInflater().inflate(R.layout.dialog_offline_mult_del, null);
                view.findViewById(R.id.button_cancel).setOnClickListener(this);
                view.findViewById(R.id.button_sure).setOnClickListener(this);
                mDeleteMultDialog = new AlertDialog.Builder(this).setView(view).create();
            }
            mDeleteMultDialog.show();
        } else {
            gotoDelete(false);
        }
    }

    private void gotoDelete(boolean cancelDelete) {
        if (cancelDelete) {
            super.onDeletePressed();
        } else {
            // Example: selected ids 3 and 7 build "'3','7',", and the substring drops the last
            // comma to give "'3','7'" for delPlayHistory. Each id is also logged as a "del"
            // history event.
            int size = sCHOOSEITEMIDS.size();
            VDToastUtil.showShortToast(getResources()
                    .getString(R.string.activity_offline_delete_count, size));
            String ids = "";
            for (Integer id : sCHOOSEITEMIDS) {
                ids += "'" + id + "',";
                LogEventsManager.logHistoryEvent("del", String.valueOf(id));
            }

            ids = ids.substring(0, ids.length() - 1);
            int delIds = VideoDetailsOperator.delPlayHistory(
                    getApplicationContext(), ids);
            // The base delete handling runs after the rows are removed; only a positive
            // deleted-row count reloads the list through afterDel.
            super.onDeletePressed();
            VDLog.d(TAG, "ids === " + ids + " --- delIds = " + delIds);
            if (delIds > 0) {
                afterDel();
            }
        }
    }

    @Override
    public void requery() {
        startLoader();
    }

    @Override
    public void networkConnected(boolean isWifi) {
        if (mAdapter != null) {
            mAdapter.setThumbViewTagEmpty();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.activity_history_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_history;
    }

    @Override
    protected void itemClick(PlayHistoryVideoHolder holder) {
        if (mAdapter != null) {
            // The holder's layout position selects its entry; an entry that cannot play still logs
            // the click but opens nothing, because intent stays null.
            PlayHistory playHistory = mAdapter.getItem(holder.getLayoutPosition());
            if (playHistory != null) {
                String from_tab = "usercenter";
                String from_subtab = "历史";
                String from_module = "";
                String content_type = "video";
                String content_name = playHistory.getVideoName();
                String content_id = playHistory.getVideoId();
                LogEventsManager.logDetailClickedEvent(from_tab, from_subtab,
                        from_module, content_type, content_name, content_id);
                LogEventsManager.logHistoryEvent("detail", holder.vid);
                Intent intent = null;
                if (playHistory.canPlay()) {
                    // 历史记录
                    intent = IntentBuilder.getPlayVideoIntent(this,
                            playHistory.getVideoId(), from_tab, from_subtab,
                            from_module);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public int getDateCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    protected List<PlayHistory> obtainDataInActivity(Context context) {
        // Replaces the adapter's rows with stored history sorted by last_time, newest first, and
        // returns the adapter's own list; with no adapter it returns null.
        if (mAdapter != null) {
            mAdapter.setAdapterData(VideoDetailsOperator
                    .getPlayHistoryToList(getApplicationContext(),
                            "last_time DESC"));
            return mAdapter.getData();
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<PlayHistory>> loader,
            List<PlayHistory> data) {
        // The data argument is not used, because obtainDataInActivity has already put these rows
        // into the adapter.
        updateUI();
    }

    private void afterDel() {
        // Reloads from the database instead of removing rows locally, so the list and headers
        // match what the store now holds.
        mAdapter.setAdapterData(VideoDetailsOperator
                .getPlayHistoryToList(getApplicationContext(),
                        "last_time DESC"));
        updateUI();
    }

    private void updateUI() {
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getItemCount();
            mAdapter.notifyDataSetChanged();
        }
        // updateEditUi receives the row count, and the empty view is visible only when that count
        // is zero.
        updateEditUi(count);

        boolean isShow = count == 0;
        tv_data_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
