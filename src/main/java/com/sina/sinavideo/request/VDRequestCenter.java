/*
 * Builds and dispatches the app's server calls through one shared instance. Each request method
 * creates a request object for the expected response, fills a fresh VDRequestStruct with an
 * endpoint from VDRequestConfig and, usually, a cache key, model class, method code, parameters
 * and the current account's user id. It then hands both to the shared VDRequestManager along with
 * the caller's delegate. Results reach callers only through that delegate; methods that return a
 * number give back an id read from the struct after the hand-off. The constructor sets the user
 * agent on the manager's HTTP handler, so the handler has it before this class sends anything.
 */
package com.sina.sinavideo.request;

import android.text.TextUtils;

import com.sina.push.spns.PushSystemMethod;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.common.request.SimpleRequest;
import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.v2.http.ObtainRequestFactory.ContentBodyListener;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest.VDBaseRequestDelegate;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct.eVDRequestStructCacheType;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct.eVDRequestStructSaveType;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDDeviceUtil;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.crash.model.CrashPushModel;
import com.sina.sinavideo.interfaces.upload.ProgressListener;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.account.request.CookieRequest;
import com.sina.sinavideo.logic.account.request.UserInfoRequest;
import com.sina.sinavideo.logic.channel.sub.ChannelSubRequest;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.LaunchRequest;
import com.sina.sinavideo.logic.launch.SyncServerTimeRequest;
import com.sina.sinavideo.logic.live.request.GetLiveUploadFileAddressRequest;
import com.sina.sinavideo.logic.live.request.LiveChatMsgRequest;
import com.sina.sinavideo.logic.live.request.LiveLikedRequest;
import com.sina.sinavideo.logic.live.request.LiveSubscribeRequest;
import com.sina.sinavideo.logic.live.request.LiveUploadFileRequest;
import com.sina.sinavideo.logic.live.request.V2LiveChatMsgRequest;
import com.sina.sinavideo.logic.live.request.V2LiveChatMsgSendRequest;
import com.sina.sinavideo.logic.picked.request.LiveDataRequest;
import com.sina.sinavideo.logic.picked.request.LiveStatusRequest;
import com.sina.sinavideo.logic.picked.request.PickedRequest;
import com.sina.sinavideo.logic.picked.request.VideoActivityRequest;
import com.sina.sinavideo.logic.program.request.ProgramRequest;
import com.sina.sinavideo.logic.program.sub.request.PDBaseRequest;
import com.sina.sinavideo.logic.program.sub.request.PDLiveRequest;
import com.sina.sinavideo.logic.program.sub.request.PDPlayRequest;
import com.sina.sinavideo.logic.search.request.SearchKeyWordCompleteRequest;
import com.sina.sinavideo.logic.search.request.SearchResultRequest;
import com.sina.sinavideo.logic.share.request.ShareWeiboPicRequest;
import com.sina.sinavideo.logic.share.request.ShareWeiboRequest;
import com.sina.sinavideo.logic.subject.SubjectListRequest;
import com.sina.sinavideo.logic.video.request.CommentListRequest;
import com.sina.sinavideo.logic.video.request.RelativeVideoRequest;
import com.sina.sinavideo.logic.video.request.SendCommentRequest;
import com.sina.sinavideo.logic.video.request.VideoDetailRequest;
import com.sina.sinavideo.util.SinaWeiboEncodeToken;
import com.sina.sinavideo.util.VideoUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VDRequestCenter {
	private final static String TAG = VDRequestCenter.class.getSimpleName();
	/**
	 * Returns the single instance kept by the nested holder class. The JVM builds it on first
	 * access, and class initialization runs only once even when several threads call this at the
	 * same time, so no locking is needed.
	 */
	public static VDRequestCenter getInstance() {
		return VDRequestCenterInstance.instance;
	}
	/**
	 * Copies the configured user agent into the manager's shared HTTP handler. Because the holder
	 * creates exactly one instance, this runs once, before the first request method of this class
	 * can be reached.
	 */
	VDRequestCenter() {
		VDRequestManager.getInstance().getHttpHander().setUserAgent(
				VDRequestConfig.getInstance().getUserAgent());
	}

	/**
	 * Sends the app-config version stored in preferences as the "version" parameter. Unlike the
	 * list requests below, it sets no save or cache type, so the struct keeps its defaults for
	 * both.
	 */
	public void getAppConfig(VDBaseRequestDelegate delegate) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int version = AppConfigPreference.getAppConfigVersion();
		params.add(new BasicNameValuePair("version", String.valueOf(version)));
		LaunchRequest request = new LaunchRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getAppConfigDataUrl();
		reqStruct.mModelClass = request.getModelClass();
		// Method code 2 is set on the requests that carry a parameter list or a refresh policy.
		// Methods that set no code leave whatever default VDRequestStruct has.
		reqStruct.mHttpMethod = 2;
		reqStruct.mKey = LaunchRequest.TAG;
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * The flag order here is (isNeedNetwork, isNeedCache), the reverse of getProgramList and
	 * getPDPlayList, so check the order when copying a call between them.
	 */
	public void getPickedList(VDBaseRequestDelegate delegate, boolean isNeedNetwork, boolean isNeedCache) {
		PickedRequest request = new PickedRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		// The list is saved to a file under the Global cache type, and the caller decides whether
		// cached data may be read first.
		reqStruct.mSaveType = eVDRequestStructSaveType.SaveToFile;
		reqStruct.mCacheType = eVDRequestStructCacheType.Global;
		reqStruct.mIsNeedReadCacheData = isNeedCache;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		// The last-refresh time is 0 when a network fetch is wanted and the current time
		// otherwise. For example, at 1,700,000,000,000 ms with isNeedNetwork false the request
		// records that value as its last refresh, while true makes it look as old as the epoch.
		// How the time is used is up to PickedRequest.
		if (isNeedNetwork) {
			request.setLastRefreshTime(0);
		} else {
			long curTime = System.currentTimeMillis();
			request.setLastRefreshTime(curTime);
		}
		reqStruct.mUri = VDRequestConfig.getInstance().getPickedListUrl();
		reqStruct.mKey = PickedRequest.TAG;
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		reqStruct.mModelClass = request.getModelClass();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}
	
	/**
	 * Builds the struct without parameters, save type or cache type, then returns its mId. The id
	 * is read after request returns, so any value the manager stores in the struct during the call
	 * is what the caller gets.
	 */
	public long getLiveData(VDBaseRequestDelegate delegate) {
		LiveDataRequest request = new LiveDataRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getLiveDataUrl();
		reqStruct.mKey = LiveDataRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}
	
	public void getLiveStatus(VDBaseRequestDelegate delegate) {
		LiveStatusRequest request = new LiveStatusRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getLiveStatusUrl();
		reqStruct.mKey = LiveStatusRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}
	
	/**
	 * Sends only the channel id. Compare the overload below, which hits the same URL but parses
	 * the answer with SubjectListRequest and adds paging.
	 */
	public void getSubChannelList(VDBaseRequestDelegate delegate, int channel_id) {
		ChannelSubRequest request = new ChannelSubRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getChannelSubListUrl();
		reqStruct.mKey = ChannelSubRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id", String.valueOf(channel_id)));
		reqStruct.mParams = params;
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}
	
	/**
	 * This overload shares the channel-sub URL with the method above but uses SubjectListRequest
	 * and its TAG as key, so its results share a key with getSubjectVideoList. It returns
	 * mRequestID, a different field from the mId other methods return.
	 */
	public int getSubChannelList(VDBaseRequestDelegate delegate, int channel_id,String last_id,int pageSize) {
		SubjectListRequest request = new SubjectListRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getChannelSubListUrl();
		reqStruct.mKey =SubjectListRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mHttpMethod = 2;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id", String.valueOf(channel_id)));
		// last_id is passed as given. A null here becomes a pair with a null value, and what the
		// manager sends for it is up to its encoder.
		params.add(new BasicNameValuePair("last_id", last_id));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mRequestID;
	}
	
	/**
	 * Same paging scheme as the overload above (subject id, last_id, pagesize) against the
	 * subject-video URL. It returns mRequestID read after the hand-off.
	 */
	public int getSubjectVideoList(VDBaseRequestDelegate delegate, int subject_id,String last_id,int pageSize) {
		SubjectListRequest request = new SubjectListRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getSubjectVideoListUrl();
		reqStruct.mKey =SubjectListRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mHttpMethod = 2;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("subject_id", String.valueOf(subject_id)));
		params.add(new BasicNameValuePair("last_id", last_id));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mRequestID;
	}

	/**
	 * Same refresh policy as getPickedList, but the flag order is (isNeedCache, isNeedNetwork).
	 * The list is saved to a file and cached globally.
	 */
	public void getProgramList(VDBaseRequestDelegate delegate, boolean isNeedCache, boolean isNeedNetwork) {
		ProgramRequest request = new ProgramRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mSaveType = eVDRequestStructSaveType.SaveToFile;
		reqStruct.mCacheType = eVDRequestStructCacheType.Global;
		reqStruct.mUri = VDRequestConfig.getInstance().getProgramListUrl();
		reqStruct.mKey = ProgramRequest.TAG;
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mIsNeedReadCacheData = isNeedCache;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		if (isNeedNetwork) {
			request.setLastRefreshTime(0);
		} else {
			long curTime = System.currentTimeMillis();
			request.setLastRefreshTime(curTime);
		}
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * The live flag picks both the parser and the endpoint: PDLiveRequest with the live-play URL,
	 * or PDPlayRequest with the video-play URL. Both share the PDBaseRequest refresh-time API used
	 * below.
	 */
	public int getPDPlayList(VDBaseRequestDelegate delegate, String program_id, long last_id, int pageSize,
			boolean live, boolean isNeedCache, boolean isNeedNetwork) {
	    PDBaseRequest request;
		if(live){
		    request = new PDLiveRequest();
		}else{
		    request = new PDPlayRequest();
		}
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mSaveType = eVDRequestStructSaveType.SaveToFile;
		reqStruct.mCacheType = eVDRequestStructCacheType.Global;
		reqStruct.mUri = live ? VDRequestConfig.getInstance().getLivePlayUrl() 
							  : VDRequestConfig.getInstance().getVideoPlayUrl();
		// The cache key combines the model class's simple name with the program id, for example
		// "<simple name>_123" for program "123". Each program, and the live and non-live variants
		// of one program, therefore get their own cached file instead of overwriting one shared
		// entry.
		reqStruct.mKey = request.getModelClass().getSimpleName() + "_" + program_id;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mIsNeedReadCacheData = isNeedCache;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		// Same refresh rule as the list methods: 0 when the network must be asked, the current
		// time when it need not.
		if (isNeedNetwork) {
			request.setLastRefreshTime(0);
		} else {
			long curTime = System.currentTimeMillis();
			request.setLastRefreshTime(curTime);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The program id goes out as "item_id", and last_id, a long here, is turned into text. For
		// example, last_id 0 and pageSize 20 send "0" and "20".
		params.add(new BasicNameValuePair("item_id", program_id));
		params.add(new BasicNameValuePair("last_id", String.valueOf(last_id)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		reqStruct.mParams = params;
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mRequestID;
	}

	/**
	 * The only request here with an explicit timeout, 20*1000 = 20000 in the struct's time unit.
	 * The video id is sent as "unitId", and need_pid is "1" when isNeedPid is true and "0"
	 * otherwise.
	 */
	public void getVideoDetail(VDBaseRequestDelegate delegate, String video_id, boolean isNeedPid) {
		VideoDetailRequest request = new VideoDetailRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getVideoDetailUrl();
		reqStruct.mKey = VideoDetailRequest.TAG;
		reqStruct.mTimeOut = 20*1000;
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		VDLog.i("sinarequest", "video_id = "+video_id);
		reqStruct.mModelClass = request.getModelClass();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitId", video_id));
		params.add(new BasicNameValuePair("need_pid", isNeedPid ? "1" : "0"));
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * All inputs are built into the URL by VDRequestConfig, so no parameter list or method code is
	 * set.
	 */
	public void getRelativeVideoList(VDBaseRequestDelegate delegate, int num, int pid, String vids) {
		RelativeVideoRequest request = new RelativeVideoRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getRelativeVideoListUrl(num, pid, vids);
		reqStruct.mKey = RelativeVideoRequest.TAG;
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Channel, news id and page number are folded into the comment URL by the config, so the
	 * struct carries no parameter list.
	 */
	public void getVideoComment(VDBaseRequestDelegate delegate, String channel, String newsid, int page) {
		CommentListRequest request = new CommentListRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getCommentUrl(channel, newsid, page);
		reqStruct.mKey = CommentListRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * The Weibo uid and access token are sent as parameters, and the method code is left at the
	 * struct's default.
	 */
	public void getWeiboUserInfo(String uid, String token, VDBaseRequestDelegate delegate) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("access_token", token));
		UserInfoRequest request = new UserInfoRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getWeiboUserInfoUrl();
		reqStruct.mKey = UserInfoRequest.TAG;
		reqStruct.mParams = params;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * The token goes into the URL itself through getWeiboCookieUrl, not into a parameter list.
	 */
	public void getWeiboCookie(String token, VDBaseRequestDelegate delegate) {
		CookieRequest request = new CookieRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getWeiboCookieUrl(token);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = CookieRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Sends the token with a SimpleRequest and sets neither a key nor a model class. The returned
	 * mId is read after the call, so the caller can hold whatever id the manager assigned.
	 */
	public long logoutWeibo(String token, VDBaseRequestDelegate delegate) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		SimpleRequest request = new SimpleRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getWeiboLogoutUrl();
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * With an empty or null token the comment goes to the anonymous URL. Otherwise the login URL
	 * is used with the token passed through SinaWeiboEncodeToken. In both cases the text is
	 * encoded with the one-argument URLEncoder.encode, which uses the platform default charset
	 * rather than a named one.
	 */
	public void publishComment(VDBaseRequestDelegate delegate, String channel, String newsid, String content, String mid, String token) {
		// Only whether a token exists is logged, not the token, though the comment text itself is
		// logged.
		VDLog.i("WriteCommentHelper", "sendComment : " + content + " , hasToken = " + !TextUtils.isEmpty(token));
		SendCommentRequest request = new SendCommentRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		if (TextUtils.isEmpty(token)) {
			reqStruct.mUri = VDRequestConfig.getInstance().getPublishCommentUrl(mid, channel, newsid, URLEncoder.encode(content));
		} else {
			reqStruct.mUri = VDRequestConfig.getInstance().getPublishCommentLoginUrl(mid, channel, newsid, URLEncoder.encode(content), SinaWeiboEncodeToken.getEncodeToken(token));
		}
		reqStruct.mKey = SendCommentRequest.TAG;
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Message and nickname are URL-encoded as UTF-8 before the config builds them into the URL.
	 * Channel, user id, picture and seq are inserted unencoded.
	 */
	public long sendLiveChatMsg(VDBaseRequestDelegate delegate, String msg, String channel, String userId, String nickname, String pic, String seq, int size) {
		LiveChatMsgRequest request = new LiveChatMsgRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		try {
			msg = URLEncoder.encode(msg, "UTF-8");
			nickname = URLEncoder.encode(nickname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		reqStruct.mUri = VDRequestConfig.getInstance().getSendLiveChatMsgUrl(msg, channel, userId, nickname, pic, seq, size);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = LiveChatMsgRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * Sends a chat message as parameters rather than in the URL. The newsid is "live-" followed by
	 * the live id, so liveId "42" becomes "live-42".
	 */
	public long sendV2LiveChatMsg(VDBaseRequestDelegate delegate, String liveId, String content) {
		V2LiveChatMsgSendRequest request = new V2LiveChatMsgSendRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getV2SendLiveChatMsgUrl();
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = V2LiveChatMsgSendRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		reqStruct.mHttpMethod = 2;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel", "video_live"));
		params.add(new BasicNameValuePair("newsid", "live-" + liveId));
		params.add(new BasicNameValuePair("content", content));
		// The access token is read from the account at call time, so this assumes a signed-in
		// account with a token.
		String accessToken = AccountManager.getInstance().getAccessToken().getToken();
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("source", "YOUR_WEIBO_APP_KEY"));
		// usertype carries the app's package name taken from the running application.
		params.add(new BasicNameValuePair("usertype", VideoApplication.getInstance().getPackageName()));
		params.add(new BasicNameValuePair("ie", "utf-8"));
		params.add(new BasicNameValuePair("oe", "utf-8"));
		reqStruct.mParams = params;
		// This call uses the four-argument request overload with an extra string argument, unlike
		// the other calls here.
		VDRequestManager.getInstance().request(request, reqStruct, delegate, "http://www.videoportal.example");
		return reqStruct.mId;
	}

	/**
	 * Channel, seq and size are placed in the URL by the config, and the mId is returned after
	 * dispatch.
	 */
	public long getLiveChatMsgList(VDBaseRequestDelegate delegate, String channel, String seq, int size) {
		LiveChatMsgRequest request = new LiveChatMsgRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getLiveChatMsgListUrl(channel, seq, size);
		reqStruct.mKey = LiveChatMsgRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * The order flag depends on mid: null or empty gives "0", anything else gives "1". For
	 * example, mid null sends order "0" and sets the user id, while mid "m1" sends order "1" and
	 * leaves mUid at the struct default.
	 */
	public long getV2LiveChatMsgList(VDBaseRequestDelegate delegate, int liveId, String mid) {
		V2LiveChatMsgRequest request = new V2LiveChatMsgRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		String order = "1";
		if (TextUtils.isEmpty(mid)) {
			order = "0";
		}
		reqStruct.mUri = VDRequestConfig.getInstance().getV2LiveChatMsgListUrl(liveId, mid, order);
		reqStruct.mKey = V2LiveChatMsgRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		// Only the first-page request, with no mid, gets the account user id. A request with a mid
		// keeps whatever mUid default VDRequestStruct has.
		if (TextUtils.isEmpty(mid)) {
			reqStruct.mUid = AccountManager.getInstance().getUserId();
		}
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}
	
	public void sendLiveChatVoice(VDBaseRequestDelegate delegate, String channel, String userId, String nickname, String pic, String seq, int size, String voiceUrl, long voiceDuration) {
		// Builds the voice settings as pre-percent-encoded JSON, with %7B and %7D for the braces
		// and %22 for the quotes. voiceUrl is inserted without encoding. For example, voiceUrl "u"
		// and voiceDuration 5 give %7B%22vapp_aurl%22:%22u%22,%22vapp_at%22:5%7D.
		String setting = "%7B%22vapp_aurl%22:%22" + voiceUrl + "%22,%22vapp_at%22:" + voiceDuration + "%7D";
		LiveChatMsgRequest request = new LiveChatMsgRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		// The message text is a fixed label encoded with the default-charset URLEncoder, as is the
		// nickname. A null nickname makes URLEncoder.encode throw before any request is built.
		reqStruct.mUri = VDRequestConfig.getInstance().getSendLiveChatVoiceUrl(URLEncoder.encode("[语音]"), channel, userId, URLEncoder.encode(nickname), pic, seq, size, setting);
		reqStruct.mKey = LiveChatMsgRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Sends the live id and team as parameters under method code 2.
	 */
	public void liveLiked(VDBaseRequestDelegate delegate, String vid, String team) {
		LiveLikedRequest request = new LiveLikedRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getLiveLikedUrl();
		reqStruct.mKey = LiveLikedRequest.TAG;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("live_id", vid));
		params.add(new BasicNameValuePair("team", team));
		reqStruct.mParams = params;
		reqStruct.mHttpMethod = 2;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	public void liveSubscribe(VDBaseRequestDelegate delegate, String vid, boolean isSubscribe) {
		LiveSubscribeRequest request = new LiveSubscribeRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getLiveSubscribe();
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = LiveSubscribeRequest.TAG;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("live_id", vid));
		// The subscribe flag is sent as "1" for subscribe and "0" for unsubscribe.
		String s = isSubscribe ? "1" : "0";
		params.add(new BasicNameValuePair("subscribe", s));
		reqStruct.mParams = params;
		reqStruct.mHttpMethod = 2;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Asks for an upload address sized for fileLength, which the config places in the URL. The
	 * returned mId lets the caller tell this call apart from later ones.
	 */
	public long getLiveUploadMsg(VDBaseRequestDelegate delegate, long fileLength) {
		GetLiveUploadFileAddressRequest request = new GetLiveUploadFileAddressRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getUploadMsgUrl(fileLength);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = GetLiveUploadFileAddressRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * Uploads the file at voiceFile's absolute path to the given address with method code 4 and
	 * content type application/ogg. The address goes through the static makeUri rather than a
	 * config getter.
	 */
	@SuppressWarnings("deprecation")
	public long uploadChatVoiceFile(VDBaseRequestDelegate delegate, File voiceFile, String voiceUploadAddress) {
		VDLog.d(TAG+"II", "url:" + voiceUploadAddress);
		LiveUploadFileRequest request = new LiveUploadFileRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 4;
		reqStruct.mKey = LiveUploadFileRequest.TAG;
		reqStruct.mBodyContentType = "application/ogg";
		reqStruct.mUri = VDRequestConfig.makeUri(voiceUploadAddress);
		reqStruct.mUploadFilePath = voiceFile.getAbsolutePath();
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		// This overload takes a ProgressListener, and both callbacks here ignore the sizes they
		// receive.
		VDRequestManager.getInstance().request(request, reqStruct, delegate, new ProgressListener() {
			
			@Override
			public void uploadStart(long currentUploadSize) {
			}
			
			@Override
			public void transferred(long MaxSize, long currentUploadSize) {
			}
		});
		return reqStruct.mId;
	}

	/**
	 * The keyword is URL-encoded with the platform default charset before the config builds the
	 * search URL. A null key throws from URLEncoder.encode.
	 */
	public long getSearchResult(String key, int page, int result_count, VDBaseRequestDelegate delegate) {
		SearchResultRequest request = new SearchResultRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getSearchVideoUrl(URLEncoder.encode(key), page, result_count);
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = SearchResultRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDLog.i("sinarequest", "uri = "+reqStruct.mUri);
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * Same encoding of the keyword as getSearchResult, with no logging of the URI.
	 */
	public long getSearchKeyWordComplete(String key, VDBaseRequestDelegate delegate) {
		SearchKeyWordCompleteRequest request = new SearchKeyWordCompleteRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getSearchKeywordCompleteUrl(URLEncoder.encode(key));
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = SearchKeyWordCompleteRequest.TAG;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}
	
	/**
	 * Sends the activity id as a parameter and returns the struct's mId read after dispatch.
	 */
	public long getActivityVideo(VDBaseRequestDelegate delegate, int activity_id){
		VideoActivityRequest request = new VideoActivityRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getVideoActivityUrl();
		reqStruct.mHttpMethod = 2;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mKey = VideoActivityRequest.TAG;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("activity_id", String.valueOf(activity_id)));
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * Passes a null delegate, so nothing is reported back to any caller. No key or model class is
	 * set.
	 */
	public void pushStatisticsDataReported() {
		SimpleRequest request = new SimpleRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getStatisticsDataReportedUrl();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, null);
	}

	/**
	 * Posts the status text and token as parameters under method code 2.
	 */
	public void shareToWeibo(VDBaseRequestDelegate delegate, String content, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", content));
		params.add(new BasicNameValuePair("access_token", token));
		ShareWeiboRequest request = new ShareWeiboRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getShareWeiboUrl();
		reqStruct.mKey = ShareWeiboRequest.TAG;
		reqStruct.mParams = params;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * An empty picture list returns at once without sending anything or calling the delegate. A
	 * null list throws from size().
	 */
	public void shareWeiboMultiPic(VDBaseRequestDelegate delegate, String token, String content, 
			List<String> listPic) {
		int nSize = listPic.size();
		if (nSize == 0) {
			return;
		}
		// Joins the picture ids with commas and no spaces, so ["a","b","c"] becomes "a,b,c".
		// Starting the builder with the first element avoids a leading comma.
		StringBuilder builder = new StringBuilder(listPic.get(0));
		for (int i = 1; i < nSize; i++) {
			builder.append(',').append(listPic.get(i));
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", content));
		params.add(new BasicNameValuePair("access_token", token));
		params.add(new BasicNameValuePair("pic_id", builder.toString()));
		ShareWeiboRequest request = new ShareWeiboRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		// Uses the same ShareWeiboRequest key as shareToWeibo but the multi-picture URL, with the
		// joined ids sent as pic_id.
		reqStruct.mUri = VDRequestConfig.getInstance().getUploadWeiboPicsUrl();
		reqStruct.mKey = ShareWeiboRequest.TAG;
		reqStruct.mParams = params;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Sends a multipart request whose image part is fetched from url. The key is the literal "pic"
	 * instead of a request TAG.
	 */
	public long shareWeiboPic(VDBaseRequestDelegate delegate, String token, String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		ShareWeiboPicRequest request = new ShareWeiboPicRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getUploadWeiboPicUrl();
		reqStruct.mKey = "pic";
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mMultiPartBodyUrl = url;
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		// The listener supplies the multipart body. It downloads the image bytes through the
		// manager's own HTTP handler, so the user agent set in the constructor applies, and labels
		// the part "pic.jpg".
		VDRequestManager.getInstance().request(request, reqStruct, delegate, 
				new ContentBodyListener() {
		
					@Override
					public byte[] getContentBodyByUrl(String url) throws InternalException {
						// Any InternalException from the download is passed on to the manager
						// through the declared throws.
						return VideoUtil.getImageContentBody(VDRequestManager.getInstance().getHttpHander(), url);
					}

					@Override
					public String getBodyTag() {
						return "pic.jpg";
					}
			
				});
		return reqStruct.mId;
	}

	/**
	 * A plain request with no parameters. The parsed server time comes back only through the
	 * delegate.
	 */
	public void syncServerTime(VDBaseRequestDelegate delegate) {
		SyncServerTimeRequest request = new SyncServerTimeRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mUri = VDRequestConfig.getInstance().getSyncServerTimeUrl();
		reqStruct.mKey = SyncServerTimeRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
	}

	/**
	 * Registers this device with the push service only when the push aid is non-empty. Otherwise
	 * the method sends nothing.
	 */
	public void pushSetClientInfo() {
		String token = PushSystemMethod.getInstance(VideoApplication.getInstance()).getAid();
		if (!TextUtils.isEmpty(token)) {
			String device = "";
			try {
				// The device model is encoded here before being placed in a parameter. If encoding
				// failed it would stay "".
				device = URLEncoder.encode(VDDeviceUtil.getMobileModel(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String user_id = "";
			// Without stored user info the user_id parameter is sent as an empty string rather
			// than left out.
			UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo != null) {
				user_id = String.valueOf(userInfo.getId());
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", VDDeviceUtil.getInstance().getDeviceID()));
			params.add(new BasicNameValuePair("device", device));
			params.add(new BasicNameValuePair("system_version", VDGlobal.getOSVersionStr()));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("user_id", user_id));
			params.add(new BasicNameValuePair("app_version", VDApkUtil.getAppVersion()));
			params.add(new BasicNameValuePair("platform", "android"));
			SimpleRequest request = new SimpleRequest();
			VDRequestStruct reqStruct = new VDRequestStruct();
			reqStruct.mUri = VDRequestConfig.getInstance().getHttpPushSetClientInfo();
			reqStruct.mHttpMethod = 2;
			reqStruct.mParams = params;
			reqStruct.mUid = AccountManager.getInstance().getUserId();
			// Sent with a null delegate, so the outcome is not reported to any caller.
			VDRequestManager.getInstance().request(request, reqStruct, null);
		}
	}

	/**
	 * Reuses VideoDetailRequest and its TAG as key and model class just to report a video id as
	 * "unitId". Because the delegate is null, the parsed response is not delivered anywhere.
	 */
	public void reportVideoStatus(String video_id) {
		VideoDetailRequest request = new VideoDetailRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getReportVideoStatusUrl();
		reqStruct.mKey = VideoDetailRequest.TAG;
		reqStruct.mModelClass = request.getModelClass();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitId", video_id));
		reqStruct.mParams = params;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		VDRequestManager.getInstance().request(request, reqStruct, null);
	}

	/**
	 * Posts a crash report and returns the struct's mId.
	 */
	public long pushAppCrashLog(VDBaseRequestDelegate delegate, String crashLog, String date) {
		SimpleRequest request = new SimpleRequest();
		VDRequestStruct reqStruct = new VDRequestStruct();
		reqStruct.mHttpMethod = 2;
		reqStruct.mUri = VDRequestConfig.getInstance().getPushAppCrashLogUrl();
		// The model class is CrashPushModel, not the SimpleRequest's own model class, so the
		// response is parsed into that type.
		reqStruct.mModelClass = CrashPushModel.class;
		reqStruct.mUid = AccountManager.getInstance().getUserId();
		String appName = VDApkUtil.getAPPName();
		String deviceName = "";
		try {
			// Only the device name is URL-encoded here. crashLog and date go into the parameters
			// as given.
			deviceName = URLEncoder.encode(VDDeviceUtil.getDeviceName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_name", appName));
		params.add(new BasicNameValuePair("content", crashLog));
		params.add(new BasicNameValuePair("device_name", deviceName));
		params.add(new BasicNameValuePair("crash_time", date));
		reqStruct.mParams = params;
		VDRequestManager.getInstance().request(request, reqStruct, delegate);
		return reqStruct.mId;
	}

	/**
	 * Holder for lazy creation: the instance is built when this class is first initialized, which
	 * happens on the first getInstance call.
	 */
	private static class VDRequestCenterInstance {
		private static VDRequestCenter instance = new VDRequestCenter();
	}
}
