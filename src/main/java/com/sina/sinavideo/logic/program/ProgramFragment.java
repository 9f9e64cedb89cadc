/*
 * Shows the program list in a pull-to-refresh ListView backed by ProgramAdapter2. Each load
 * requests the program list through VDRequestCenter. On success the adapter data is replaced and
 * the refresh ends; on failure the refresh ends with the error message; both cases update the
 * offline view. Clicking a row opens the program detail screen, logs the click and stores the
 * program's current title in the program_new_flag preferences, so the adapter hides that row's new
 * badge on the next redraw.
 */
package com.sina.sinavideo.logic.program;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.logic.program.model.ProgramModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.SharePreferenceUtil;

/**
 * 精选->节目fragment
 */
public class ProgramFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = ProgramFragment.class.getSimpleName();

    private ProgressBar mProgressBar;
    private ProgramAdapter2 mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private View mFooterView;
    private SharePreferenceUtil mSharePreferenceUtil;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter and preferences are created here, before onViewCreated attaches the adapter
        // to the list.
        mAdapter = new ProgramAdapter2();
        mSharePreferenceUtil = new SharePreferenceUtil(VideoApplication.getInstance(),
                "program_new_flag");
        return inflater.inflate(R.layout.fragment_program, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mRoot = (ViewGroup) getActivity().findViewById(R.id.root);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mSubClassAdapterListView = mPullToRefreshListView;
        mListView.setOnItemClickListener(this);
        // Gap footer after the last row; hasData toggles its visibility.
        mFooterView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.list_footer_gap, null);
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });
        // The progress bar is hidden before the first load starts.
        mProgressBar.setVisibility(View.GONE);
        // The first load passes true as the initial-request flag; pull-to-refresh passes false.
        loadData(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        if (respStruct.mModelClass == ProgramModel.class) {
            ProgramModel programModel = (ProgramModel) respStruct.mData;

            mAdapter.setData(programModel.getData());
            // onRefreshComplete is queued on the view's message queue instead of being called
            // inside this callback.
            mPullToRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
            updateOffLineView();
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        // Only completed failures are handled; they end the refresh with the error message.
        if (respStruct.mRequestCompleted) {
            RefreshUtil.refreshFail(mPullToRefreshListView, respStruct.mErrorMsg);
            updateOffLineView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer was added without data, so its row yields null here and the null check skips
        // it.
        ProgramInfo programInfo = (ProgramInfo) parent.getItemAtPosition(position);
        if (programInfo != null) {
            getActivity().startActivity(IntentBuilder.getProgramDetailIntent(getActivity(), programInfo));
            LogEventsManager.logColumnClickedEvent(programInfo.getProgram_id(), programInfo.getTitle());
            // Storing the current title makes ProgramAdapter2.hasUpdate return false for this
            // program until its title changes; the notify call redraws the badge.
            mSharePreferenceUtil.writeStringValue(programInfo.getProgram_id(), programInfo.getTitle());
            mAdapter.notifyDataSetChanged();
        }
    }

    //网络请求数据
    private void loadData(boolean isInitRequest) {
        // isInitRequest goes in the second argument; the third is always true here.
        VDRequestCenter.getInstance().getProgramList(this, isInitRequest, true);
    }

    @Override
    protected boolean hasData() {
        boolean hasData = false;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            hasData = true;
        }
        // INVISIBLE keeps the footer's layout space while the list is empty.
        mFooterView.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
        return hasData;
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    @Override
    public void pullToRefresh() {
        // There is no null check here, so this must only run after onViewCreated has set
        // mPullToRefreshListView.
        if (!mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.setRefreshing();
        }
    }
}
