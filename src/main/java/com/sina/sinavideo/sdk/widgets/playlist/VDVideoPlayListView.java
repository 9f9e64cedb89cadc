package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.video_playersdkv2.R;

/**
 * 播放列表（放在VDVideoPlayListContainer里），点击一项告诉界面的播放列表监听
 */
public class VDVideoPlayListView extends ListView implements VDVideoViewListeners.OnVideoListListener,
		VDVideoViewListeners.OnVideoListVideoInfoListener {

	private VDVideoPlayListAdapter mAdapter;

	public VDVideoPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VDVideoPlayListView);
		int itemLayoutId = ta.getResourceId(R.styleable.VDVideoPlayListView_listItem, 0);
		ta.recycle();
		mAdapter = new VDVideoPlayListAdapter(context, itemLayoutId);
		setAdapter(mAdapter);

		final VDVideoViewController controller = VDVideoViewController.getInstance(context);
		controller.addOnVideoListListener(this);
		controller.addOnVideoListVideoInfoListener(this);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				controller.getExtListener().notifyPlaylistClick(mAdapter.getItem(position), position);
			}
		});
	}

	@Override
	public void onVideoList(VDVideoListInfo info) {
		mAdapter.setVideoList(info);
	}

	@Override
	public void onVideoInfo(int index) {
		mAdapter.setCurPlayIndex(index);
	}
}
