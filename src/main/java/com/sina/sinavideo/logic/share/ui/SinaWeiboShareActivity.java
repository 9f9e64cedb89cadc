/*
 * Lets a Weibo user post a video or live link with editable text and, when possible, attached
 * images. doInit reads the intent extras, starts SSO login if needed, prefills the text from a
 * configured template and collects the cover and QR code URLs; the share button then runs
 * startShareToWeibo. On mobile-only networks or for type 2 the status is posted without pictures;
 * otherwise each image is uploaded first, its picture id is cached, and checkSharePictures posts
 * the multi-picture status once every slot holds an id. Both request callbacks tell the final post
 * from an upload by the reply's model class.
 */
package com.sina.sinavideo.logic.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.ui.AlertDialogS;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.logic.account.AccessTokenKeeper;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.AccountReceiver;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.model.AppVersion;
import com.sina.sinavideo.logic.launch.model.ShareModel;
import com.sina.sinavideo.logic.share.model.ShareWeiboPicModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaWeiboShareActivity extends BaseActivity implements
		View.OnClickListener, NetworkBroadcastReceiver.NetworkNotifyListener {
	private static final String TAG = SinaWeiboShareActivity.class
			.getSimpleName();

	/**
	 * Intent extra keys read in doInit; DATA_BUNDLE_TYPE selects 0 for a video link, 1 for a live
	 * share and 2 for a share-words link, and any other value sets neither URL, so the activity
	 * closes.
	 */
	public static final String DATA_BUNDLE_TYPE = "data_bundle_type";
	public static final String DATA_BUNDLE_TITLE = "data_bundle_title";
	public static final String DATA_BUNDLE_SUMMARY = "data_bundle_summary";
	public static final String DATA_BUNDLE_IMAGE = "data_bundle_image";
	public static final String DATA_BUNDLE_VIDEO_URL = "data_bundle_video_url";
	public static final String DATA_BUNDLE_SHAREWORDS = "data_bundle_sharewords";
	public static final String DATA_BUNDLE_H5URL = "data_bundle_h5url";
	public static final String DATA_BUNDLE_LIVESTART = "data_bundle_livestart";

	private EditText mShareStatus;
	private TextView mShareStatusTips;

	private View mTitleBarLeft;
	private TextView mTitleBarRight;
	private TextView mShareVideoTitle;
	private TextView mShareVideoSummary;
	private ImageView mShareVideoImg;

	private int mWeiboShareType;
	private String mVideoUrl;
	private String mVideoTitle;
	private String mVideoSummary;
	private String mImageUrl;
	private String mLiveH5Url;
	private String mSharewords;

	private Dialog mDialog;
	private SsoHandler mSsoHandler;

	private Oauth2AccessToken mAccessToken;

	/**
	 * Image URLs to attach, cover first and QR code second, each added only when non-empty;
	 * positions here match positions in mListPictureId.
	 */
	private List<String> mListPictureUrl;
	/**
	 * Upload request id to its position in mListPictureUrl; set to null when an upload fails, so
	 * later replies from the same batch are ignored.
	 */
	private Map<Long, Integer> mMapPictureRequestId;
	// Map<url, picId>
	public static Map<String, String> gMapPictureUrlId = new HashMap<String, String>();
	/**
	 * One picture id per URL position, null until that upload returns; the batch is ready only
	 * when no slot is null or empty.
	 */
	private List<String> mListPictureId;

	private String mApkDownUrl;
	private String mQrcodeUrl;

	private String mExtendTitle;
	/**
	 * The limit is checked against the typed text alone; the download and video URLs are appended
	 * after the check.
	 */
	private static final int MAX_SHARE_CONTENT_LENGTH = 140;
	private static final int SHORT_URL_LENGTH = 20;

	private static final String EXTEND_TITLE_NAME = "title";

	private String mShareContent;
	private boolean mIsLiveH5;
	private boolean mIsLiveStart;
	/**
	 * Set just before any request goes out and cleared when the post finishes or an upload fails,
	 * so a second tap cannot start a parallel share.
	 */
	private boolean mIsWeiboSharing;

	private AccountReceiver mAccountReceiver;

	@Override
	public int getContentView() {
		return R.layout.weibo_share_activity;
	}

	@Override
	public void doInitFindView() {
		mTitleBarLeft = findViewById(R.id.imageview_left);
		mTitleBarRight = (TextView) findViewById(R.id.textview_right);
		TextView title = (TextView) findViewById(R.id.textview_title);
		title.setText(R.string.share_video_activity_title);

		mShareVideoImg = (ImageView) findViewById(R.id.share_video_img);
		mShareVideoTitle = (TextView) findViewById(R.id.share_video_title);
		mShareVideoSummary = (TextView) findViewById(R.id.share_video_summary);
		mShareStatus = (EditText) findViewById(R.id.share_status);
		mShareStatusTips = (TextView) findViewById(R.id.share_status_tips);
	}

	@Override
	public void doInit() {
		Intent intent = getIntent();
		mWeiboShareType = intent.getIntExtra(DATA_BUNDLE_TYPE, 0);
		mVideoTitle = intent.getStringExtra(DATA_BUNDLE_TITLE);
		mVideoSummary = intent.getStringExtra(DATA_BUNDLE_SUMMARY);
		mImageUrl = intent.getStringExtra(DATA_BUNDLE_IMAGE);

		if (mWeiboShareType == 0) {
			mVideoUrl = intent.getStringExtra(DATA_BUNDLE_VIDEO_URL);
		} else if (mWeiboShareType == 1) {
			// 微直播分享
			mIsLiveStart = intent.getBooleanExtra(DATA_BUNDLE_LIVESTART, true);
			// An empty H5 URL marks the live share as having no link; with no video URL either,
			// the check below closes the activity.
			mLiveH5Url = intent.getStringExtra(DATA_BUNDLE_H5URL);
			mIsLiveH5 = true;
			if (null == mLiveH5Url || mLiveH5Url.length() == 0) {
				mIsLiveH5 = false;
			}
			if (mIsLiveH5) {
			}
		} else if (mWeiboShareType == 2) {
			mVideoUrl = intent.getStringExtra(DATA_BUNDLE_VIDEO_URL);
			mSharewords = intent.getStringExtra(DATA_BUNDLE_SHAREWORDS);
		}

		// The app config supplies the QR code image and the download link that the share text
		// appends; without it both stay null.
		AppVersion appVersion = (AppVersion) AppConfigPreference
				.getAppConfigField("app_version");
		if (null != appVersion) {
			mQrcodeUrl = appVersion.qrcode_url;
			mApkDownUrl = appVersion.download_url;
		}

		// Type 1 never reads the video URL and types 0 and 2 never read the H5 URL, so each type
		// needs its own link here or the activity finishes.
		if (TextUtils.isEmpty(mVideoUrl) && TextUtils.isEmpty(mLiveH5Url)) {
			VDToastUtil.showShortToast(R.string.msg_error_parameters);
			finish();
		} else {
			mTitleBarLeft.setOnClickListener(this);
			mTitleBarRight.setVisibility(View.VISIBLE);
			mTitleBarRight.setOnClickListener(this);
			// Stays disabled until updateShareContentByExtends finds at least one picture to
			// attach.
			mTitleBarRight.setEnabled(false);
			mTitleBarRight.setText(R.string.share_video_activity_share);

			mShareVideoTitle.setText(mVideoTitle);
			mShareVideoSummary.setText(mVideoSummary);
			mShareStatus.setSelection(mShareStatus.getEditableText().length());

			// Without a Weibo login an SSO flow starts here; its result arrives in
			// onActivityResult, which forwards it to mSsoHandler.
			if (!AccountManager.getInstance().isLoginWeibo()) {
				mSsoHandler = AccountManager.getInstance().loginWithSSO(this);
				LogEventsManager.logLoginEvent("share");
			}

			// Account events arrive on mListener; onDestroy unregisters this receiver together
			// with the network listener added below.
			mAccountReceiver = new AccountReceiver(mListener);
			AccountManager.getInstance().registerReceiver(mAccountReceiver);

			View waitingView = LayoutInflater.from(this).inflate(
					R.layout.progress, null);
			TextView text = (TextView) waitingView
					.findViewById(R.id.progress_text);
			text.setText(R.string.sharing);

			mDialog = new AlertDialogS.Builder(this).setView(waitingView)
					.create();
			// Network changes call displayImage again, so the cover image is requested anew when
			// wifi or mobile data connects.
			VDNetworkMonitorUtil.addListener(this);
			loadSinaWeiboExtend();

			// 加载视频图片
			displayImage();
		}
	}

	/**
	 * Takes the share_text template from the cached share config, preferring the video entry over
	 * the item entry, then applies it.
	 */
	private void loadSinaWeiboExtend() {
		ShareModel shareData = (ShareModel) AppConfigPreference
				.getAppConfigField("share_info");
		if (null != shareData) {
			if (null != shareData.video) {
				mExtendTitle = shareData.video.share_text;
			} else if (null != shareData.item) {
				mExtendTitle = shareData.item.share_text;
			}
		}

		boolean getExtend = updateShareContentByExtends();
		if (!getExtend) {
			VDLog.e(TAG, "Can't find write extend info ");
		}
	}

	/**
	 * Returns false when there is no template or no image URL; in both cases the share button
	 * stays disabled.
	 */
	private boolean updateShareContentByExtends() {
		boolean success = true;
		if (TextUtils.isEmpty(mExtendTitle)) {
			success = false;
			VDLog.e(TAG, "title or adstr null");
		} else {
			// Every literal "title" in the template is replaced by the video title, so "Watch
			// title now" with the title "Match" becomes "Watch Match now".
			String title = mExtendTitle.replace(EXTEND_TITLE_NAME, mVideoTitle);
			mShareStatus.setText(title);

			// 收集待上传的图片
			mListPictureUrl = new ArrayList<String>();
			checkImageAndAdd(mImageUrl);
			checkImageAndAdd(mQrcodeUrl);

			if (mListPictureUrl.size() == 0) {
				success = false;
				VDLog.e(TAG, "no picture to share");
			} else {
				mTitleBarRight.setEnabled(true);
			}
		}

		return success;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Set only when doInit started a login; it completes the SSO authorisation with the
		// returned result.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestSuccess(VDRequestStruct respStruct) {
		// A UserInfoModel reply is taken as the final status post and ends the share; any other
		// model class is checked against the pending picture uploads.
		if (respStruct.mModelClass == UserInfoModel.class) {
			// 分享成功
			mIsWeiboSharing = false;
			mDialog.dismiss();
			VDToastUtil.showShortToast(R.string.share_completed);
			finish();
		} else {
			VDLog.e(TAG, "request id " + respStruct.mId);
			// Replies whose id is not in the current batch, including any that arrive after the
			// batch was cancelled, are ignored.
			if (null != mMapPictureRequestId
					&& mMapPictureRequestId.containsKey(respStruct.mId)) {
				ShareWeiboPicModel SinaWeiboUploadPicture = (ShareWeiboPicModel) respStruct.mData;
				if (null == SinaWeiboUploadPicture
						|| null == SinaWeiboUploadPicture.getPic_id()
						|| SinaWeiboUploadPicture.getPic_id().length() == 0) {
					VDLog.e(TAG,
							"onRequestSuccess but SinaWeiboUploadPicture is null");
					VDToastUtil.showShortToast(R.string.share_failed);
					mIsWeiboSharing = false;
					mDialog.dismiss();
					// Nulling both collections cancels the batch: later replies fail the
					// containsKey check and checkSharePictures returns early.
					mMapPictureRequestId = null;
					mListPictureId = null;
					InternalCrosspltHelper.exceptionHandle(new Exception(
							respStruct.mErrorMsg), respStruct.mUid,
							respStruct.mUri, 200, "",
							respStruct.mResponseTime, 5);
				} else {
					// 保存上传图片的对应关系
					int pos = mMapPictureRequestId.get(respStruct.mId);
					VDLog.e(TAG, "pos " + pos);
					// The id also goes into the static URL cache, so a later share of the same
					// image, even from a new instance of this activity, skips the upload.
					gMapPictureUrlId.put(mListPictureUrl.get(pos),
							SinaWeiboUploadPicture.getPic_id());
					mListPictureId
							.set(pos, SinaWeiboUploadPicture.getPic_id());
					checkSharePictures();
				}
			}
		}
		// Any reply slower than 1000 ms, whether post or upload, is also reported with code 3.
		if (respStruct.mResponseTime > 1000L) {
			InternalCrosspltHelper.exceptionHandle(new Exception(
					respStruct.mErrorMsg), respStruct.mUid, respStruct.mUri,
					200, "",
					respStruct.mResponseTime, 3);
		}
	}

	@Override
	public void onRequestFail(VDRequestStruct respStruct) {
		VDLog.d(TAG,
				"onRequestFail modelclass " + respStruct.mModelClass.getName());
		// A failed final post shows a toast but keeps the activity open and clears the running
		// flag, so the user can tap share again.
		if (respStruct.mModelClass == UserInfoModel.class) {
			// 分享失败
			mIsWeiboSharing = false;
			mDialog.dismiss();
			VDLog.e(TAG, "Finally share onRequestFail " + respStruct.mErrorMsg);
			VDToastUtil.showShortToast(R.string.share_failed);
			InternalCrosspltHelper.exceptionHandle(new Exception(
					respStruct.mErrorMsg), respStruct.mUid, respStruct.mUri,
					respStruct.mHttpStatus, "", respStruct.mResponseTime);
		} else {
			VDLog.d(TAG, "onRequestFail respStruct.mId " + respStruct.mId);
			if (null != mMapPictureRequestId
					&& mMapPictureRequestId.containsKey(respStruct.mId)) {
				VDLog.e(TAG, "Share picture onRequestFail "
						+ respStruct.mErrorMsg);
				VDToastUtil.showShortToast(R.string.share_failed);
				mIsWeiboSharing = false;
				mDialog.dismiss();
				mMapPictureRequestId = null;
				mListPictureId = null;
				InternalCrosspltHelper.exceptionHandle(new Exception(
						respStruct.mErrorMsg), respStruct.mUid,
						respStruct.mUri, respStruct.mHttpStatus, "",
						respStruct.mResponseTime);
			}

		}
	}

	/**
	 * Account failures cancel the share and close the activity; a user-info load after a manual
	 * login is logged as a login from the share screen; the other events are ignored.
	 */
	AccountReceiver.AccountReceiverListener mListener = new AccountReceiver.AccountReceiverListener() {

		@Override
		public void onLogoutSuccess() {
		}

		@Override
		public void onAuthSuccess() {
		}

		@Override
		public void onRequestUserInfoSuccess() {
			if (AccountManager.getInstance().isMenualLogin()) {
				UserInfoModel userInfo = AccountManager.getInstance()
						.getUserInfo();
				LogEventsManager.logLoginSuccessEvent(
						String.valueOf(userInfo.getId()), "share");
			}
		}

		@Override
		public void onGetCookieSuccess() {
		}

		@Override
		public void onAccountFail(int failType, String errorMsg) {
			VDToastUtil.showShortToast(R.string.share_canceled);
			finish();
		}
	};

	/**
	 * Skips null and empty URLs, so every entry in mListPictureUrl can be uploaded.
	 */
	private void checkImageAndAdd(String url) {
		if (null != url && url.length() > 0) {
			mListPictureUrl.add(url);
		}
	}

	/**
	 * Builds the final status text and starts either a plain post or the picture uploads; a tap
	 * while a share is running only shows a toast.
	 */
	private void startShareToWeibo() {

		if (!mIsWeiboSharing) {
			mAccessToken = AccessTokenKeeper.readAccessToken();

			String editStatus = mShareStatus.getText().toString();
			int len = 0;
			if (!TextUtils.isEmpty(editStatus)) {
				len = editStatus.length();
			}
			// Counts the characters of the typed text; at 141 characters the share stops here,
			// before the dialog is shown.
			if (len > MAX_SHARE_CONTENT_LENGTH) {
				VDLog.e(TAG, "Share content too long");
				VDToastUtil.showShortToast(R.string.share_text_content_too_long);
				return;
			}

			// Types 0 and 1 use share_content_format with the text, download URL and link; type 2
			// uses share_content_format_activity with the video URL placed before the download
			// URL.
			if (mWeiboShareType == 0) {
				mShareContent = getResources().getString(
						R.string.share_content_format, editStatus, mApkDownUrl,
						mVideoUrl);
			} else if (mWeiboShareType == 1) {
				if (mIsLiveH5) {

					mShareContent = getResources().getString(
							R.string.share_content_format, editStatus,
							mApkDownUrl, mLiveH5Url);
				} else {
					mShareContent = getResources().getString(
							R.string.share_content_format, editStatus,
							mApkDownUrl, "");
				}
			} else if (mWeiboShareType == 2) {
				// Type 2 stops without a message when no user info is cached; the flag and dialog
				// have not been touched yet.
				UserInfoModel userbean = AccountManager.getInstance()
						.getUserInfo();
				if (userbean == null) {
					return;
				}

				mShareContent = getResources().getString(
						R.string.share_content_format_activity, editStatus,
						mVideoUrl, mApkDownUrl);
			}

			mIsWeiboSharing = true;
			mDialog.show();

			// Checked at tap time, so a device on mobile data only posts text even when pictures
			// were collected.
			boolean isOnlyMobileNet = VDNetworkUtil
					.isOnlyMobileType(SinaWeiboShareActivity.this);

			// 仅移动网络或类型2分享时，不分享图片
			if (isOnlyMobileNet
					|| mWeiboShareType == 2) {
				shareToWeiboNoPicture();
			} else {

				if (null == mListPictureUrl || mListPictureUrl.size() == 0) {
					VDLog.e(TAG, "picture url is null while sharing");
					VDToastUtil.showShortToast(R.string.share_failed);
				} else {
					len = mListPictureUrl.size();
					// The id list is filled with nulls first, so each upload reply can set its own
					// position whatever order replies arrive in.
					mListPictureId = new ArrayList<String>();
					mMapPictureRequestId = new HashMap<Long, Integer>();
					int i = 0;
					for (i = 0; i < len; i++) {
						mListPictureId.add(null);
					}
					for (i = 0; i < len; i++) {
						String url = mListPictureUrl.get(i);
						// When both URLs are cached, no request is issued and checkSharePictures
						// below posts at once; when only one is cached, the post waits for the
						// other upload.
						if (gMapPictureUrlId.containsKey(url)) {
							// 已包含图片的picture_id
							mListPictureId.set(i, gMapPictureUrlId.get(url));
						} else {
							long id = VDRequestCenter.getInstance()
									.shareWeiboPic(
											SinaWeiboShareActivity.this,
											mAccessToken.getToken(), url);
							// The request id returned here keys the position that onRequestSuccess
							// uses to place the returned picture id.
							mMapPictureRequestId.put(id, i);
						}
					}

					checkSharePictures();
				}
			}
		} else {
			VDLog.e(TAG, "Share is running");
			VDToastUtil.showShortToast(R.string.sharing);
		}

	}

	/**
	 * Called once after the uploads are issued and again after each upload reply; it posts only
	 * when every slot holds a non-empty id, and does nothing once the batch is cancelled.
	 */
	private void checkSharePictures() {
		if (null == mListPictureId || mListPictureId.size() == 0) {
			return;
		}

		for (int i = 0, len = mListPictureUrl.size(); i < len; i++) {
			String picId = mListPictureId.get(i);
			if (null == picId || picId.length() == 0) {
				return;
			}
		}

		// 有图片的分享
		sharePicturesToWeibo();
	}

	private void sharePicturesToWeibo() {

		// The post needs the token read in startShareToWeibo and the built text; without either,
		// the share ends with a failure toast.
		if (mAccessToken == null || null == mShareContent
				|| mShareContent.length() == 0) {
			VDLog.e(TAG, "sharePicturesToWeibo check is null");
			VDToastUtil.showShortToast(R.string.share_failed);
			mIsWeiboSharing = false;
			mDialog.dismiss();
			return;
		} else {
			VDLog.d(TAG, "Share:" + mShareContent);
			VDRequestCenter.getInstance().shareWeiboMultiPic(
					SinaWeiboShareActivity.this, mAccessToken.getToken(),
					mShareContent, mListPictureId);
		}
	}

	private void shareToWeiboNoPicture() {
		VDRequestCenter.getInstance().shareToWeibo(SinaWeiboShareActivity.this,
				mShareContent, mAccessToken.getToken());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			onBackPressed();
			break;

		case R.id.textview_right:
			startShareToWeibo();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes both listeners registered in doInit, so the finished activity no longer gets
		// network or account events.
		VDNetworkMonitorUtil.removeListener(this);

		AccountManager.getInstance().unregisterReceiver(mAccountReceiver);
		super.onDestroy();
	}

	@Override
	public void wifiConnected() {
		displayImage();
	}

	@Override
	public void mobileConnected() {
		displayImage();
	}

	@Override
	public void nothingConnected() {
	}

	private void displayImage() {
		if (mShareVideoImg != null && !TextUtils.isEmpty(mImageUrl)) {
			VDImageLoader.getInstance().displayImage(mShareVideoImg, mImageUrl,
					R.drawable.share_weibo_default_icon, null);
		}
	}

}
