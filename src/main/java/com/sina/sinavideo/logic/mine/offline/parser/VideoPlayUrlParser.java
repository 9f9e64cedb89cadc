/*
 * Turns the play-info response for a video into a downloadable media URL. VideoDownloadInfo
 * requests the address from obtainUrl, parses the body into JSON, then calls getDownloadUrl, which
 * fills a URL template picked by the transcode system.
 */
package com.sina.sinavideo.logic.mine.offline.parser;

import android.text.TextUtils;

import com.sina.sinavideo.core.exception.InternalException;
import com.sina.sinavideo.core.exception.ParseException;
import com.sina.sinavideo.core.json.parser.VDDataParser;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.request.VDRequestConfig;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayUrlParser extends VDDataParser<JSONObject> {
	private static final String TAG = "VideoPlayUrlParser";
	private static final String VIDEO_TYPE_OVS = "ovs";
	private static final String VIDEO_URL_OVS = "%1$s/ovs1_vod_rid_%2$s_br_9_pn_weitv_tn_0_sig_md5.m3u8";

	private static final String VIDEO_TYPE_COLONEL = "colonel";
	private static final String VIDEO_URL_COLONEL = "%1$s?vid=%2$s&tags=videoapp_android";
	
	/**
	 * Any malformed content is logged and yields null instead of an exception, and getDownloadUrl
	 * then returns null.
	 */
	@Override
	public JSONObject parse(String content) throws JSONException, IOException,
			ParseException, InternalException {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
		} catch (Exception e) {
			jsonObject = null;
			VDLog.e(TAG, e.getMessage());
		}
		return jsonObject;
	}

	// obtain download url
	public String getDownloadUrl(JSONObject baseModel) {
		String downloadUrl = null;

		if (baseModel != null) {
			try {
				JSONObject dataObject = baseModel
						.getJSONObject("data");

				if (dataObject != null) {
					String transcode_system = dataObject
							.optString("transcode_system");
					String videoUrl = "";
					JSONArray videos = dataObject
							.optJSONArray("videos");
					if (VIDEO_TYPE_COLONEL.equals(transcode_system)) {
						videoUrl = VIDEO_URL_COLONEL;
					} else if (VIDEO_TYPE_OVS.equals(transcode_system)) {
						videoUrl = VIDEO_URL_OVS;
					}
					
					if (!TextUtils.isEmpty(videoUrl) && videos != null
							&& videos.length() > 0) {
						JSONObject videoObject = videos.getJSONObject(0);
						String mFileAPI = videoObject
								.optString("file_api");
						String mFileId = videoObject
								.optString("file_id");

						downloadUrl = String.format(videoUrl, mFileAPI,
								mFileId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return downloadUrl;
	}

	public String obtainUrl(String vid) {
		return VDRequestConfig.getInstance().getVideoPlayUrl(vid);
	}
}
