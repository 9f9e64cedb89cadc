/*
 * Drives the comment input bar of a video page: the write-comment view or a call to showKeybord
 * reveals the bar, focuses its EditText and forces the soft keyboard, and the publish view sends
 * the trimmed text through VDRequestCenter with the delegate given to the constructor. The
 * delegate's owner is expected to pass the response to onSendCommentSuccess, which builds a
 * CommentInfo from the server model and the logged-in user. mMid, the parent comment id, is shared
 * by showKeybord, sendComment and onSendCommentSuccess. setData and initView must run before a
 * send, since the request uses the ids and views they store.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.SendCommentModel;
import com.sina.sinavideo.logic.video.model.Status;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WriteCommentHelper {
	private View mWriteComment;
	
	private View mBottomComment;
	
	private EditText mBottomCommentContent;
	
	private View mBottomCommentPublish;
	
	private InputMethodManager mInputMethodManager;
	
	private Context mContext;
	
	private View mVideoInfoTouchView;
	
	/**
	 * Set by setData and replaced on every showKeybord call; sent as the parent of the new comment
	 * and copied into the returned CommentInfo.
	 */
	private String mMid;
	
	private String mNewsid;
	
	private String mContent;
	
	private String mChannel;
	
	private VDBaseRequest.VDBaseRequestDelegate mDelegate;
	
	/**
	 * The delegate receives the publishComment response.
	 */
	public WriteCommentHelper(Context ctt, VDBaseRequest.VDBaseRequestDelegate delegate) {
		mContext = ctt;
		mDelegate = delegate;
	}
	
	/**
	 * The touch view is shown while the bar is open and hidden again in hideCommentPublish.
	 */
	public void initView(Activity activity, View touchView) {
		mVideoInfoTouchView = touchView;
		
		mWriteComment = activity.findViewById(R.id.video_info_write_comment);
		mBottomComment =activity.findViewById(R.id.video_info_bottom_comment);
		mBottomCommentContent = (EditText) activity.findViewById(R.id.video_info_comment_content);
		mBottomCommentPublish = activity.findViewById(R.id.video_info_comment_publish);
		mWriteComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a top-level comment: mid is null, so a draft started as a reply to another
				// comment is cleared.
				showKeybord(mContext.getString(R.string.video_details_comment_hint), null);
			}
		});
		
		mBottomCommentPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendComment();
			}
		});
	}
	
	public void setData(String mid, String channel, String newsId) {
		mMid = mid;
		mChannel = channel;
		mNewsid = newsId;
	}
	
	public void setEnabled(boolean isEnable) {
		mWriteComment.setEnabled(isEnable);
	}
	
	public String getMid() {
		return mMid;
	}
	
	public void showKeybord(String hint, String mid) {
		if (mBottomComment != null) {
			// The bar counts as first shown when it is not VISIBLE; only then are the touch view,
			// focus and keyboard set up, while later calls just change the hint and target.
			boolean isFirstShow = mBottomComment.getVisibility() != View.VISIBLE ? true : false;
			if (isFirstShow) {
				mVideoInfoTouchView.setVisibility(View.VISIBLE);
				mBottomComment.setVisibility(View.VISIBLE);

				mBottomCommentContent.setFocusable(true);
				mBottomCommentContent.setFocusableInTouchMode(true);
				mBottomCommentContent.requestFocus();

				// Created lazily and cached; hideCommentPublish skips hiding the keyboard while it
				// is still null.
				if (mInputMethodManager == null) {
					mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				mInputMethodManager.showSoftInput(mBottomCommentContent, InputMethodManager.SHOW_FORCED);
			}

			// Compares references, not text: two calls with null keep the draft, while switching
			// from a reply id to null, or to a different String object, clears it.
			if (mMid != mid) {
				mBottomCommentContent.getEditableText().clear();
			}

			mBottomCommentContent.setHint(hint);
			mMid = mid;
		}
	}
	
	/**
	 * Text that is empty after trimming, such as "   ", only shows a toast. A logged-in Weibo user
	 * sends the access token, otherwise the token is null. The bar is hidden right after the
	 * request is issued, and the text stays until a successful response clears it.
	 */
	private void sendComment() {
		String content = mBottomCommentContent.getText().toString().trim();
		Log.i("WriteCommentHelper","sendComment : " + content);
		if (TextUtils.isEmpty(content)) {
			VDToastUtil.showShortToast("请输入评论内容");
			return;
		} else {
			mContent = content;
		}
		
		boolean isLogin = AccountManager.getInstance().isLoginWeibo();
		if (isLogin) {
			Oauth2AccessToken mAccess = AccountManager.getInstance().getAccessToken();
			VDRequestCenter.getInstance().publishComment(mDelegate, mChannel, mNewsid, mContent, mMid, mAccess.getToken());
		} else {
			VDRequestCenter.getInstance().publishComment(mDelegate, mChannel, mNewsid, mContent, mMid, null);
		}
		
		hideCommentPublish();
	}
	
	/**
	 * Status code 0 means success. Returns null on failure or when the status is missing, so
	 * callers must check; the input is cleared only on success, which keeps failed text for
	 * another try.
	 */
	public CommentInfo onSendCommentSuccess(VDRequestStruct repData) {
		SendCommentModel model = (SendCommentModel) repData.mData;
		CommentInfo comment = null;
		Status status = model.status;
		if (status != null && status.getCode() == 0) {
			mBottomCommentContent.getEditableText().clear();
			comment = new CommentInfo();
			
			comment.setTime(model.time);
			comment.setContent(model.content);
			comment.setMid(model.id);
			// The parent is read from mMid when the response arrives, not when the request was
			// sent.
			comment.setParent(mMid);
			
			// Avatar and Weibo type come from the local profile; the nickname falls back to the
			// server's nick when the profile has no show name or there is no profile.
			UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo != null) {
				comment.setHttpImageUrl(userInfo.getAvatar_large());
				comment.changTypeToWeibo();
				
				String name = userInfo.getShowName();
				if (TextUtils.isEmpty(name)) {
					name = model.getUser().nick;
				}
				comment.setNick(name);
			} else {
				comment.setNick(model.getUser().nick);
			}

			VDToastUtil.showShortToast(R.string.text_comment_success);
		} else {
			VDToastUtil.showShortToast(R.string.text_comment_failed);
			// Reports the failure with the request uid, uri, response time, HTTP 200 and the
			// status code as a string, or an empty string when the status is missing.
			InternalCrosspltHelper.exceptionHandle(new Exception(mContext.getResources().getString(R.string.text_comment_failed)), 
					repData.mUid, repData.mUri, 200, (status != null ? status.getCode() + "" : ""), repData.mResponseTime, 4);
		}
		
		return comment;
	}

	/**
	 * Returns true when the back press closed an open comment bar, so the caller can skip its
	 * default handling.
	 */
	public boolean onBackPressed() {
		boolean res = false;
		if (mBottomComment != null && mBottomComment.getVisibility() == View.VISIBLE) {
			hideCommentPublish();
			res = true;
		}
		return res;
	}

	/**
	 * The typed text is kept. INVISIBLE keeps the bar's layout space, and the next showKeybord
	 * treats the bar as first shown again.
	 */
	public void hideCommentPublish() {
		mVideoInfoTouchView.setVisibility(View.GONE);

		mBottomCommentContent.clearFocus();
		mBottomCommentContent.setBackgroundResource(R.drawable.video_details_comment_editview_bg_default);
		mBottomComment.setVisibility(View.INVISIBLE);

		if(mInputMethodManager != null) {
			mInputMethodManager.hideSoftInputFromWindow(mBottomCommentContent.getWindowToken(), 0);
		}
	}
}
