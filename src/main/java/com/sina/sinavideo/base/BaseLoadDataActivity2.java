/*
 * Same hint-versus-data switching as the pull-to-refresh variant, built on BaseActivity's hooks
 * instead. BaseActivity.onCreate calls setContentView(getContentView()), which runs the override
 * here and sets mOfflineHintLayout. It then calls doInitFindView(), which takes mRoot and wires
 * the retry tap. A subclass that overrides doInitFindView without calling super leaves mRoot unset
 * and the hint without a click listener.
 */
package com.sina.sinavideo.base;

import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.view.OfflineHintLayout;

public abstract class BaseLoadDataActivity2 extends BaseActivity {


    protected ViewGroup mRoot;

    private View mSubClassDataView;

    public OfflineHintLayout mOfflineHintLayout;


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs inside BaseActivity.onCreate before doInitFindView, so the listener set there has a
        // layout to attach to.
        mOfflineHintLayout = (OfflineHintLayout) findViewById(R.id.offlineHintLayout);
        if (mOfflineHintLayout == null) {
            mOfflineHintLayout = new OfflineHintLayout(this);
        }
    }

    protected void showLoading() {
        // The null check lets this be called before setContentView has assigned the layout.
        if (mOfflineHintLayout != null) {
            mOfflineHintLayout.startLoadingAnim();
        }
    }

    @Override
    public void doInitFindView() {
        mRoot = obtainRootView();
        mOfflineHintLayout.setOnHintViewClickerListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOfflineHintLayout.startLoadingAnim();
                if (VDNetworkUtil.isNetworkConnected(BaseLoadDataActivity2.this)) {
                    loadData();
                } else {
                    // Removing a pending runnable first makes repeated offline taps restart the
                    // 500 ms delay instead of stacking toasts.
                    mOfflineHintLayout.removeCallbacks(tipsRunnable);
                    mOfflineHintLayout.postDelayed(tipsRunnable, 500);
                }

            }
        });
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
            targetVisibleView().setVisibility(View.VISIBLE);

            // Attached once; a layout from the inflated view or from an earlier call already has a
            // parent.
            if (mOfflineHintLayout.getParent() == null && mRoot != null) {
                mRoot.addView(mOfflineHintLayout, lp);
            }
            if (mSubClassDataView != null) {
                mSubClassDataView.setVisibility(View.INVISIBLE);
            }
            // Example: dataEmpty true with no network shows the load-fail view; dataEmpty true
            // while connected shows the no-data view.
            if (!VDNetworkUtil.isNetworkConnected(this)) {
                mOfflineHintLayout.showLoadFailView();
            } else {
                mOfflineHintLayout.showNoDataView();
            }
        } else {
            if (targetVisibleView() != null) {
                // Hidden with GONE rather than removed, so a later empty result shows the same
                // view again.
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

    private Runnable tipsRunnable = new Runnable() {

        @Override
        public void run() {
            VDToastUtil.showShortToast(R.string.str_alert_network_disconnect);
            mOfflineHintLayout.stopLoadingAnim();
        }
    };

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
     *
     * @return 无数据界面的负载布局
     */
    protected abstract ViewGroup obtainRootView();

}
