/*
 * Fills a VideoDetailDataModel from a JSON response with a "data" object. Inside it, "player_data"
 * describes the current video and "series_data" holds series details plus an ordered list of
 * episodes. Each part is created and attached only when its JSON object is present. Inside
 * "series_data", the "series_detail" and "series_list" keys are required.
 */
package com.sina.sinavideo.logic.video.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.video.model.SeriesDataWrapper;
import com.sina.sinavideo.logic.video.model.SeriesDetailInfo;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.logic.video.model.VideoDetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailRequest extends VDResponseBaseRequest<VideoDetailDataModel> {

	public static final String TAG = VideoDetailRequest.class.getSimpleName();

	@Override
	public Class<VideoDetailDataModel> getModelClass() {
		return VideoDetailDataModel.class;
	}

	@Override
	public void initModelDataByJson(VideoDetailDataModel baseModel, JSONObject rawData)
			throws Exception {
		JSONObject dataObj = rawData.optJSONObject("data");
		// Without a "data" object, the model is left untouched and no wrapper is attached.
		if(dataObj != null){
			
			VideoDetailDataModel.VideoDetailDataWrapper allData = new VideoDetailDataModel.VideoDetailDataWrapper();
			baseModel.setData(allData);
			
			JSONObject playerDataObj = dataObj.optJSONObject("player_data");
			// When "player_data" is absent, the wrapper has no player data set. Callers must
			// handle that case.
			if(playerDataObj != null){
				VideoDetailInfo playerData = new VideoDetailInfo();
				allData.setPlayer_data(playerData);
				playerData.setImage_url(playerDataObj.optString("image_url"));
				playerData.setVideo_id(playerDataObj.optString("video_id"));
				
				playerData.h5_url = playerDataObj.optString("h5_url");
				playerData.setTitle(playerDataObj.optString("title"));
				playerData.setDescription(playerDataObj.optString("description"));
				playerData.setType(playerDataObj.optString("type"));
				// total_time is read as a long, unlike the int counters. A missing key gives 0.
				playerData.setTotal_time(playerDataObj.optLong("total_time"));
				playerData.setPlay_count(playerDataObj.optInt("play_count"));
				playerData.setChannel(playerDataObj.optString("channel"));
				playerData.setComment_flag(playerDataObj.optString("comment_flag"));
				playerData.setComment_count(playerDataObj.optInt("comment_count"));
				playerData.m3u8_url = playerDataObj.optString("m3u8_url");
				playerData.share_url = playerDataObj.optString("share_url");
				playerData.pid = playerDataObj.optInt("pid");
				playerData.vids = playerDataObj.optString("vids");
			}
					
			
			JSONObject seriesDataObj = dataObj.optJSONObject("series_data");
			if(seriesDataObj != null){
				SeriesDataWrapper seriesDataWrapper = new SeriesDataWrapper();
				allData.setSeries_data(seriesDataWrapper);
				// getJSONObject throws when "series_detail" is missing, so the whole parse fails.
				// A half-built wrapper stays attached to baseModel in that case.
				JSONObject seriesDetailDataObj = seriesDataObj.getJSONObject("series_detail");
				if(seriesDetailDataObj != null){
					SeriesDetailInfo seriesDetailInfoData = new SeriesDetailInfo();
					seriesDataWrapper.setSeries_detail(seriesDetailInfoData);
					seriesDetailInfoData.setImage_url(seriesDetailDataObj.optString("image_url"));
					seriesDetailInfoData.setSeries_id(seriesDetailDataObj.optString("series_id"));
					seriesDetailInfoData.setTitle(seriesDetailDataObj.optString("title"));
					seriesDetailInfoData.finish = seriesDetailDataObj.optInt("finish");
					seriesDetailInfoData.setDescription(seriesDetailDataObj.optString("description"));
					seriesDetailInfoData.setRank(seriesDetailDataObj.optInt("rank"));
					seriesDetailInfoData.setBrief(seriesDetailDataObj.optString("brief"));
				}
					
				// "series_list" is likewise required: getJSONArray throws a JSONException if it is
				// absent or not an array.
				JSONArray series_list = seriesDataObj.getJSONArray("series_list");
				ArrayList<SeriesVideoData> series_listVideos = new ArrayList<SeriesVideoData>();
				seriesDataWrapper.setSeries_list(series_listVideos);
				if(series_list != null){
					for(int i = 0; i < series_list.length(); i++){
						// Elements must be objects; getJSONObject(i) throws otherwise. Items are
						// added in array order, and order_id is stored as given, not used for
						// sorting.
						JSONObject v = series_list.getJSONObject(i);
						SeriesVideoData seriesListItem = new SeriesVideoData();
						seriesListItem.setImage_url(v.optString("image_url"));
						seriesListItem.setOrder_id(v.optInt("order_id"));
						seriesListItem.setVideo_id(v.optString("video_id"));
						seriesListItem.vids = v.optString("vids");
						seriesListItem.setPlay_count(v.optInt("play_count"));
						seriesListItem.setTitle(v.optString("title"));
						// setImage_url is called a second time, with the value of "image". After
						// both calls the item holds the "image" value, or "" when that key is
						// missing.
						seriesListItem.setImage_url(v.optString("image"));
						seriesListItem.setStory(v.optString("story"));
						
						series_listVideos.add(seriesListItem);					
					}
				}
			}			
			
		}
	}
}
