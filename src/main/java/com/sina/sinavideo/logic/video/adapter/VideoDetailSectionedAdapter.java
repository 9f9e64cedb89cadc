/*
 * Backs a pinned-header sectioned list for a video detail screen. Section 0 is a single row
 * hosting a RecyclerView of related or series videos, driven by SeriesVideoHelper; section 1,
 * present only while comments are enabled, has one row per loaded comment. setVideoDetailData
 * fills the video list and the header helper, updateComment merges paged comment results into the
 * list and the reply lookup map, and the scroll listener asks for the next page when the list
 * rests at its bottom. getmCommentFoot must run before updateComment or setNewCommentInfo, since
 * both write to the footer's message view without a null check.
 */
package com.sina.sinavideo.logic.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.video.model.CommentCount;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.CommentListModel;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.logic.video.ui.helper.SeriesVideoHeaderViewHelper;
import com.sina.sinavideo.logic.video.ui.helper.SeriesVideoHelper;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.view.pinnedheader.SectionedBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoDetailSectionedAdapter extends SectionedBaseAdapter implements View.OnClickListener {
	private static final String TAG = VideoDetailSectionedAdapter.class.getSimpleName();
	/**
	 * Fallback format for getCommentTime when the caller passes a null format.
	 */
	private static final SimpleDateFormat sTIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Stays -1 until setPlayIndex is called; resetData sets it to 0.
	 */
	private int mPlayIndex = -1;
	//相关视频列表
	private List<SeriesVideoData> mVideoList;
	//评论列表
	private ArrayList<CommentInfo> mCommentList;
	//热评列表 主楼评论
	private ArrayList<CommentInfo> mCommentHotList;
	/**
	 * Comment total as reported by the server; shown in the section header and compared with the
	 * loaded list size to decide whether more pages remain.
	 */
	private int mCommentTotal;
	/**
	 * Maps a comment mid to its CommentInfo so a reply's parent can be looked up when building the
	 * reply title; cleared whenever page 1 is merged.
	 */
	private Map<String, CommentInfo> mMapReplyDict;
	private VideoDetailDataModel.VideoDetailDataWrapper mVideoDetailData;
	public static final int LIST_MAX_SIZE = 5;
	/**
	 * Next comment page to request. A value of 1 means the next result replaces the list, and -1
	 * means everything is loaded, which stops scroll paging.
	 */
	private int mCurCommentPage = 1;
	//Comment Footer
	private View mCommentFoot;
	private View mDetailsCommentFootMore;
	/**
	 * Shows either the "unable to obtain" or the "nothing" message, as chosen in updateComment.
	 */
	private TextView mDetailsCommentFootNotiong;
	//Comments enabled by default
	private boolean mEnableComment = true;
	private VDBaseRequest.VDBaseRequestDelegate mDelegate;
	//Header text res Id
	private int[] mTitleRes;

	private View.OnClickListener mReplyClickListener;

	/**
	 * Holder for the standalone header view. Every section header bind also writes its title and
	 * count here, so this view mirrors whichever section was bound last.
	 */
	private HeaderViewHolder mHeaderViewHolder;
	private View mHeaderView;
	private SeriesVideoHeaderViewHelper mSeriesVideoHeaderViewHelper;
	private SeriesVideoHelper mSeriesVideoHelper;
	private String mType;
	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mCommentFormat;

	private UserInfoModel mUserInfoModel;
	/**
	 * Blocks duplicate page requests: it is set when the scroll listener sends a request and
	 * cleared when updateComment receives the result.
	 */
	private boolean mIsLoadingComments = false;

	public VideoDetailSectionedAdapter(Context ctt, String type, VDBaseRequest.VDBaseRequestDelegate delegate) {
		mContext = ctt;
		mDelegate = delegate;
		mInflater = LayoutInflater.from(mContext);
		mUserInfoModel = AccountManager.getInstance().getUserInfo();

		mSeriesVideoHelper = new SeriesVideoHelper();
		mSeriesVideoHeaderViewHelper = new SeriesVideoHeaderViewHelper(ctt, type);
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCommentFormat = new SimpleDateFormat("MM-dd");

		// Inflated without a parent and given the framework id widget_frame, with its divider
		// forced visible.
		mHeaderView = mInflater.inflate(getSectionedItemRes(), null);
		mHeaderViewHolder = createHeaderViewHolder(mHeaderView);
		mHeaderViewHolder.video_info_header_divider.setVisibility(View.VISIBLE);
		mHeaderView.setId(android.R.id.widget_frame);
		mTitleRes = new int[]{R.string.video_info_related_video, R.string.video_info_comments};

		mMapReplyDict = new HashMap<String, CommentInfo>();

		mType = type;
		mVideoList = new ArrayList<SeriesVideoData>();
	}

	/**
	 * Forwards the index to the list helper. The header helper is rebound only once detail data
	 * exists, because it needs that data.
	 */
	public void setPlayIndex(int index) {
		mPlayIndex = index;
		mSeriesVideoHelper.setPlayIndex(index);
		if (mVideoDetailData != null) {
		    mSeriesVideoHeaderViewHelper.setVideoHeaderData(mVideoDetailData, mPlayIndex);
		}
	}

	private void setType(String type) {
		mType = type;
		mSeriesVideoHeaderViewHelper.setType(type);
	}

	//Set comments enabled
	public void setEnableComment(boolean enable) {
		mEnableComment = enable;
		if(null!=mCommentFoot){
			int visible = enable?View.VISIBLE : View.GONE;
			mCommentFoot.setVisibility(visible);
			mDetailsCommentFootNotiong.setVisibility(visible);
			VDLog.e("mCommentFoot", "setVisibility " + enable);
		}
		notifyDataSetChanged();
	}

	public String getVideoType() {
		return mType;
	}

	/**
	 * Throws for an index outside the current video list.
	 */
	public String getVideoId(int index) {
		return mVideoList.get(index).getVideo_id();
	}

	public int getPlayIndex() {
		return mPlayIndex;
	}

	public SeriesVideoHelper getSeriesVideoHelper() {
		return mSeriesVideoHelper;
	}

	public List<SeriesVideoData> getVideoList() {
		return mVideoList;
	}

	public VideoDetailDataModel.VideoDetailDataWrapper getVideoDetailData() {
		return mVideoDetailData;
	}

	/**
	 * Resets the comment page to 1, so the next comment result replaces the list instead of
	 * appending to it. For type "default", the detail video is added only when the list is empty,
	 * so items appended through addRelativeVideoList survive repeated calls with the same type.
	 * Any other type replaces the list with the series list. Example: the list holds 6 default
	 * items and the same type arrives, so they are kept; a switch to "series" clears the list and
	 * refills it.
	 */
	public void setVideoDetailData(VideoDetailDataModel.VideoDetailDataWrapper data, String type) {
		mCurCommentPage = 1;
		mVideoDetailData = data;
		// Compares against the old type before setType overwrites it.
		if (mType != null && !mType.equalsIgnoreCase(type)) {
			mVideoList.clear();
		}
		setType(type);

		if ("default".equalsIgnoreCase(mType)) {
			if (mVideoList.size() == 0) {
				mVideoList.add(data.getDetailVideo());
			}
		} else {
			mVideoList.clear();
			mVideoList.addAll(data.getSeries_data().getSeries_list());
		}

		VDLog.i(TAG, "setVideoDetailData size = " +  mVideoList.size());

		mSeriesVideoHeaderViewHelper.setVideoHeaderData(mVideoDetailData, mPlayIndex);
		notifyDataSetChanged();
	}

	public void addRelativeVideoList(List<SeriesVideoData> list) {
		mVideoList.addAll(list);
		notifyDataSetChanged();
	}

	public void setReplyClickListener(View.OnClickListener l) {
		mReplyClickListener = l;
	}

	/**
	 * Rows are not exposed as items; comment rows are read through getSecondItem instead.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	/**
	 * Two row layouts: the video list row and the comment row.
	 */
	@Override
	public int getItemViewTypeCount() {
		return 2;
	}

	@Override
	public int getSectionCount() {
		return mEnableComment ? 2 : 1;
	}

	/**
	 * Counts the underlying video and comment lists rather than rows, because section 0 always
	 * reports one row.
	 */
	@Override
	public boolean isEmpty() {
		int page1Count = mVideoList != null ? mVideoList.size() : 0;
		int page2Count = mCommentList != null ? mCommentList.size() : 0;

		return (page1Count + page2Count <= 0);
	}

	@Override
	public int getCountForSection(int section) {
		switch (section) {
			case 0:
				// The whole video list lives inside one RecyclerView row.
				return 1;
			default:
				return getCommentListSize();
		}
	}

	public int getCommentListSize() {
		return mCommentList == null ? 0 : mCommentList.size();
	}

	@Override
	public int getItemViewType(int section, int position) {
		// The base value is kept when it equals the section index and bumped by one otherwise. For
		// example, a base value of 0 for section 1 becomes 1, the comment layout.
		int type = super.getItemViewType(section, position);
		if (type != section) {
			type ++;
		}
		return type;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A new section-0 row initialises the helper with its RecyclerView, while a recycled one
		// only refreshes the helper's type. Comment rows keep their CommentViewHolder in the view
		// tag.
		if (convertView == null) {
			if (section == 0) {
				convertView = mInflater.inflate(R.layout.video_details_video_list_layout, null);
				RecyclerView rv = (RecyclerView) convertView.findViewById(R.id.video_detail_series_recycler_view);
				mSeriesVideoHelper.init(rv, mContext);
				mSeriesVideoHelper.setType(mType);
			} else {
				convertView = mInflater.inflate(R.layout.video_details_adapter_comment_list_item, null);

				CommentViewHolder colHoldView = new CommentViewHolder(convertView);
				convertView.setTag(colHoldView);
			}
		} else if (section == 0) {
			mSeriesVideoHelper.setType(mType);
		}

		if (section == 0) {
			if (mVideoList != null) {
				// The series id is non-empty only for type "series" once detail data is set, and
				// it is passed to the helper together with the list.
				String seresId = "";
				if ("series".equalsIgnoreCase(mType) && mVideoDetailData != null) {
					seresId = mVideoDetailData.getSeries_data().getSeries_detail().getSeries_id();
				}
				mSeriesVideoHelper.setData(mVideoList, seresId);
			}
		} else {
			bindCommentItem(position, (CommentViewHolder) convertView.getTag());
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		final boolean isFirst =  section == 0;
		HeaderViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(getSectionedItemRes(), null);
			holder = createHeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		int state = isFirst ? View.GONE : View.VISIBLE;
		int res = mTitleRes[section];
		if (section == 0) {
			if ("series".equalsIgnoreCase(mType)) {
				res = R.string.video_info_series_video;
			} else {
				res = R.string.video_info_related_video;
			}
		}
		holder.info_adapter_header_count.setVisibility ( state);
		mHeaderViewHolder.info_adapter_header_count.setVisibility ( state);
		if (!isFirst) {
			String commentText = mContext.getResources().getString(R.string.video_header_comment_count, mCommentTotal);
			holder.info_adapter_header_count.setText(commentText);
			mHeaderViewHolder.info_adapter_header_count.setText(commentText);
		}
		this.setSectionedTitle(res, section, holder.info_adapter_header_text,mHeaderViewHolder.info_adapter_header_text);
		return convertView;
	}

	/**
	 * The parameter named section actually receives a string resource id.
	 */
	protected void setSectionedTitle(int section, int listPosition, TextView adapterHeaderText, TextView sectionHeaderText) {
		adapterHeaderText.setText(section);
		sectionHeaderText.setText(section);
	}

	private HeaderViewHolder createHeaderViewHolder(View convertView) {
		HeaderViewHolder headerViewHolder;
		headerViewHolder = new HeaderViewHolder();
		headerViewHolder.info_adapter_header_text = (TextView) convertView.findViewById(R.id.info_adapter_header_text);
		headerViewHolder.info_adapter_header_count = (TextView) convertView.findViewById(R.id.info_adapter_header_count);
		headerViewHolder.video_info_header_divider = convertView.findViewById(R.id.video_info_header_divider);
		return headerViewHolder;
	}

	/**
	 * Keeps the first `section` characters and adds "..." only when something was cut. Example:
	 * "abcdefghijkl" with 10 gives "abcdefghij...", a 10-character name stays unchanged, and a
	 * null or empty input gives "".
	 */
	private String getSectionStr(String result, int section) {
		if (TextUtils.isEmpty(result)) {
			result = "";
		} else {
			int size = result.length();
			int pos = Math.min(section, size);
			result = result.substring(0, pos);
			if (pos < size) {
				result += "...";
			}
		}
		return result;
	}

	/**
	 * A reply whose parent mid is in mMapReplyDict gets a formatted title built from both names,
	 * each truncated to 10 characters; any other comment shows only its author. The reply button's
	 * tag carries the CommentInfo, so the click listener can tell which comment was tapped.
	 */
	protected void bindCommentItem(int position, CommentViewHolder holder2) {
		CommentInfo commentHot = getSecondItem(position);
		String realName = commentHot.getRealName(mUserInfoModel);
		String title = realName;
		if (commentHot.getParent() != null && commentHot.getParent().length() > 0) {
			// 如果是回复， 显示被回复的人。
			if (mMapReplyDict.containsKey(commentHot.getParent())) {
				CommentInfo getParentInfo = mMapReplyDict.get(commentHot.getParent());
				realName = getParentInfo.getRealName(mUserInfoModel);
				title = mContext.getResources().getString(R.string.video_details_comment_title_format, getSectionStr(title, 10), getSectionStr(realName,10));
			}
		}
		// 用户名称
		holder2.info_adapter_item2_title.setText(title);
		// 评论内容
		String commentMsg = commentHot.getContent();
		// Empty content is set as is, and only non-empty content goes through Html.fromHtml.
		holder2.info_adapter_item2_reply_msg.setText(TextUtils.isEmpty(commentMsg) ? commentMsg : Html.fromHtml(commentMsg));
		holder2.info_adapter_item2_reply_from.setVisibility(commentHot.isFromWeibo() ? View.VISIBLE : View.GONE);
		holder2.info_adapter_item2_reply.setTag(commentHot);

		//Set Time
		Date date = commentHot.getDateTime();
		if (date == null) {
			try {
				// The parsed date is cached on the CommentInfo, so parsing happens once per
				// comment. If parsing fails, the current time is used, so the row shows "刚刚".
				date = mDateFormat.parse(commentHot.getTime());
			} catch (Exception e) {
				e.printStackTrace();
				date = new Date();
			}
			commentHot.setDateTime(date);
		}
		holder2.info_adapter_item2_reply_time.setText( getCommentTime(date, mCommentFormat));

		//加载图片
		if (TextUtils.isEmpty(commentHot.getHttpImageUrl())) {
			holder2.info_adapter_item2_avatar.setImageDrawable(null);
			holder2.info_adapter_item2_avatar.setImageResource(R.drawable.video_info_comment_default);
		} else {
			VDImageLoader.getInstance().displayImage(holder2.info_adapter_item2_avatar,
					commentHot.getHttpImageUrl(),R.drawable.video_info_comment_default);
		}
	}

	/**
	 * Indexes mCommentList directly by row position; returns null before any comments are loaded
	 * and throws for an out-of-range position.
	 */
	public CommentInfo getSecondItem(int itemPosition) {
		return (mCommentList == null ? null : mCommentList.get(itemPosition));
	}

	public static String getCommentTime(Date sendTime, SimpleDateFormat format) {
		// Whole minutes elapsed, taken from the difference in seconds. A future time gives a
		// negative count, which falls into the first branch.
		int shShorTimeCount = (int)(System.currentTimeMillis()/1000 - sendTime.getTime()/1000) / 60; // 几分钟前，几小时前
		String shShorTime = "刚刚";
		if (shShorTimeCount < 1) {         //一分钟以内
			shShorTime = "刚刚";
		} else if(shShorTimeCount >= 1 && shShorTimeCount < 60) {     //一小时以内
			shShorTime =  String.format("%1$s分钟前", String.valueOf(shShorTimeCount));
		} else if(shShorTimeCount >= 60 && shShorTimeCount < 1440) {    //一天以内
			shShorTime = String.format("%1$s小时前", String.valueOf(shShorTimeCount/60));
		} else {
			shShorTime = format != null ? format.format(sendTime) : sTIMEFORMAT.format(sendTime);
		}
		return shShorTime;
	}

	/**
	 * Lets a caller register a comment, such as a newly posted one, so that replies to it can
	 * resolve their parent. An entry with the same mid is overwritten.
	 */
	public void putMapReplyDict (CommentInfo info) {
		mMapReplyDict.put(info.getMid(), info);
	}

	public void updateComment(CommentListModel model, boolean isSuccessed) {
		// Cleared first, even on failure, so the scroll listener can try again.
		mIsLoadingComments = false;
		//Update comment total count
		boolean isCmtEmpty = false;
		if (model == null) {
			mCommentTotal = 0;
		} else {
			CommentCount countObj = model.getCount();
			mCommentTotal = countObj == null ? 0 : countObj.getShow();
		}
		isCmtEmpty = (mCommentTotal == 0);

		int tCount = 0;
		if (null != model ) {
			ArrayList<CommentInfo> cmt_list = model.getCmntlist();
			if (cmt_list != null) {
				tCount = cmt_list.size();
			}
		}

		// Example: a total of 12 with no rows returned shows "unable to obtain". The "nothing"
		// text is visible only when the total is zero.
		if (tCount <= 0 && !isCmtEmpty) {
			mDetailsCommentFootNotiong.setText(R.string.video_details_comment_unable_obtain);
			mDetailsCommentFootNotiong.setVisibility(View.VISIBLE);
		} else {
			mDetailsCommentFootNotiong.setText(R.string.video_details_comment_nothing);
			mDetailsCommentFootNotiong.setVisibility(isCmtEmpty ? View.VISIBLE : View.GONE);
		}

		// Lists are merged only on success, but the total and footer are updated in every case.
		if (isSuccessed && model != null) {
			updateComment(model.getReplydict(), model.getHot_list(), model.getCmntlist());
		}
	}

	private void updateComment(Map<String, ArrayList<CommentInfo>> replydict
					, ArrayList<CommentInfo> hot_list
					, ArrayList<CommentInfo> cmntlist) {
		VDLog.i("comment", "count = " + mCommentTotal + " , hot_list = " + hot_list +" , cmt_list = " + cmntlist + " , mCurCommentPage = " +mCurCommentPage);
		// Page 1 replaces the reply map and the comment list; later pages append to both.
		if (mCurCommentPage == 1) {
			mMapReplyDict.clear();
		}

		if (replydict != null) {
			// Every reply in each replydict list is indexed by its mid, and the keys of replydict
			// are not used.
			Iterator<Map.Entry<String, ArrayList<CommentInfo>>> iter = replydict.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<CommentInfo>> entry = iter.next();
				ArrayList<CommentInfo> listComment = entry.getValue();
				for (CommentInfo commentInfo : listComment) {
					mMapReplyDict.put(commentInfo.getMid(), commentInfo);
				}
			}
		}

		// hot_list is only logged here; the rows come from cmntlist alone.
		if (mCommentList == null) {
			mCommentList = new ArrayList<CommentInfo>();
		}

		if (mCurCommentPage == 1) {
			mCommentList.clear();
		}

		if (cmntlist != null) {
			mCommentList.addAll(cmntlist);
			VDLog.e("comment", " cmt_list = " + cmntlist.size() +" , mCurCommentPage = " + mCurCommentPage);
		}

		// Example: total 25, page 1 loads 20, so the next page is 2; page 2 adds 5, giving 25, so
		// the page becomes -1 and paging stops.
		if (mCommentTotal <= mCommentList.size()) {
			mCurCommentPage = -1;
			VDLog.d("comment", "Search Over, Reset mCurrentPageId to " + mCurCommentPage);
		} else {
			mCurCommentPage ++;
			VDLog.d("comment", "Set mCurrentPageId to " + mCurCommentPage);
		}

		//Update the header view
		mSeriesVideoHeaderViewHelper.updateHeaderCommCount(mCommentTotal);
		notifyDataSetChanged();
	}

	/**
	 * Prepends a single comment and hides the empty message. The total and the page counter are
	 * left unchanged.
	 */
	public void setNewCommentInfo(CommentInfo info) {
		if (mCommentList == null) {
			mCommentList = new ArrayList<CommentInfo>();
		}

		mCommentList.add(0, info);
		mDetailsCommentFootNotiong.setVisibility(View.GONE);
		notifyDataSetChanged();
	}

	@Override
	public int getSectionedItemRes() {
		return R.layout.video_details_adapter_section_header;
	}

	@Override
	public void onClick(View v) {
		if (mReplyClickListener != null) {
			mReplyClickListener.onClick(v);
		}
	}

	public View getSeriesVideoHeaderView() {
		return mSeriesVideoHeaderViewHelper.getSeriesVideoHeaderView();
	}

	/**
	 * Clears the lists and both helpers. The comment page counter is reset later by
	 * setVideoDetailData, and the reply map is cleared on the next page-1 merge.
	 */
	public void resetData() {
		if (null != mVideoList) {
			mVideoList.clear();
		}

		if(null!=mCommentList){
			mCommentList.clear();
		}

		if(null!=mDetailsCommentFootNotiong){
			mDetailsCommentFootNotiong.setVisibility(View.VISIBLE);
		}

		mCommentTotal = 0;
		mPlayIndex = 0;
		mVideoDetailData = null;
		if (null != mSeriesVideoHeaderViewHelper) {
			mSeriesVideoHeaderViewHelper.resetViewAndData();
		}

		if(null != mSeriesVideoHelper){
			mSeriesVideoHelper.resetViewAndData();
		}

		notifyDataSetChanged();
	}

	public void updateCurrentProgress(long time, long duration) {
		if(null != mSeriesVideoHelper){
			mSeriesVideoHelper.updateCurrentProgress(time, duration);
		}
	}

	/**
	 * Inflated once and reused. This also binds the message view that setEnableComment,
	 * updateComment and setNewCommentInfo write to.
	 */
	public View getmCommentFoot() {
		if(mCommentFoot==null){
			mCommentFoot = mInflater.inflate(R.layout.video_details_adapter_comment_foot, null);
			mDetailsCommentFootMore = mCommentFoot.findViewById(R.id.video_details_comment_foot);
			mDetailsCommentFootNotiong = (TextView)mCommentFoot.findViewById(R.id.video_details_comment_nothing);
		}
		return mCommentFoot;
	}

	/**
	 * Holds one comment row's views and routes its reply button clicks to the adapter's onClick.
	 */
	public class CommentViewHolder {
		ImageView info_adapter_item2_avatar;
		TextView info_adapter_item2_title;
		TextView info_adapter_item2_reply_time;
		TextView info_adapter_item2_reply_msg;
		TextView info_adapter_item2_reply_from;
		TextView info_adapter_item2_reply;

		public CommentViewHolder(View convertView) {
			this.info_adapter_item2_avatar = (ImageView) convertView.findViewById(R.id.info_adapter_item2_avatar);
			this.info_adapter_item2_title = (TextView) convertView.findViewById(R.id.info_adapter_item2_title);
			this.info_adapter_item2_reply_time = (TextView) convertView.findViewById(R.id.info_adapter_item2_reply_time);
			this.info_adapter_item2_reply_msg = (TextView) convertView.findViewById(R.id.info_adapter_item2_reply_msg);
			this.info_adapter_item2_reply_from = (TextView) convertView.findViewById(R.id.info_adapter_item2_reply_from);
			this.info_adapter_item2_reply = (TextView) convertView.findViewById(R.id.info_adapter_item2_reply);
			this.info_adapter_item2_reply.setOnClickListener(VideoDetailSectionedAdapter.this);
		}
	}

	/**
	 * Holds views for one section header and for the standalone header.
	 */
	private static class HeaderViewHolder {
		TextView info_adapter_header_text;
		TextView info_adapter_header_count;
		View video_info_header_divider;
	}

	/**
	 * onScroll records whether the last row is visible. When scrolling stops there with comments
	 * present, no request pending and pages remaining, the next page is requested using the detail
	 * data's comment flag and channel, so mVideoDetailData must be set.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		private boolean isLastRow = false;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (mCommentList != null && isLastRow && mCommentList.size() > 0) {
					if (!mIsLoadingComments && mCurCommentPage > 0) {
						mIsLoadingComments = true;
						String newsid = mVideoDetailData.getPlayer_data().getComment_flag();
						String channel = mVideoDetailData.getPlayer_data().getChannel();
						VDRequestCenter.getInstance().getVideoComment(mDelegate, channel, newsid, mCurCommentPage);
					}
				}
			}
		}


		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: first visible 18 plus 5 visible equals a total of 23, so the bottom has
			// been reached.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				// 用户滑到底部了
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}
	};

	/**
	 * This must be attached to the list view for comment paging to happen.
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return mScrollListener;
	}
}
