/*
 * Base screen for a user-center list of videos that lets the user switch into a multi-select edit
 * mode and delete the chosen rows. Subclasses supply the row count, the loaded data, adapter
 * refresh, network reactions and the action for a normal tap. This class owns the toolbar edit
 * item, the bottom bar with its choose-all and delete buttons, and the set of chosen item ids. A
 * tap or long-press on a row goes through handlerClick, which either toggles the row's id in the
 * set and refreshes the bottom bar, or forwards the tap to itemClick. Data comes through loader id
 * 0, which wraps obtainDataInActivity, and onResume calls requery each time the screen returns.
 */
package com.sina.sinavideo.logic.mine;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.util.DataLoader;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseUserCenterVideoListActivity<T extends VideoListHolder, D> extends
        BaseToolbarActivity implements View.OnClickListener, NetworkBroadcastReceiver.NetworkNotifyListener,
        BaseViewHolder.IViewHolderListener<T>, LoaderManager.LoaderCallbacks<D> {

    /**
     * Ids of the currently chosen rows. Being static, it is shared by every instance of every
     * subclass; whenAdd and whenRemove edit it, and cancelAll and onDestroy empty it.
     */
    protected static final Set<Integer> sCHOOSEITEMIDS = new HashSet<>();

    protected RecyclerView mRecyclerView;

    private TextView mCommonChooseBottomDel;

    private TextView mCommonChooseChooseAll;

    private View mCommonChooseBottomLayout;

    /**
     * True while in multi-select edit mode. setList2ChoiceModeMultiple sets it, hideSelectUi
     * clears it, and handlerClick and activityBindHolder branch on it.
     */
    private boolean editMole = false;

    /**
     * Number of rows in the list; changeChooseSizeUi compares the selection size against it to
     * decide whether every row is chosen.
     */
    protected abstract int getDateCount();

    protected abstract D obtainDataInActivity(Context context);

    protected abstract void notifyAdapter();

    protected abstract void networkConnected(boolean isWifi);

    protected abstract void itemClick(T holdet);

    protected abstract void chooseAll();

    protected abstract int getTitleRes();

    protected abstract void requery();

    @Override
    protected void findView(View parent) {
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.rv_data);
        mCommonChooseBottomLayout = findViewById(R.id.common_choose_bottom_layout);
        mCommonChooseBottomDel = (TextView) findViewById(R.id.common_choose_bottom_del);
        mCommonChooseChooseAll = (TextView) findViewById(R.id.common_choose_bottom_choose_all);
        mCommonChooseChooseAll.setText(R.string.bottom_choose_all);
        // The tag holds the same string id as the label, and onClick reads the tag to choose
        // between selecting all and cancelling, so text and tag are always changed together.
        mCommonChooseChooseAll.setTag(R.string.bottom_choose_all);
        mCommonChooseChooseAll.setOnClickListener(this);
        mCommonChooseBottomDel.setOnClickListener(this);
        initRecycleView(mRecyclerView);
        // Registers for network changes; onDestroy removes this listener again.
        VDNetworkMonitorUtil.addListener(this);
    }

    protected void initRecycleView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onDestroy() {
        VDNetworkMonitorUtil.removeListener(this);
        // Emptying the static set here keeps a closed screen's selection from carrying over into
        // the next instance.
        sCHOOSEITEMIDS.clear();
        destroyLoader();
        super.onDestroy();
    }

    protected void showSelectUi() {
        // Only the first call while the bar is hidden swaps the toolbar title to the cancel text;
        // later calls do nothing.
        if (mCommonChooseBottomLayout.getVisibility() != View.VISIBLE) {
            changeToolbarMenu();
            mCommonChooseBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves edit mode, empties the selection and refreshes the adapter through cancelAll, then
     * hides the bar. The toolbar title is not restored here; resetToolbarMenu and onMenuItemClick
     * do that.
     */
    protected void hideSelectUi() {
        editMole = false;
        cancelAll();
        mCommonChooseBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the bottom bar from the selection size. With 3 of 3 rows chosen, the delete button
     * takes the c_1f7eea colour, its label is formatted with 3, and choose-all flips to its cancel
     * text. With 0 chosen on an empty list, the chooseSize != 0 check keeps the plain choose-all
     * text.
     */
    public void changeChooseSizeUi() {
        int chooseSize = sCHOOSEITEMIDS.size();
        if (chooseSize == 0) {
            mCommonChooseBottomDel.setBackgroundColor(getResources().getColor(R.color.c_c0c0c0));
        } else {
            mCommonChooseBottomDel.setBackgroundColor(getResources().getColor(R.color.c_1f7eea));
        }
        mCommonChooseBottomDel.setText(getString(R.string.bottom_delete, chooseSize));
        if (chooseSize != 0 && chooseSize == getDateCount()) {
            mCommonChooseChooseAll.setText(R.string.bottom_cancel_choose_all);
            mCommonChooseChooseAll.setTag(R.string.bottom_cancel_choose_all);
        } else {
            mCommonChooseChooseAll.setText(R.string.bottom_choose_all);
            mCommonChooseChooseAll.setTag(R.string.bottom_choose_all);
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(getTitleRes());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_choose_bottom_choose_all: {

                // 改变tab显示
                if (v.getTag() != null) {
                    Integer resId = (Integer) v.getTag();
                    switch (resId) {
                        case R.string.bottom_choose_all: {
                            chooseAll();
                            mCommonChooseChooseAll.setText(R.string.bottom_cancel_choose_all);
                            mCommonChooseChooseAll.setTag(R.string.bottom_cancel_choose_all);
                        }
                            break;
                        case R.string.bottom_cancel_choose_all: {
                            cancelAll();
                            mCommonChooseChooseAll.setText(R.string.bottom_choose_all);
                            mCommonChooseChooseAll.setTag(R.string.bottom_choose_all);
                        }
                            break;
                        default:
                            break;
                    }
                }
                // Runs after either branch, so the delete count and colour match the new
                // selection.
                changeChooseSizeUi();
                break;
            }
            case R.id.common_choose_bottom_del:
                // Delete does nothing while the selection is empty.
                if (sCHOOSEITEMIDS.size() > 0) {
                    onDeletePressed();
                }
                break;
            default:
                break;
        }

    }

    private void setList2ChoiceModeMultiple() {
        editMole = true;
        showSelectUi();
    }

    /**
     * The base version only leaves edit mode. Because resetToolbarMenu empties the selection set,
     * an override that deletes items has to read sCHOOSEITEMIDS before calling it.
     */
    public void onDeletePressed() {
        resetToolbarMenu();
    }

    @Override
    public void onBackPressed() {
        // 列表中"编辑"状态，仅退出此状态
        if (mCommonChooseBottomLayout.getVisibility() == View.VISIBLE) {
            resetToolbarMenu();
        } else {
            // If the superclass back handling throws IllegalStateException, the trace is printed
            // and the activity is finished directly instead.
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    public void whenAdd(T holder) {
        sCHOOSEITEMIDS.add(holder.id);
    }

    public void whenRemove(T holder) {
        sCHOOSEITEMIDS.remove(holder.id);
    }

    protected void cancelAll() {
        sCHOOSEITEMIDS.clear();
        notifyAdapter();
    }

    /**
     * Enables the edit menu item only when size is positive.
     */
    protected void updateEditUi(int size) {
        getMenuItem(getEditIndex()).setEnabled(size > 0);
    }

    @Override
    public void wifiConnected() {
        networkConnected(true);
    }

    @Override
    public void mobileConnected() {
        networkConnected(false);
    }

    /**
     * Losing connectivity is ignored. Only wifi and mobile connections reach networkConnected,
     * with true passed for wifi.
     */
    @Override
    public void nothingConnected() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is queried again on every resume, not only on first start.
        requery();
    }

    @Override
    public void holderOnClickListener(T holdet, int position) {
        handlerClick(holdet);
    }

    @Override
    public void holderOnLongClickListener(T holdet, int position) {
        // A long-press enters edit mode first, so the pressed row becomes the first chosen one.
        // For example, long-pressing the row with id 5 shows the bottom bar, adds 5 to the set,
        // labels delete with 1 and checks the row.
        setList2ChoiceModeMultiple();
        handlerClick(holdet);
    }

    private void handlerClick(T holdet) {
        //编辑模式下的逻辑
        if (editMole) {
            boolean contains = contain(holdet.id);
            if (contains) {
                whenRemove(holdet);
                changeChooseSizeUi();
            } else {
                whenAdd(holdet);
                changeChooseSizeUi();
            }
            // contains holds the state before the toggle, so the row ends up checked exactly when
            // its id was just added.
            holdet.setCheck(!contains);
        } else {
            itemClick(holdet);
        }
    }

    public boolean isEditMole() {
        return editMole;
    }

    public boolean contain(Integer id) {
        return sCHOOSEITEMIDS.contains(id);
    }

    /**
     * Called when a holder is bound, so recycled rows show the right check state. Outside edit
     * mode every row is unchecked, whatever ids are still in the set.
     */
    public void activityBindHolder(T holder) {
        if (isEditMole()) {
            holder.setCheck(contain(holder.id));
        } else {
            holder.setCheck(false);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_edit:
                CharSequence tempString = item.getTitle();
                // The edit item's current title picks the action. The edit title enters edit mode,
                // while the cancel title set by changeToolbarMenu leaves it and puts the edit
                // title back.
                if (tempString.equals(getResources().getString(getEditTitleResId()))) {
                    setList2ChoiceModeMultiple();
                    changeChooseSizeUi();
                } else if (tempString.equals(getResources().getString(R.string.video_list_title_choose_revocation))) {
                    hideSelectUi();
                    item.setTitle(getEditTitleResId());
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_video_list;
    }

    @Override
    protected int getLoginmenuId() {
        return 0;
    }

    /**
     * Index of the edit item among the toolbar menu items, shared by updateEditUi,
     * changeToolbarMenu and resetToolbarMenu.
     */
    protected int getEditIndex() {
        return 0;
    }

    protected void changeToolbarMenu() {
        MenuItem tempItem = getMenuItem(getEditIndex());
        tempItem.setTitle(R.string.video_list_title_choose_revocation);
    }

    protected void resetToolbarMenu() {
        //重置列表视图
        hideSelectUi();
        MenuItem actionMenuItemView = getMenuItem(getEditIndex());
        // Skips restoring the title when no menu item is found at the edit index.
        if (actionMenuItemView != null) {
            actionMenuItemView.setTitle(getEditTitleResId());
        }
    }

    protected int getEditTitleResId() {
        return R.string.video_list_title_edit;
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }


    @Override
    public final Loader<D> onCreateLoader(int id, Bundle args) {
        // Because this method is final, every loader wraps obtainDataInActivity, and subclasses
        // supply data without writing a loader of their own.
        return new DataLoader<D>(BaseUserCenterVideoListActivity.this) {
            @Override
            public D obtainData(Context context) {
                return obtainDataInActivity(context);
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {

    }

    public void startLoader() {
        // Always uses loader id 0. The first call creates it with initLoader; later calls use
        // restartLoader, so data is loaded again rather than reusing the earlier result.
        Loader loader = getLoaderManager().getLoader(0);
        if (loader == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    public void destroyLoader() {
        getLoaderManager().destroyLoader(0);
    }

}
