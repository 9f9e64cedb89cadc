// Stand-in for the stream player of the player core plugin MINIplayercore.apk (com.sina.sinavideo.coreplayer.splayer.P2PStreamer): turns a library id into play addresses with the app's play-address request.
package com.sina.sinavideo.coreplayer.splayer;

import com.sina.sinavideo.coreplayer.IStreamPlayer;
import com.sina.sinavideo.logic.mine.offline.parser.VideoPlayUrlParser;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 流播放器：视频库id的播放地址来自应用的播放地址请求（VDRequestConfig.getVideoPlayUrl，VideoPlayUrlParser读它的回答），
 * 各清晰度的地址来自同一个回答。没有装插件时用它。
 */
public class P2PStreamer implements IStreamPlayer {

	private final VideoPlayUrlParser mParser = new VideoPlayUrlParser();
	/** 上一次getPlaylink的回答 */
	private JSONObject mAnswer;

	@Override
	public String getPlaylink(String vid) {
		try {
			HttpGet get = new HttpGet(mParser.obtainUrl(vid));
			mAnswer = mParser.parse(new DefaultHttpClient().execute(get).getEntity(), new StringBuilder());
		} catch (Exception e) {
			mAnswer = null;
		}
		return mParser.getDownloadUrl(mAnswer);
	}

	/** 上一次getPlaylink的视频在该清晰度的地址，没有时为null */
	@Override
	public String getRtmpUrlDefinition(String definition) {
		JSONObject data = mAnswer == null ? null : mAnswer.optJSONObject("data");
		JSONArray videos = data == null ? null : data.optJSONArray("videos");
		for (int i = 0; videos != null && i < videos.length(); i++) {
			if (definition.equals(videos.optJSONObject(i).optString("definition"))) {
				try {
					// 只含这一个文件的回答，地址照样由VideoPlayUrlParser拼
					JSONObject one = new JSONObject().put("transcode_system", data.opt("transcode_system"))
							.put("videos", new JSONArray().put(videos.get(i)));
					return mParser.getDownloadUrl(new JSONObject().put("data", one));
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	@Override
	public void releaseStreamPlayer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRtmpRealPlayUrl() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRtmpScenes() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRtmpCurScene() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRtmpCurDefinition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getLastCallbackError() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void asyncRtmpGetRealPlayUrl(String vid, String definition) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void newStreamPlayer(String key, String vid, String positive_splayer_install_dir, String libpath,
			StreamPlayerCallback call) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStreamParams(HashMap<String, String> param) {
		throw new UnsupportedOperationException();
	}

	@Override
	public long startServer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStreamUrl(String vid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getProgramInfo(String vid) {
		throw new UnsupportedOperationException();
	}
}
