package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表的adapter：每项显示视频标题，正在播的一项为选中状态
 */
public class VDVideoPlayListAdapter extends BaseAdapter {

	private Context mContext;
	private int mItemLayoutId;
	private List<VDVideoInfo> mVideoList = new ArrayList<VDVideoInfo>();
	private int mCurPlayIndex = -1;

	/**
	 * @param itemLayoutId 每项的布局（TextView或含android.R.id.text1），0时用一个TextView
	 */
	public VDVideoPlayListAdapter(Context context, int itemLayoutId) {
		mContext = context;
		mItemLayoutId = itemLayoutId;
	}

	public void setVideoList(VDVideoListInfo info) {
		mVideoList = info == null ? new ArrayList<VDVideoInfo>() : info.getRealVideoList();
		notifyDataSetChanged();
	}

	public void setCurPlayIndex(int index) {
		mCurPlayIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public VDVideoInfo getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (mItemLayoutId != 0) {
				view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
			} else {
				view = new TextView(mContext);
			}
		}
		TextView title = view instanceof TextView ? (TextView) view
				: (TextView) view.findViewById(android.R.id.text1);
		if (title != null) {
			title.setText(getItem(position).mTitle);
		}
		view.setSelected(position == mCurPlayIndex);
		return view;
	}
}
