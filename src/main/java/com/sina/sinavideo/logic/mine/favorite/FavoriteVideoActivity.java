/*
 * Lists the user's favorite videos, lets the user pick some and delete them, and opens one for
 * playback. initData builds an adapter subclass whose getItemCount also toggles the empty view and
 * the edit UI. It then starts an asynchronous query, and the resulting cursor is handed to that
 * adapter. Deleting more than one chosen id first asks for confirmation, and a delete that removes
 * rows requeries the cursor. The chosen ids live in the inherited sCHOOSEITEMIDS collection, which
 * this class shares with its base.
 */
package com.sina.sinavideo.logic.mine.favorite;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.db.column.FavoriteVideoColumns;
import com.sina.sinavideo.db.operator.FavoriteOperator;
import com.sina.sinavideo.logic.mine.BaseUserCenterVideoListActivity;

public class FavoriteVideoActivity extends BaseUserCenterVideoListActivity<FavoriteVideoHolder, Void> {

    private static final String TAG = "FavoriteVideoActivity";
    private static final int CALL_FAVORITE_COUNT_TOKEN = 0;
    /**
     * onQueryComplete does not check the token, so any completed query replaces the adapter's
     * cursor.
     */
    private static final int CALL_FAVORITE_RECORD_TOKEN = 1;
    private FavoriteAdapter mAdapter;
    private FavoriteQueryHandler mQueryHandler;
    private View tv_data_empty;
    private Dialog mDeleteMultDialog;

    @Override
    protected void onDestroy() {
        // With mAdapter null, a query that finishes late closes its cursor instead of handing it
        // to a dead adapter.
        mAdapter = null;
        super.onDestroy();
    }


    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        // The adapter's getItemCount uses this view, so it must be found before the list first
        // asks for a count.
        tv_data_empty = findViewById(R.id.tv_data_empty);
    }

    @Override
    protected void initData() {

        // Starts with no cursor, so the list is empty until the query finishes.
        mAdapter = new FavoriteAdapter(this, null) {

            @Override
            public int getItemCount() {
                int count = super.getItemCount();
                // Each count request refreshes the empty-state view and the edit controls; a count
                // of 0 shows tv_data_empty.
                tv_data_empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                FavoriteVideoActivity.this.updateEditUi(count);
                return count;
            }

            @Override
            public void bindHolder(FavoriteVideoHolder holder) {
                FavoriteVideoActivity.this.activityBindHolder(holder);
            }

        };
        // Set before setAdapter, so the holders created for the list get the activity as their
        // listener.
        mAdapter.setIViewHolderListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mQueryHandler = new FavoriteQueryHandler(getContentResolver());
        // Asks for all columns with no selection or sort, so rows come in the provider's default
        // order.
        mQueryHandler.startQuery(CALL_FAVORITE_RECORD_TOKEN, null, FavoriteVideoColumns.CONTENT_URI, null, null, null, null);

    }

    public class FavoriteQueryHandler extends AsyncQueryHandler {

        public FavoriteQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            if (cursor != null) {
                if (mAdapter != null) {
                    mAdapter.changeCursor(cursor);
                } else {
                    // No adapter remains to own this cursor, so it is closed here.
                    cursor.close();
                }
            }

        }

    }

    @Override
    protected int getTitleRes() {
        return R.string.activity_favorite_video_title;
    }

    @Override
    protected void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel in the confirmation dialog deletes nothing; it only runs the base delete
                // handling.
                gotoDelete(true);
                mDeleteMultDialog.dismiss();
                break;
            case R.id.button_sure:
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
        // More than one chosen id brings up the dialog (e.g. 3 ids); with one or none, deletion
        // runs at once.
        if (sCHOOSEITEMIDS.size() > 1) {
            // The dialog is built on first use and reused afterwards.
            if (mDeleteMultDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_offline_mult_del, null);
                view.findViewById(R.id.button_cancel).setOnClickListener(this);
                view.findViewById(R.id.button_sure).setOnClickListener(this);
                mDeleteMultDialog = new AlertDialog.Builder(this).setView(view).create();
            }
            mDeleteMultDialog.show();
        }
        else {
            gotoDelete(false);
        }
    }



    /**
     * With isCancel true, only the base handler runs; with false, the chosen ids are deleted
     * first.
     */
    private void gotoDelete(boolean isCancel) {
        if (isCancel) {
            super.onDeletePressed();
        } else {
            // The toast shows how many ids were chosen, not how many rows were actually removed.
            VDToastUtil.showShortToast(getResources().getString(R.string.activity_offline_delete_count, sCHOOSEITEMIDS.size()));
            int ret = FavoriteOperator.deleteFavorite(this, sCHOOSEITEMIDS);
            if(ret > 0){
                // Reruns the current cursor's query, so the list reflects the removed rows.
                requery();
            }
            // The base handler runs after the delete in both branches.
            super.onDeletePressed();
        }
    }


    @Override
    protected void chooseAll() {
        // Calling getItemCount here also triggers the override's empty-view and edit-UI update.
        int n = mAdapter.getItemCount();
        Cursor cursor = mAdapter.getCursor();
        if (cursor != null) {
            int id = -1;
            for (int i = 0; i < n; i++) {
                if (cursor.moveToPosition(i)) {
                    // If a move fails, id keeps its previous value, or -1 before any success, and
                    // that value is still added.
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                }
                sCHOOSEITEMIDS.add(id);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getDateCount() {
        // Returns 0 before the adapter is built or after onDestroy clears it.
        return mAdapter==null?0:mAdapter.getItemCount();
    }

    @Override
    protected void requery() {
        if(mAdapter != null && mAdapter.getCursor() != null){
            // Requery refreshes the existing cursor in place; no new cursor goes through
            // onQueryComplete.
            mAdapter.getCursor().requery();
        }
    }

    @Override
    protected void networkConnected(boolean wifi) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_favorite;
    }

    @Override
    protected void itemClick(FavoriteVideoHolder holder) {

        VDLog.d(TAG, "itemClick ==holder.vid = " + holder.vid);

        String fromTab = "usercenter";
        String fromSubTab = "收藏";
        String fromModule = "";
        String detailType = "video";
        String detailTitle = "";
        // The title is read from the view, so when the name is missing, the placeholder text is
        // what gets logged.
        CharSequence title = holder.favorite_video_adapter_item_title.getText();
        if (title != null) {
            detailTitle = title.toString();
        }
        String detailId = holder.vid;
        LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule, detailType, detailTitle,
                detailId);

        // 收藏统计
        LogEventsManager.logFavoriteEvent("detail", String.valueOf(holder.vid));
        // The play intent carries the same tab and module values that were logged above.
        Intent intent = IntentBuilder.getPlayVideoIntent(this, holder.vid,fromTab,fromSubTab,fromModule);
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {
    }

    /**
     * The list is loaded by the query handler, so this returns nothing.
     */
    @Override
    protected Void obtainDataInActivity(Context context) {
        return null;
    }


}
