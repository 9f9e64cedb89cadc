/*
 * Fills a RelativeVideoListModel from a JSON response whose "data" array lists recommended videos.
 * Each entry is mapped into a SeriesVideoData and appended in array order to a list stored on the
 * model.
 */
package com.sina.sinavideo.logic.video.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.video.model.RelativeVideoListModel;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频详情推荐视频列表请求
 *
 */
public class RelativeVideoRequest extends VDResponseBaseRequest<RelativeVideoListModel>{

	public static final String TAG = RelativeVideoRequest.class.getSimpleName();

	@Override
	public Class<RelativeVideoListModel> getModelClass() {
		return RelativeVideoListModel.class;
	}

	@Override
	public void initModelDataByJson(RelativeVideoListModel baseModel, JSONObject rawData)
			throws Exception {
		JSONObject rawJson = rawData; 
		// 解析并重新构建含有请求数据的Model
		JSONArray video_list_arr = rawJson.optJSONArray("data");
		ArrayList<SeriesVideoData> relativeVideos = new ArrayList<SeriesVideoData>();
		baseModel.video_data = relativeVideos;
		if(video_list_arr != null){
			for(int i = 0; i < video_list_arr.length(); i++){
				// getJSONObject(i) throws if an element is not an object, which aborts the whole
				// parse.
				JSONObject v = video_list_arr.getJSONObject(i);
				SeriesVideoData relativeVideo = new SeriesVideoData();
				
				relativeVideo.pubDate = v.optString("pubDate");
				relativeVideo.module = v.optString("module");
				// The JSON key "count" feeds play_count; a missing key gives 0.
				relativeVideo.play_count = v.optInt("count");
				relativeVideo.link = v.optString("link");
				relativeVideo.algorithm = v.optString("algorithm");
				relativeVideo.guid = v.optString("guid");
				relativeVideo.expirement = v.optString("expirement");
				relativeVideo.author = v.optString("author");
				relativeVideo.setTitle(v.optString("title"));
				relativeVideo.category = v.optString("category");
				relativeVideo.playlength = v.optString("playlength");
				relativeVideo.description = v.optString("description");
				// "videoid" is copied into both vids and video_id, so the two always hold the same
				// string here.
				relativeVideo.vids = v.optString("videoid");
				relativeVideo.video_id = v.optString("videoid");
				relativeVideo.playtime = v.optString("playtime");
				relativeVideo.ipadurl = v.optString("ipadurl");
				relativeVideo.comments = v.optString("comments");
				// The image comes from the JSON key "imgurl", not "image_url".
				relativeVideo.image_url = v.optString("imgurl");
					
				relativeVideos.add(relativeVideo);		
			}
		}
	
	}
}
