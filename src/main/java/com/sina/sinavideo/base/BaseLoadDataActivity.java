/*
 * Toolbar activity base that switches between a data view and an offline hint covering empty or
 * failed loads, with pull-to-refresh support. setContentView finds or creates the hint layout.
 * findView takes the root from obtainRootView() and wires the hint's retry tap.
 * updateOffLineView(dataEmpty) then shows either the hint or the view from obtainDataView().
 * DataPtrHandler allows a pull only when the data is not empty and the network is up, and calls
 * loadData() when a refresh starts.
 */
package com.sina.sinavideo.base;

import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.view.OfflineHintLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseLoadDataActivity extends BaseToolbarActivity {


    protected ViewGroup mRoot;

    private View mSubClassDataView;

    public OfflineHintLayout mOfflineHintLayout;

    protected DataPtrHandler mPtrHandler;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up right after inflation so findView can attach its click listener; a layout
        // without this id gets a detached instance that updateOffLineView later adds to mRoot.
        mOfflineHintLayout = (OfflineHintLayout) findViewById(R.id.offlineHintLayout);
        if (mOfflineHintLayout == null) {
            mOfflineHintLayout = new OfflineHintLayout(this);
        }
    }

    @Override
    protected void findView(View parent) {
        mRoot = obtainRootView();
        mOfflineHintLayout.setOnHintViewClickerListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOfflineHintLayout.startLoadingAnim();
                if (VDNetworkUtil.isNetworkConnected(BaseLoadDataActivity.this)) {
                    loadData();
                } else {
                    // Removing a pending runnable first makes repeated offline taps restart the
                    // 500 ms delay instead of stacking toasts.
                    mOfflineHintLayout.removeCallbacks(tipsRunnable);
                    mOfflineHintLayout.postDelayed(tipsRunnable, 500);
                }

            }
        });
        mPtrHandler = new DataPtrHandler();
    }

    /**
     * 展示无数据界面，加载失败界面，或者加载数据界面
     *
     * @param dataEmpty
     */
    protected void updateOffLineView(boolean dataEmpty) {
        if (mSubClassDataView == null) {
            // Fetched on the first call and cached once non-null; obtainDataView() is asked again
            // while it returns null.
            mSubClassDataView = obtainDataView();
        }
        mOfflineHintLayout.stopLoadingAnim();
        if (dataEmpty) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // targetVisibleView() lets a subclass show a different view; by default it is the hint
            // layout itself.
            targetVisibleView().setVisibility(View.VISIBLE);

            if (mOfflineHintLayout.getParent() == null && mRoot != null) {
                mRoot.addView(mOfflineHintLayout, lp);
            }
            if (mSubClassDataView != null) {
                mSubClassDataView.setVisibility(View.INVISIBLE);
            }
            if (!VDNetworkUtil.isNetworkConnected(this)) {
                mOfflineHintLayout.showLoadFailView();
            } else {
                mOfflineHintLayout.showNoDataView();
            }
        } else {
            if (targetVisibleView() != null) {
                targetVisibleView().setVisibility(View.GONE);
            }
            if (mSubClassDataView != null) {
                mSubClassDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View targetVisibleView() {
        return mOfflineHintLayout;
    }

    /**
     * Runs 500 ms after an offline retry tap: shows the disconnect toast and stops the loading
     * animation.
     */
    private Runnable tipsRunnable = new Runnable() {

        @Override
        public void run() {
            VDToastUtil.showShortToast(R.string.str_alert_network_disconnect);
            mOfflineHintLayout.stopLoadingAnim();
        }
    };

    /**
     * 拖动刷新的相关处理。注意，要设置 dataEmpty
     *
     */
    public class DataPtrHandler implements PtrHandler {


        public void setDataEmpty(boolean dataEmpty) {
            this.dataEmpty = dataEmpty;
        }


        /**
         * Defaults to false, so pulling is allowed until setDataEmpty(true) is called.
         */
        boolean dataEmpty;

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View header) {
            // Example: with dataEmpty true or no network this returns false at once; otherwise
            // PtrDefaultHandler decides whether the content can be pulled down.
            boolean canPull = !dataEmpty && VDNetworkUtil.isNetworkConnected(BaseLoadDataActivity.this);
            if (canPull) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, header);
            }
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            loadData();
        }
    }

    /**
     * 加载数据的操作
     */
    protected abstract void loadData();

    /**
     * 请求完成后来，需要隐藏的数据界面
     *
     * @return 数据界面
     */
    protected abstract View obtainDataView();

    /**
     * 无数据界面的负载布局
     * @return  无数据界面的负载布局
     */
    protected abstract ViewGroup obtainRootView();

}
