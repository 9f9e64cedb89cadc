/*
 * Shows the channel grid by reading channel rows from a content provider through a CursorLoader
 * and handing them to ChannelAdapter. Loading starts in onViewCreated when the adapter is empty
 * and the launch manager is not busy. It starts again when the launch manager broadcasts that the
 * app config is ready; that receiver is registered in onCreate and unregistered in onDestroy. Each
 * load hides the grid behind a progress bar. onLoadFinished converts every row to a ChannelItem,
 * replaces the adapter's list and swaps the views back.
 */
package com.sina.sinavideo.logic.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.ChannelColumns;
import com.sina.sinavideo.db.operator.ChannelOperator;
import com.sina.sinavideo.logic.launch.LaunchManager;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private static final String TAG = ChannelFragment.class.getSimpleName();
    private ChannelRecylerView mGirdRecyclerView;
    private ProgressBar mProgressBar;
    private Cursor mCursor;
    private ChannelAdapter mAdapter;
    /**
     * Id of the single loader this fragment uses; loadData and onDestroy both destroy the loader
     * by this id.
     */
    private int mLoadId = 1;
    private LoaderManager mLoadManager = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadManager = getLoaderManager();
        // The adapter is created once per fragment, not per view, so channels outlive a rebuilt
        // view and onViewCreated can skip reloading.
        mAdapter = new ChannelAdapter(getActivity());
        LaunchManager.getInstance().registerReceiver(mReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel ,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mGirdRecyclerView = (ChannelRecylerView) view.findViewById(R.id.channel_recyclerview_g);
        mGirdRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        mGirdRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGirdRecyclerView.setAdapter(mAdapter);
        boolean isLoading = LaunchManager.getInstance().isLaunchLoading();
        // Loads only when there is nothing to show and launch is not still loading. While launch
        // is loading, the load is left to mReceiver's config-ready handler. Otherwise the items
        // already held are rebound to the new view.
        if(mAdapter.getItemCount() <=0 && !isLoading){
            loadData();
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        VDLog.d(TAG, TAG + " onDestroy");
        super.onDestroy();
        getLoaderManager().destroyLoader(mLoadId);
        LaunchManager.getInstance().unregisterReceiver(mReceiver);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }


    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        VDLog.e(TAG, "requestAppConfig  onRequestFail" );
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        VDLog.d(TAG, TAG + " onCreateLoader");
        CursorLoader loader = new CursorLoader(getActivity(),ChannelColumns.CONTENT_URI, null, null, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // The cursor is kept so onLoaderReset can close it later.
        mCursor = c;
        if(c != null){
            try{
                // moveToFirst returns false on an empty cursor. With no rows, addChannels is not
                // called and the old grid is kept, but the views are still switched below.
                if(!c.isClosed() && c.moveToFirst()){
                    ArrayList<ChannelItem> mChannelList = new ArrayList<>();
                    do{
                        ChannelItem item = ChannelOperator.createItem(c);
                        mChannelList.add(item);
                    }while (c.moveToNext());
                    // addChannels clears before inserting, so this replaces the shown channels
                    // rather than appending to them.
                    mAdapter.addChannels(mChannelList);
                }
            }catch(Exception e){
                // A failure mid-read is only printed. Rows read so far are dropped because
                // addChannels runs after the loop, and the views below still switch.
                e.printStackTrace();
            }
        }

        // 显示频道列表，隐藏加载框
        mGirdRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected void loadData() {
        // 隐藏频道列表，显示加载框
        mGirdRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Destroying the loader before initLoader forces a fresh query; initLoader on an existing
        // id would reuse that loader and its last result.
        getLoaderManager().destroyLoader(mLoadId);
        mLoadManager.initLoader(mLoadId, null, this);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the config-ready action reloads; any other action reaching this receiver is
            // ignored.
            if("com.sina.sinavideo.intent.action.APP_CONFIG_READY".equals(action)){
                loadData();
            }
        }
    };

}
