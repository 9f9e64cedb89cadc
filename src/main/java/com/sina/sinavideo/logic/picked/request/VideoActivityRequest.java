/*
 * Maps the activity response's "data" object onto VideoActivityModel; getModelClass names that
 * model type for the base request.
 */
package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.picked.model.VideoActivityModel;

import org.json.JSONObject;

/**
 * 视频活动信息数据请求类<br/>
 */
public class VideoActivityRequest extends VDResponseBaseRequest<VideoActivityModel> {

    public final static String TAG = VideoActivityRequest.class.getSimpleName();

    @Override
    public Class<VideoActivityModel> getModelClass() {
        return VideoActivityModel.class;
    }

    @Override
    public void initModelDataByJson(VideoActivityModel model, JSONObject obj) throws Exception {
        // Without "data", every field stays null; when "data" exists, a missing key becomes an
        // empty string through optString.
        JSONObject jobj = obj.optJSONObject("data");
        if (jobj != null) {
            model.title = jobj.optString("title");
            model.brief = jobj.optString("brief");
            model.share_content = jobj.optString("share_content");
            model.image_url = jobj.optString("image_url");
            model.h5_url = jobj.optString("h5_url");
        }
    }

}
