/*
 * Parses the static live response into a LiveStaticDataModel. getModelClass names the model type,
 * and initModelDataByJson fills the given model from the JSON "data" object. Each "live_list"
 * element becomes a LiveVideoData with its descriptive fields and, when present, team names and
 * logos. "recommend_ids" becomes a list of ints. Without "data" the model is left untouched.
 */
package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播静态数据请求类<br/>
 */
public class LiveDataRequest extends VDResponseBaseRequest<LiveStaticDataModel> {

    public final static String TAG = LiveDataRequest.class.getSimpleName();

    @Override
    public Class<LiveStaticDataModel> getModelClass() {
        return LiveStaticDataModel.class;
    }

    @Override
    public void initModelDataByJson(LiveStaticDataModel model, JSONObject obj) throws Exception {
        // A missing or non-object "data" leaves both the list and recommend_ids null.
        final JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            JSONArray liveArr = dataObj.optJSONArray("live_list");
            // The list is attached before any parsing, so a "data" object without "live_list"
            // still yields an empty list, not null.
            List<LiveVideoData> live_list = new ArrayList<LiveVideoData>();
            model.setData(live_list);
            if (liveArr != null) {
                for (int i = 0; i < liveArr.length(); i++) {
                    LiveVideoData liveData = new LiveVideoData();
                    // The item is added before its fields are read; if an element is not a JSON
                    // object, getJSONObject throws and the exception leaves this method with that
                    // blank item already in the list.
                    live_list.add(liveData);

                    JSONObject jobj = liveArr.getJSONObject(i);

                    // optInt gives 0 and optString gives an empty string for keys that are absent.
                    liveData.live_id = jobj.optInt("live_id");
                    liveData.true_live_id = jobj.optInt("true_live_id");
                    liveData.name = jobj.optString("name");
                    liveData.type_name = jobj.optString("type_name");
                    liveData.list_image_url = jobj.optString("list_image_url");
                    liveData.detail_image_url = jobj.optString("detail_image_url");
                    liveData.description = jobj.optString("description");
                    liveData.chat_id = jobj.optString("chat_id");
                    liveData.statistic = jobj.optString("statistic");
                    liveData.h5_url = jobj.optString("h5_url");
                    liveData.is_index_recommend = jobj.optInt("is_index_recommend");
                    liveData.source_type = jobj.optInt("source_type");
                    liveData.category = jobj.optInt("category");
                    liveData.share_url = jobj.optString("share_url");

                    // Only names and logos are copied here, so red_score and blue_score keep their
                    // -1 defaults and like counts stay 0 until the dynamic request fills them.
                    JSONObject competitionObj = jobj.optJSONObject("competition_data");

                    if (competitionObj != null) {
                        CompetitionData competitionData = new CompetitionData();
                        liveData.competition_data = competitionData;
                        competitionData.red_name = competitionObj.optString("red_name");
                        competitionData.blue_name = competitionObj.optString("blue_name");
                        competitionData.red_logo_url = competitionObj.optString("red_logo_url");
                        competitionData.blue_logo_url = competitionObj.optString("blue_logo_url");
                    }

                }
            }

            // Absent array leaves recommend_ids null; an element that cannot be read as an int
            // makes getInt throw.
            JSONArray idsArray = dataObj.optJSONArray("recommend_ids");
            if (idsArray != null) {
                List<Integer> recommend_ids = new ArrayList<Integer>();
                model.recommend_ids = recommend_ids;
                for (int k = 0; k < idsArray.length(); k++) {
                    recommend_ids.add(idsArray.getInt(k));
                }
            }

        }
    }

}
