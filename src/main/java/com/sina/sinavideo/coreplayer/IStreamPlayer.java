/*
 * Declares a stream-player contract: create it with a key, vid, install directory, library path
 * and callback, set string parameters and start a server, then query play urls, program info, rtmp
 * scenes and definitions, and the last error code.
 */
package com.sina.sinavideo.coreplayer;

import java.util.HashMap;

/***
 * for rtmp
 */
public interface IStreamPlayer {
	public static interface StreamPlayerCallback {
		public String callBack(String method, String prog, String params);
	}

	public void releaseStreamPlayer();
	public String getPlaylink(String vid);

	/**
	 * 非cibn格式的码率转换
	 */
	public String getRtmpUrlDefinition(String definition);
	/** 获取rtmp RealPlayUrl */
	public String getRtmpRealPlayUrl();
	/** 获取rtmp scenes */
	public String getRtmpScenes();
	/** 获取rtmp 当前scene */
	public String getRtmpCurScene();
	/** 获取rtmp 当前definition */
	public String getRtmpCurDefinition();
	/** 获取报错 */
	public int getLastCallbackError();
	/** rtmp 请求服务器地址，主要针对cibn格式 */
	public void asyncRtmpGetRealPlayUrl(String vid, String definition);

	/**
	 * The callback's callBack method takes method, prog and params strings and returns a string.
	 */
	public void newStreamPlayer(String key,String vid,String positive_splayer_install_dir,
			String libpath,
			StreamPlayerCallback call);

	public void setStreamParams(HashMap<String, String> param);
	/** p2p start*/
	public long startServer();
	
	public String getStreamUrl(String vid);
	
	public String getProgramInfo(String vid);
}
