/*
 * Routes a share request to a target chosen by an int code. Weibo requests start
 * SinaWeiboShareActivity with Intent extras. WeChat, QQ and Qzone requests go through their SDKs
 * on background threads, and the "others" code opens the system chooser with plain text. One
 * process-wide instance is built by init, read by getInstance and dropped by destory, so init must
 * run before getInstance returns non-null. The live path stores the request in fields and then
 * reads them back in doShareWithExtends to build a status-prefixed description. WeChat thumbnails
 * are downloaded, scaled to a square and recompressed when over 32KB.
 */
package com.sina.sinavideo.logic.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.AlertDialogS;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.share.ui.SinaWeiboShareActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoShare {

	/**
	 * Share target codes 0 to 5 also index shareTos and the local tag array in doShare, so a new
	 * code needs an entry at the same position in both arrays. Any other value throws
	 * ArrayIndexOutOfBoundsException before anything is shared.
	 */
	public static final int SHARE_TYPE_QQ = 4;

	public static final int SHARE_TYPE_QZONE = 3;

	public static final int SHARE_TYPE_WXFRIENDS = 1;

	public static final int SHARE_TYPE_WEIXIN = 2;

	public static final int SHARE_TYPE_WEIBO = 0;

	public static final int SHARE_TYPE_OTHERS = 5;

	private static final String TAG = VideoShare.class.getSimpleName();

	// 分享 QQ
	private QQShare mQQShare = null;

	private QQAuth mQQAuth = null;

	private Tencent mTencent = null;

	// 分享 微信
	private IWXAPI mWXApi = null;

	/**
	 * Sent as SHARE_TO_QQ_EXT_INT with every QQ share, and no shown code changes it from 0.
	 */
	private int mExtarFlag = 0;

	//定义一个缩略图像的边长  
	private static final int THUMB_SIZE = 150;

	/**
	 * Activity of the latest non-Weibo request from doShare or the live path; doShareWithExtends
	 * reads it back for string lookups and as the share context.
	 */
	private Activity mContext = null;

	private String mVideoUrl;

	private String mVideoTitle;

	private String mVideoSummary;

	private int mShareType = SHARE_TYPE_WEIBO;

	public static final String SINA_VIDEO_URL = "http://link.example/share";

	private String mImageUrl;

	public static final int VIDEO_TYPE_PLAY = 0;

	public static final int VIDEO_TYPE_LIVE = 1;

	public static final int VIDEO_TYPE_ACTIVITY = 2;

	public static final String EXTEND_TAG_PLAY = "play";

	public static final String EXTEND_TAG_LIVEH5 = "h5";

	public static final String EXTEND_TAG_LIVETEXT = "text";

	public static final String EXTEND_TITLE_NAME = "title";

	public static final String EXTEND_TATLE_H5URL = "h5url";

	/** 来自直播 **/
	public static final String SHARE_FROM_LIVE = "live";

	/** 来自视频 **/
	public static final String SHARE_FROM_VIDEO = "video";

	/** 来自网页播放页 **/
	public static final String SHARE_FROM_WEBPLAY = "webplay";

	/** 来自活动 **/
	public static final String SHARE_FROM_ACTIVITY = "activity";

	/** 来自栏目 **/
	public static final String SHARE_FROM_COLUMN = "column";

	/**
	 * Set to PLAY by doShare and to LIVE by doShareInLive. Only LIVE together with mIsLiveH5 false
	 * makes doShareWithExtends build a status description.
	 */
	private int mVideoType = VIDEO_TYPE_PLAY;

	/**
	 * Picked in doShareInLive: "h5" when the live request has an H5 URL, otherwise "text".
	 */
	private String mExtendTag;

	private boolean mIsLiveH5 = false;

	private boolean mIsLiveStart = false;

	private static final String APP_DOWNLOAD_URL = "http://video.example/app";

	/**
	 * Holds the single instance; it is null until init runs and again after destory.
	 */
	private static VideoShare sInstance;

	/**
	 * QQShare is built only when QQAuth.createInstance returns non-null, so mQQShare can stay
	 * null. The WeChat API is registered with the same app id it was created with before any
	 * request is sent.
	 */
	private VideoShare(Context appContext) {
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", appContext);
		if (null != mQQAuth) {
			mQQShare = new QQShare(appContext, mQQAuth.getQQToken());
		}

		// 初始化 mTencent
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", appContext);

		// 初始化 mWXApi
		mWXApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID",
				false);
		mWXApi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Only the first call builds the instance, so later calls keep the original context until
	 * destory clears it.
	 */
	public static void init(Context appContext) {
		if (sInstance == null) {
			sInstance = new VideoShare(appContext);
		}
	}

	public static VideoShare getInstance() {
		return sInstance;
	}

	/**
	 * Logs the share twice: once with the short tag from the local array and once with the
	 * shareTos name and fromFlag. For example, type 1 logs "wxq" and then "moments". Weibo then
	 * starts its activity, and every other type caches the request in fields and passes
	 * description null to shareToOthers.
	 */
	public void doShare(Activity iconText, int type, String link, String title,
			String content, String picLink, String fromFlag) {
		final String[] shareTypes = { "weibo", "wxq", "wxf", "qzone", "qq", "" };
		final String shareType = shareTypes[type];
		LogEventsManager.logShareEvent(shareType);

		String url = link;

		String f = shareTos[type];
		LogEventsManager.logActivitySharedEvent(title, url, fromFlag, f);

		if (type == SHARE_TYPE_WEIBO) {
			sendToShareActicity(iconText, title, content, link, picLink);
		} else {
			// These fields are read by doShareWithExtends, but this path calls shareToOthers
			// directly with the same values.
			mVideoType = VIDEO_TYPE_PLAY;
			mContext = iconText;
			mShareType = type;
			mVideoTitle = title;
			mVideoSummary = content;
			mImageUrl = picLink;
			mVideoUrl = link;
			shareToOthers(iconText, type, link, title, content, null, picLink);
		}
	}

	/**
	 * Shares a live item. With a non-empty h5url, non-Weibo targets are shared directly with the
	 * URL as the link, and no fields are stored. Otherwise the request is cached and
	 * doShareWithExtends builds a text describing whether the live has started.
	 */
	public void doShareInLive(Activity iconText, int type, String aTitle,
			String aSummary, boolean islive, String h5url, String picLink) {
		String url = h5url;
		String from = SHARE_FROM_LIVE;

		String f = shareTos[type];
		LogEventsManager.logActivitySharedEvent(aTitle, url, from, f);

		if (type == SHARE_TYPE_WEIBO) {
			sendToShareLive(iconText, aTitle, aSummary, islive, h5url, picLink);
		} else {
			// Past this return h5url is null or empty, so the checks below always leave mIsLiveH5
			// false and mExtendTag set to "text".
			if (h5url != null && h5url.length() != 0) {
				shareToOthers(iconText, type, h5url, aTitle, aSummary, null,
						picLink);
				return;
			}
			mVideoType = VIDEO_TYPE_LIVE;
			mContext = iconText;
			mShareType = type;
			mVideoTitle = aTitle;
			mVideoSummary = aSummary;
			mIsLiveStart = islive;
			mImageUrl = picLink;
			mVideoUrl = h5url;
			mIsLiveH5 = true;
			if (mVideoUrl == null || mVideoUrl.length() == 0) {
				mIsLiveH5 = false;
			}
			if (mIsLiveH5) {
				mExtendTag = EXTEND_TAG_LIVEH5;
			} else {
				mExtendTag = EXTEND_TAG_LIVETEXT;
			}

			doShareWithExtends();
		}
	}

	/**
	 * The lastword argument becomes the summary. activitywords reaches only the Weibo activity, as
	 * its sharewords extra.
	 */
	public void doShareInActivity(Activity iconText, int type, String url,
			String title, String lastword, String activitywords, String picLink) {
		String from = SHARE_FROM_ACTIVITY;
		String f = shareTos[type];
		LogEventsManager.logActivitySharedEvent(title, url, from, f);

		if (type == SHARE_TYPE_WEIBO) {
			ShareActicityToWeibo(iconText, title, lastword, activitywords, url, picLink);
		} else {
			shareToOthers(iconText, type, url, title, lastword, null, picLink);
		}
	}

	/**
	 * Shows the not-installed toast and stops unless the QQ package is installed. With an empty
	 * targetUrl, the summary is replaced by description and the target falls back to
	 * SINA_VIDEO_URL. The request is then posted through mQQShare on a worker thread.
	 */
	private void shareToQQCommit(Activity activity, String title,
			String summary, String targetUrl, String description,
			String pictureUrl, String appname, int flag) {
		if (!VDApkUtil.isAppInstalled(APP_NAME_FOR_QQ, null)) {
			showMsg(activity);
			return;
		}

		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		if (targetUrl == null || targetUrl.length() == 0) {
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, SINA_VIDEO_URL);
		} else {
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		}
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pictureUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appname);
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
		doShare(activity, params, false);
	}

	/**
	 * Proceeds when either the QQ or the Qzone package is installed. It uses literal bundle keys,
	 * and req_type comes from the shareType field. With an empty targetUrl, the title is replaced
	 * by description. The image list always has exactly one entry, which may be null.
	 */
	private void shareToQZoneCommit(Activity activity, String title,
			String summary, String targetUrl, String description,
			String pictureUrl) {
		if (!VDApkUtil.isAppInstalled(APP_NAME_FOR_QQ, null)
				&& !VDApkUtil.isAppInstalled(APP_NAME_FOR_QZONE, null)) {
			showMsg(activity);
			return;
		}

		Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", title);
		params.putString("summary", summary);
		if (targetUrl == null || targetUrl.length() == 0) {
			params.putString("title", description);
			params.putString("targetUrl", SINA_VIDEO_URL);
		} else {
			params.putString("targetUrl", targetUrl);
		}

		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(pictureUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShare(activity, params, true);
	}

	/**
	 * Starts a new thread for each call. The listener only logs cancel, complete and error
	 * results, and the qzone flag picks mTencent.shareToQzone over mQQShare.shareToQQ.
	 */
	private void doShare(final Activity activity, final Bundle params,
			final boolean qzone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IUiListener listener = new IUiListener() {
					@Override
					public void onCancel() {
						VDLog.d(TAG, "onCancel ====== ");
					}

					@Override
					public void onComplete(Object response) {
						VDLog.d(TAG, "onComplete: " + response.toString());
					}

					@Override
					public void onError(UiError e) {
						VDLog.d(TAG, "onError: " + e.errorMessage);
					}

				};
				if (qzone) {
					mTencent.shareToQzone(activity, params, listener); // 分享到QQ空间
				} else {
					mQQShare.shareToQQ(activity, params, listener); // 分享到QQ好友
				}
			}
		}).start();
	}

	/**
	 * The package names are used by the install checks. The two *_SEND_FRIEND values are activity
	 * class names; checkFilterApp compares all five constants against activityInfo.name.
	 */
	private static final String APP_NAME_FOR_QQ = "com.tencent.mobileqq";
	private static final String APP_NAME_FOR_QQ_SEND_FRIEND = "com.tencent.mobileqq.activity.JumpActivity";//分享给朋友

	private static final String APP_NAME_FOR_QZONE = "com.qzone";
	private static final String APP_NAME_FOR_WEIXIN = "com.tencent.mm";
	private static final String APP_NAME_FOR_WEIXIN_SEND_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";//分享给朋友

	/**
	 * Nulls the QQ auth and Tencent references of the current instance and clears the singleton,
	 * so a later init builds a fresh one.
	 */
	public static void destory() {
		if (sInstance != null) {
			sInstance.gcObject();
			sInstance = null;
		}
	}

	private void gcObject() {
		mQQAuth = null;
		mTencent = null;
		mTencent = null;
	}

	/**
	 * 分享给新浪微博
	 */
	private void sendToShareActicity(Context appContext, String title, String summary, String url, String imageUrl) {
		// Sends plain video data with no data_bundle_type extra; the live and activity variants
		// below send type 1 and type 2.
		Intent intent = new Intent(appContext, SinaWeiboShareActivity.class);
		intent.putExtra("data_bundle_title", title);
		intent.putExtra("data_bundle_summary", summary);
		intent.putExtra("data_bundle_video_url", url);
		intent.putExtra("data_bundle_image", imageUrl);
		appContext.startActivity(intent);
	}

	private void sendToShareLive(Context appContext, String title, String summary, boolean islive, String h5url, String imageUrl) {
		Intent intent = new Intent(appContext, SinaWeiboShareActivity.class);
		intent.putExtra("data_bundle_type", 1);
		intent.putExtra("data_bundle_title", title);
		intent.putExtra("data_bundle_summary", summary);
		intent.putExtra("data_bundle_image", imageUrl);
		intent.putExtra("data_bundle_livestart", islive);
		intent.putExtra("data_bundle_h5url", h5url);
		appContext.startActivity(intent);
	}

	private void ShareActicityToWeibo(Context appContext, String title, String summary, String activitywords, String url, String imageUrl) {
		Intent intent = new Intent(appContext, SinaWeiboShareActivity.class);
		intent.putExtra("data_bundle_type", 2);
		intent.putExtra("data_bundle_title", title);
		intent.putExtra("data_bundle_summary", summary);
		intent.putExtra("data_bundle_sharewords", activitywords);
		intent.putExtra("data_bundle_video_url", url);
		intent.putExtra("data_bundle_image", imageUrl);
		appContext.startActivity(intent);
	}

	/**
	 * Appends the current millisecond time to the type, so two requests in the same millisecond
	 * get the same transaction string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Writes the bitmap as PNG, which is lossless, so quality 100 has no effect. Recycling after
	 * compress is fine because the bytes are already in the stream.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The install check runs on the caller's thread, and the rest runs on a new thread. An empty
	 * videoUrl falls back to APP_DOWNLOAD_URL, and a non-null description becomes the message
	 * title in place of title. typeWXFriend true targets the timeline, and false targets a chat
	 * session.
	 */
	private void shareToWeixin(final Context context, final String title,
			final String summary, final String videoUrl,
			final String description, final String pictureUrl,
			final boolean typeWXFriend) throws IOException {
		if (!VDApkUtil.isAppInstalled(APP_NAME_FOR_WEIXIN, null)) {
			showMsg(context);
			return;
		}

		new Thread() {
			@Override
			public void run() {

				// create WXVideoObject
				WXVideoObject video = new WXVideoObject();
				if (videoUrl == null || videoUrl.length() == 0) {
					video.videoUrl = APP_DOWNLOAD_URL;
				} else {
					video.videoUrl = videoUrl;
				}

				// 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
				WXMediaMessage msg = new WXMediaMessage(video);
				if (description != null) {
					msg.title = description;
				} else {
					msg.title = title;
				}
				msg.description = summary;
				Bitmap bmp = null;
				try {
					// Downloads the picture on this worker thread. A null or bad pictureUrl, or a
					// stream that does not decode, throws inside this try, so the message is still
					// sent without a thumbnail.
					bmp = BitmapFactory.decodeStream(new URL(pictureUrl)
							.openStream());
					Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
							THUMB_SIZE, true);
					bmp.recycle();

					// The 150x150 PNG bytes go through compressImageDisplay. If that returns null,
					// byteArray.length throws, the exception is caught here and thumbData is left
					// unset.
					byte[] byteArray = compressImageDisplay(bmpToByteArray(thumb,
							true));
					VDLog.d(TAG, "shareToWeixin == byteArray.length = "
							+ byteArray.length + " == url = " + pictureUrl);

					msg.thumbData = byteArray;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
				req.message = msg;
				req.scene = typeWXFriend ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession; // 若是朋友圈

				// 调用api接口发送数据到微信  
				mWXApi.sendReq(req);
			}
		}.start();
	}

	/**
	 * The context argument is not used; the toast comes from the shared toast utility.
	 */
	private void showMsg(Context context) {
		VDToastUtil.showShortToast(R.string.share_video_not_install_app);
	}

	private final static long SIZE_32K = 32 * 1024; // 32KB

	private static final int SIZE_RATIO_DEFAULT = 75;

	/**
	 * Returns the input unchanged when it is null or at most 32KB. Otherwise it reads only the
	 * bounds, then decodes with inSampleSize equal to the longer side divided by 75, floored and
	 * at least 1, and re-encodes as PNG. The result is null when the bounds are not positive or
	 * decoding runs out of memory.
	 */
	private static byte[] compressImageDisplay(final byte[] displayData) {
		byte[] temp = displayData;
		byte[] orgiBmpBuf = null;

		try {
			if (temp == null || SIZE_32K >= temp.length) { // 限制32KB
				return temp;
			}
			final int sizeOut = SIZE_RATIO_DEFAULT;
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			int quality = 0;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(temp, 0, temp.length, opts);
			if (0 < opts.outWidth && 0 < opts.outHeight) {
				opts.inJustDecodeBounds = false;

				int max = Math.max(opts.outWidth, opts.outHeight);
				// Example: for a 150x150 thumbnail, max is 150 and 150/75 gives 2, so it decodes
				// at about 75x75. A 100-pixel side gives 1.33, floored to 1, so it decodes at full
				// size.
				int radio = (int) (max / (float) sizeOut);
				radio = radio <= 0 ? 1 : radio;
				opts.inSampleSize = radio;
				orgiBmpBuf = bitmapToBytes(
						BitmapFactory.decodeByteArray(temp, 0, temp.length,
								opts), format, quality);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// null when the image could not be decoded or re-encoded
		return orgiBmpBuf;
	}

	/**
	 * Returns null for a null bitmap. Failures are logged, and ret stays null if compress fails
	 * before toByteArray runs. Closing a ByteArrayOutputStream has no effect, so the second close
	 * in finally is harmless.
	 */
	private static byte[] bitmapToBytes(final Bitmap src,
			final Bitmap.CompressFormat format, final int quality) {
		byte[] ret = null;
		if (null != src) {
			ByteArrayOutputStream os = null;

			try {
				os = new ByteArrayOutputStream();
				src.compress(format, quality, os);
				os.flush();
				ret = os.toByteArray();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Target names for logActivitySharedEvent, indexed by the SHARE_TYPE codes.
	 */
	String[] shareTos = new String[] { "weibo", "moments", "wechat",
			"qzone", "qq", "" };

	/**
	 * Sent as Qzone's req_type; the shown code never changes it from 1.
	 */
	private int shareType = 1;

	/**
	 * Dispatches by type, and codes 1 and 2 both go to WeChat, with 1 selecting the timeline. Code
	 * 0 and unknown codes do nothing here. For code 5, a text/plain SEND uses title as the subject
	 * and the link as the text, or description when the link is empty.
	 */
	private void shareToOthers(Activity context, int type, String link,
			String title, String content, String description, String picLink) {

		if (type == SHARE_TYPE_WXFRIENDS || type == SHARE_TYPE_WEIXIN) {

			try {
				shareToWeixin(context, title, content, link, description,
						picLink, type == SHARE_TYPE_WXFRIENDS);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (type == SHARE_TYPE_QZONE) {
			shareToQZoneCommit(context, title, content, link, description,
					picLink);
		} else if (type == SHARE_TYPE_QQ) {
			shareToQQCommit(context, title, content, link, description,
					picLink, context.getString(R.string.app_name), 0);
		} else if (type == SHARE_TYPE_OTHERS) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			if (link == null || link.length() == 0) {
				intent.putExtra(Intent.EXTRA_TEXT, description);
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, link);
			}

			context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_video_activity_title)));
		}
	}

	/**
	 * Lists activities that handle the intent, leaving out those whose activity name
	 * checkFilterApp matches. The adapter and the click listener receive the same list object, so
	 * sorting it in the adapter keeps click positions in step with the rows.
	 */
	private void showSetAsList(Intent intent, Activity context) {
		List<ResolveInfo> mShareAppLst;

		mShareAppLst = context.getPackageManager().queryIntentActivities(
				intent, 0);
		List<ResolveInfo> mAppLst = new ArrayList<ResolveInfo>();

		int i = 0;
		for (i = 0; i < mShareAppLst.size(); i++) {
			ResolveInfo reinfo = mShareAppLst.get(i);
			if (checkFilterApp(reinfo.activityInfo.name) == false) {
				mAppLst.add(reinfo);
			}
		}

		ChooseAppAdapter mAdapter = new ChooseAppAdapter(mAppLst, context);

		AlertDialogS.Builder builder = new AlertDialogS.Builder(context);
		builder.setTitle(R.string.share_video_activity_title);
		AlertDialogS dlg = (AlertDialogS) builder.setAdapter(mAdapter,
				new ShareAppItemClickListener(intent, mAppLst, mAdapter))
				.create();
		dlg.setDialogHeight(6);
		dlg.show();
	}

	/**
	 * Returns true when the name equals any of the five package or activity constants, which
	 * excludes that entry from the chooser list.
	 */
	private boolean checkFilterApp(String name) {
		VDLog.d(TAG, "checkFilterApp  -- name = " + name);
		if (APP_NAME_FOR_QQ.equals(name) || APP_NAME_FOR_QZONE.equals(name)
				|| APP_NAME_FOR_WEIXIN.equals(name)
				|| APP_NAME_FOR_QQ_SEND_FRIEND.equals(name)
				|| APP_NAME_FOR_WEIXIN_SEND_FRIEND.equals(name)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only a live request without an H5 URL gets a description, built from the living or
	 * not-started string followed by the title. Example: a not-started live titled "X" gives the
	 * nostart string + "X". That description becomes the WeChat title, or stands in for the
	 * summary or text when the link is empty.
	 */
	private void doShareWithExtends() {
		String picture = null;

		if (mVideoType == VIDEO_TYPE_LIVE && !mIsLiveH5) {
			if (mIsLiveStart) {
				picture = mContext.getString(R.string.live_share_living);
			} else {
				picture = mContext.getString(R.string.live_share_nostart);
			}
			picture = picture + mVideoTitle;
		}
		shareToOthers(mContext, mShareType, mVideoUrl, mVideoTitle,
				mVideoSummary, picture, mImageUrl);
	}

	/**
	 * Sorts the list it is given in place during construction; the same list is indexed by
	 * ShareAppItemClickListener.
	 */
	public class ChooseAppAdapter extends BaseAdapter {
		private List<ResolveInfo> mDialogList = null;
		private PackageManager mPackageManager = null;
		private LayoutInflater mInflater = null;
		private Activity mContext;

		public ChooseAppAdapter(List<ResolveInfo> resultList,
				Activity appContext) {
			mContext = appContext;
			mDialogList = resultList;
			mPackageManager = appContext.getPackageManager();
			sort();
			mInflater = (LayoutInflater) appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return null != mDialogList ? mDialogList.size() : 0;
		}

		/**
		 * Returns the position rather than the ResolveInfo; rows read mDialogList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list supplies one and returns null for positions past the
		 * list size. Icon and label are loaded through PackageManager for each bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= mDialogList.size()) {
				return null;
			}
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.share_menu_item, parent,
						false);
			}

			ImageView categoryIcon = (ImageView) view
					.findViewById(R.id.menu_icon);
			ResolveInfo info = mDialogList.get(position);
			categoryIcon.setImageDrawable(info.loadIcon(mPackageManager));

			TextView categoryName = (TextView) view
					.findViewById(R.id.menu_title);
			CharSequence name = info.loadLabel(mPackageManager);
			categoryName.setText(name);

			return view;
		}

		/**
		 * Clears the shared list, so the dialog's listener sees it empty too.
		 */
		public void releaseData() {
			mDialogList.clear();
			mPackageManager = null;
			mInflater = null;
			mContext = null;
		}

		/**
		 * Orders entries by display label via ResolveInfo.DisplayNameComparator and skips lists of
		 * fewer than two entries.
		 */
		public void sort() {
			if (getCount() > 1) {
				ResolveInfo.DisplayNameComparator rComparator = new ResolveInfo.DisplayNameComparator(
						mPackageManager);
				Collections.sort(mDialogList, rComparator);
			}
		}

		/**
		 * Any launch failure, such as a missing activity, is logged and swallowed.
		 */
		public void startIntent(Intent intent) {
			try {
				mContext.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public class ShareAppItemClickListener implements
			DialogInterface.OnClickListener {
		Intent intent = null;
		List<ResolveInfo> mShareAppLst = null;
		ChooseAppAdapter mAdapter = null;

		public ShareAppItemClickListener(Intent intent,
				List<ResolveInfo> mShareAppLst, ChooseAppAdapter mAdapter) {
			this.intent = intent;
			this.mShareAppLst = mShareAppLst;
			this.mAdapter = mAdapter;
		}

		/**
		 * Copies the base intent, makes it explicit with the chosen entry's package and activity
		 * names, starts it through the adapter and then releases the shared data.
		 */
		public void onClick(DialogInterface dialog, int which) {
			Intent resolvedIntent = new Intent(intent);
			ResolveInfo info = mShareAppLst.get(which);
			ActivityInfo ai = info.activityInfo;
			resolvedIntent.setComponent(new ComponentName(
					ai.applicationInfo.packageName, ai.name));
			mAdapter.startIntent(resolvedIntent);
			releaseData();
		}

		/**
		 * Clears the list it shares with the adapter before the adapter's own release clears it
		 * again and drops its references.
		 */
		public void releaseData() {
			intent = null;
			mShareAppLst.clear();
			mAdapter.releaseData();
			mAdapter = null;
		}
	}

}
