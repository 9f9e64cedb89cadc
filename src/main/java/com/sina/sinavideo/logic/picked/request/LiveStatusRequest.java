/*
 * Parses the frequently polled live status response into a LiveDynamicDataModel. It reads the
 * refresh interval and time, then builds one LiveVideoData per "live_list" element with only the
 * changing fields: counts, times, status, url and competition scores. Each item is appended only
 * after all its fields are read. A missing "data" object leaves the model untouched.
 */
package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播动态数据请求类<br/>
 */
public class LiveStatusRequest extends VDResponseBaseRequest<LiveDynamicDataModel> {

    public final static String TAG = LiveStatusRequest.class.getSimpleName();

    @Override
    public Class<LiveDynamicDataModel> getModelClass() {
        return LiveDynamicDataModel.class;
    }

    @Override
    public void initModelDataByJson(LiveDynamicDataModel model, JSONObject obj) throws Exception {
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            // Missing keys give next_refresh 0 and time as an empty string.
            model.next_refresh = dataObj.optInt("next_refresh");
            model.time = dataObj.optString("time");

            JSONArray liveArr = dataObj.optJSONArray("live_list");
            // Unlike LiveDataRequest, live_list stays null when the array is absent.
            if (liveArr != null) {
                List<LiveVideoData> live_list = new ArrayList<LiveVideoData>();
                model.live_list = live_list;

                for (int i = 0; i < liveArr.length(); i++) {
                    LiveVideoData liveItemData = new LiveVideoData();

                    JSONObject jobj = liveArr.getJSONObject(i);

                    liveItemData.live_id = jobj.optInt("live_id");
                    liveItemData.online_count = jobj.optString("online_count");
                    liveItemData.book_count = jobj.optInt("book_count");
                    liveItemData.start_time = jobj.optString("start_time");
                    liveItemData.end_time = jobj.optString("end_time");
                    liveItemData.live_status = jobj.optInt("live_status");

                    liveItemData.url = jobj.optString("url");
                    JSONObject competitionObj = jobj.optJSONObject("competition_data");
                    // A CompetitionData is created for every item, so competition_data is never
                    // null here. Without a "competition_data" object, scores keep their -1
                    // defaults. If the object is present but "red_score" is missing, optInt sets
                    // it to 0 rather than -1.
                    CompetitionData competitionData = new CompetitionData();
                    liveItemData.competition_data = competitionData;
                    if (competitionObj != null) {
                        competitionData.red_score = competitionObj.optInt("red_score");
                        competitionData.blue_score = competitionObj.optInt("blue_score");
                        competitionData.red_like_count = competitionObj.optInt("red_like_count");
                        competitionData.blue_like_count = competitionObj.optInt("blue_like_count");
                        competitionData.competition_process = competitionObj
                                .optString("competition_process");
                        competitionData.competition_status = competitionObj
                                .optString("competition_status");
                    }
                    // Added only after parsing, so if a later element is not an object, the thrown
                    // exception leaves just the earlier, complete items in the list.
                    live_list.add(liveItemData);
                }
            }

        }
    }

}
