/*
 * Parses the channel sub-page response into a ChannelSubItem. getModelClass tells the base request
 * which model class to use, and initModelDataByJson fills that model from the "data" object. Three
 * optional sections are read: the suggest_data carousel, the live_recommend list with optional
 * match scores, and the complex_data modules. A model field is assigned only when its section is
 * present. A complex module whose ui_type is "horizon" carries one video, while any other module
 * carries a more_action and a video list; a module whose video list is empty is dropped.
 */
package com.sina.sinavideo.logic.channel.sub;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.LiveRecommend;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.VideoData;
import com.sina.sinavideo.common.model.VideoListItem;
import com.sina.sinavideo.common.model.WheelVideo;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.picked.model.CompetitionData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSubRequest extends VDResponseBaseRequest<ChannelSubItem> {

	public static final String TAG = ChannelSubRequest.class.getSimpleName();

	@Override
	public Class<ChannelSubItem> getModelClass() {
		return ChannelSubItem.class;
	}

	@Override
	public void initModelDataByJson(ChannelSubItem model, JSONObject dd)
			throws Exception {
		// getJSONObject throws when "data" is missing or is not an object, so such a response
		// fails the whole parse through the throws clause.
		JSONObject d = dd.getJSONObject("data");
		if (d != null) {

			JSONObject jsonSuggestObj = d.optJSONObject("suggest_data");
			if (jsonSuggestObj != null) {
				SuggestData suggestData = new SuggestData();

				// The opt readers fall back to defaults for missing keys: "" for strings, 0 for
				// int and long, and false for booleans.
				suggestData.setUi_type(jsonSuggestObj.optString("ui_type"));
				JSONArray video_list_arr = jsonSuggestObj
						.optJSONArray("video_list");
				// The list is created even when video_list is absent, so a present suggest_data
				// always holds a list, possibly empty.
				ArrayList<WheelVideo> wheelVideos = new ArrayList<WheelVideo>();
				if (video_list_arr != null) {
					for (int i = 0; i < video_list_arr.length(); i++) {
						// getJSONObject throws if an element is not an object, which aborts the
						// parse.
						JSONObject v = (JSONObject) video_list_arr.getJSONObject(i);
						WheelVideo wheelVideo = new WheelVideo();
						wheelVideo.setImage_url(v.optString("image_url"));
						wheelVideo.setVideo_id(v.optString("video_id"));
						wheelVideo.setActivity_id(v.optInt("activity_id"));
						wheelVideo.setH5_url(v.optString("h5_url"));
						wheelVideo.setTag(v.optString("tag"));
						wheelVideo.setTitle(v.optString("title"));
						wheelVideo.setIs_h5_play(v.optBoolean("is_h5_play"));

						wheelVideos.add(wheelVideo);
					}
				}
				suggestData.setVideo_list(wheelVideos);
				model.suggest_data = suggestData;
			}

			JSONArray live_arry = d.optJSONArray("live_recommend");
			// live_recommend
			ArrayList<LiveRecommend> liveRecommends = null;
			if (live_arry != null) {
				liveRecommends = new ArrayList<LiveRecommend>();
				for (int i = 0; i < live_arry.length(); i++) {
					JSONObject jsonLiveObj = null;
					jsonLiveObj = (JSONObject) live_arry.getJSONObject(i);
					LiveRecommend liveRecommend = new LiveRecommend();
					liveRecommend.setLive_id(jsonLiveObj.optInt("live_id"));
					liveRecommend.setBook_count(jsonLiveObj.optInt("book_count"));
					liveRecommend.setOnline_count(jsonLiveObj
							.optInt("online_count"));
					liveRecommend.setStart_time(jsonLiveObj
							.optLong("start_time"));
					liveRecommend.setEnd_time(jsonLiveObj.optLong("end_time"));
					liveRecommend.setLive_status(jsonLiveObj
							.optString("live_status"));

					JSONObject jsonCompetitionDataObj = jsonLiveObj
							.optJSONObject("competition_data");
					// Only the scores, like counts, process and status are read here. Team names
					// and logos are not set by this parser.
					if (jsonCompetitionDataObj != null) {
						CompetitionData competitionData = new CompetitionData();
						competitionData.setBlue_like_count(jsonCompetitionDataObj
								.optInt("blue_like_count"));
						competitionData.setBlue_score(jsonCompetitionDataObj
								.optInt("blue_score"));
						competitionData
								.setCompetition_process(jsonCompetitionDataObj
										.optString("competition_process"));
						competitionData
								.setCompetition_status(jsonCompetitionDataObj
										.optString("competition_status"));
						competitionData.setRed_like_count(jsonCompetitionDataObj
								.optInt("red_like_count"));
						competitionData.setRed_score(jsonCompetitionDataObj
								.optInt("red_score"));

						liveRecommend.setCompetition_data(competitionData);
					}
					liveRecommends.add(liveRecommend);
				}
				model.live_recommend = liveRecommends;
			}
			JSONArray complex_arry = null;
			complex_arry = d.optJSONArray("complex_data");
			ArrayList<ComplexData> complexList = null;
			if (complex_arry != null) {

				JSONObject jsonComplexObj = null;
				complexList = new ArrayList<ComplexData>();
				for (int i = 0; i < complex_arry.length(); i++) {

					ComplexData cdata = new ComplexData();

					jsonComplexObj = complex_arry.optJSONObject(i);
					cdata.setUi_type(jsonComplexObj.optString("ui_type"));
					cdata.setModule_name(jsonComplexObj.optString("module_name"));
					cdata.setMark_type(jsonComplexObj.optInt("mark_type"));

					// A "horizon" module keeps only video_data. Any video_list or more_action it
					// carries is ignored.
					if ("horizon".equals(cdata.getUi_type())) {// 如果类型是横向
						JSONObject jsonVideoDataObj = jsonComplexObj
								.optJSONObject("video_data");
						if (jsonVideoDataObj != null) {
							VideoData vd = new VideoData();
							cdata.setVideo_data(vd);
							vd.setH5_url(jsonVideoDataObj.optString("h5_url"));
							vd.setImage_url(jsonVideoDataObj
									.optString("image_url"));
							vd.setIs_h5_play(jsonVideoDataObj
									.optBoolean("is_h5_play"));
							vd.setTag(jsonVideoDataObj.optString("tag"));
							vd.setTitle(jsonVideoDataObj.optString("title"));
							vd.setVideo_id(jsonVideoDataObj
									.optString("video_id"));
							vd.video_type = jsonVideoDataObj.optInt("video_type");
							vd.setActivity_id(jsonVideoDataObj
									.optInt("activity_id"));

						}
					} else {// 其他类型

						JSONObject jsonMoreActionObj = jsonComplexObj
								.optJSONObject("more_action");
						if (jsonMoreActionObj != null) {
							VideoData.MoreAction moreAction = new VideoData.MoreAction();
							cdata.setMore_action(moreAction);

							moreAction.setType(jsonMoreActionObj
									.optString("type"));
							moreAction.setData(jsonMoreActionObj
									.optInt("data"));
						}

						// Non-horizon modules take the more_action if one is present, plus a list
						// of videos.
						JSONArray video_list_arr = jsonComplexObj
								.optJSONArray("video_list");

						if (video_list_arr != null) {
							ArrayList<VideoListItem> videoList = new ArrayList<VideoListItem>();
							int length = video_list_arr.length();
							// 视频列表为空的模块不加入结果
							if (length <= 0) {
								continue;
							}
							JSONObject v = null;
							for (int j = 0; j < length; j++) {
								v = (JSONObject) video_list_arr
										.optJSONObject(j);
								VideoListItem wheelVideo = new VideoListItem();
								wheelVideo.setImage_url(v
										.optString("image_url"));
								wheelVideo.setVideo_id(v
										.optString("video_id"));
								wheelVideo.setH5_url(v.optString("h5_url"));
								wheelVideo.setUi_type(v.optString("ui_type"));
								wheelVideo.setTitle_tip(v
										.optString("title_tip"));
								wheelVideo.setTitle(v.optString("title"));
								wheelVideo.setSubtitle(v
										.optString("subtitle"));
								wheelVideo.setIs_h5_play(v
										.optBoolean("is_h5_play"));
								wheelVideo.setLength(v.optLong("length"));
								wheelVideo.setRank(v
										.optString("rank"));

								videoList.add(wheelVideo);
							}
							cdata.setVideo_list(videoList);
						}
					}

					complexList.add(cdata);
				}

				// The logged size counts modules after the empty-list ones have been removed.
				VDLog.d(TAG, "ChannelSubRequest Parse complexList Size "
						+ complexList.size());

				// complex_data is assigned only when the array exists. If the array exists but
				// every module was dropped, it is set to an empty list.
				model.complex_data = complexList;
			}

		}
	}
}
