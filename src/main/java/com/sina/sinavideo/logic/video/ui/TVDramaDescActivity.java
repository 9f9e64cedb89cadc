/*
 * Shows the episode descriptions of a TV series that the launching intent passes in, and returns
 * the chosen episode's index to the caller. onCreate reads the list from the intent, wires the
 * back and retry buttons, and binds a list adapter over that list. It then calls updateUI, which
 * switches between the list, a loading or no-data panel, and a no-network panel. Tapping an
 * episode's watch button sets RESULT_OK with a zero-based play index and closes the screen.
 */
package com.sina.sinavideo.logic.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.util.SinaUtil;

import java.util.List;

/**
 * 电视剧简介详细列表
 * 
 */
public class TVDramaDescActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "TVDramaDescActivity";
	/**
	 * This result extra holds the zero-based episode index, which is the order id minus one.
	 */
	public static final String EXTRA_PLAY_INDEX = "play_index";

	private View mRetryButton;
	private View mLayoutNotNetwork;
	private View mLayoutLoading;
	private TextView mLoadingTips;
	/**
	 * Once this flag is set, further retries do nothing, because loadTVDramaDesc checks it first.
	 */
	private boolean mIsLoadingDesc = false;
	private String mUrl;
	private ListView mListDramaDescs;
	private DescListAdapter mDescListAdapter;
	private int mDescRequestId;
	private List<SeriesVideoData> mSeriesList;

	private int mIsTVDramaCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This extra must be present: updateUI and the adapter call methods on this list without a
		// null check.
		mSeriesList = (List<SeriesVideoData>) getIntent().getSerializableExtra(
				"video_info_series_list");
		mIsTVDramaCount = getIntent().getIntExtra("video_info_tvdrama_COUNT",
				0);
		((TextView) findViewById(R.id.textview_title))
				.setText(R.string.video_info_tvdrama_desc_title);
		View layoutBack = findViewById(R.id.linearlayout_left);
		layoutBack.setOnClickListener(this);

		mRetryButton = this.findViewById(R.id.retryButton);
		mRetryButton.setOnClickListener(this);

		mLayoutNotNetwork = this
				.findViewById(R.id.tvdrama_layout_nonetwork);
		mLayoutLoading = this.findViewById(R.id.tvdrama_layout_loading);
		mLoadingTips = (TextView) this.findViewById(R.id.loadingTips);
		mListDramaDescs = (ListView) this.findViewById(R.id.tvdrama_desc_list);

		mDescListAdapter = new DescListAdapter();
		mListDramaDescs.setAdapter(mDescListAdapter);

		// The first call passes false, so an empty list shows the no-data text and not the network
		// error.
		updateUI(false);
	}

	@Override
	public void doInit() {

	}

	@Override
	public void doInitFindView() {

	}

	private void loadTVDramaDesc() {
		if (!mIsLoadingDesc) {
			mIsLoadingDesc = true;
			updateUI(false);
		}
	}

	private void updateUI(boolean isLoadFail) {
		mDescListAdapter.notifyDataSetChanged();
		// When the list is empty, a pending load takes priority over a failure: the loading text
		// shows even if isLoadFail is true.
		if (mSeriesList.size() == 0) {
			mListDramaDescs.setVisibility(View.GONE);
			if (mIsLoadingDesc) {
				mLayoutLoading.setVisibility(View.VISIBLE);
				mLoadingTips.setText(R.string.text_loading);
				mLayoutNotNetwork.setVisibility(View.GONE);
			} else if (isLoadFail) {
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNotNetwork.setVisibility(View.VISIBLE);
			} else {
				mLayoutLoading.setVisibility(View.VISIBLE);
				mLoadingTips.setText(R.string.text_no_data);
				mLayoutNotNetwork.setVisibility(View.GONE);
			}
		} else {
			mListDramaDescs.setVisibility(View.VISIBLE);
			mLayoutLoading.setVisibility(View.GONE);
			mLayoutNotNetwork.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestSuccess(VDRequestStruct requestStruct) {
	}

	@Override
	public void onRequestFail(VDRequestStruct requestStruct) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_left:
			finish();
			break;
		case R.id.retryButton:
			loadTVDramaDesc();
			break;
		// Each row's watch button carries its SeriesVideoData as its tag, which getView sets.
		case R.id.tvdrama_text_watch:
			SeriesVideoData info = (SeriesVideoData) v.getTag();
			if (info != null) {
				Intent data = new Intent();
				data.putExtra(EXTRA_PLAY_INDEX,
						Integer.valueOf(info.getOrder_id()) - 1);
				this.setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the three text views of a row, so a recycled row does not repeat the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		TextView tvdrama_text_title;
		TextView tvdrama_text_desc;
		TextView tvdrama_text_watch;
	}

	public class DescListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSeriesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSeriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new row is inflated and wired. The click listener is attached once here,
			// while the text and the tag are updated on every bind below.
			if (convertView == null) {
				convertView = LayoutInflater.from(TVDramaDescActivity.this).inflate(
						R.layout.tvdrama_desc_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tvdrama_text_title = (TextView) convertView
						.findViewById(R.id.tvdrama_text_title);
				holder.tvdrama_text_desc = (TextView) convertView
						.findViewById(R.id.tvdrama_text_desc);
				holder.tvdrama_text_watch = (TextView) convertView
						.findViewById(R.id.tvdrama_text_watch);
				holder.tvdrama_text_watch
						.setOnClickListener(TVDramaDescActivity.this);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			SeriesVideoData info = mSeriesList.get(position);
			// Setting the tag again on each bind keeps a click tied to the row's current item
			// after the row is recycled.
			holder.tvdrama_text_watch.setTag(info);
			holder.tvdrama_text_title.setText(getString(
					R.string.video_info_tvdrama_title,
					SinaUtil.numToChina(info.getOrder_id())));
			holder.tvdrama_text_desc.setText(VideoPlayActitity.formatDesc(
					TVDramaDescActivity.this, info.getStory()));
			return convertView;
		}

	}

	@Override
	public int getContentView() {
		return R.layout.acitvity_tvdrama_desc;
	}

}
