/*
 * Turns a subject or channel-area list response into a SubjectModel. It reads last_id and title
 * from the "data" object, then builds one SubjectVideo per entry of its "video_list" array. The
 * opt readers turn missing keys into empty strings, 0 or false instead of throwing.
 */
package com.sina.sinavideo.logic.subject;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.subject.SubjectModel.SubjectVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see 专题视频列表接口，与频道专区一致
 */
public class SubjectListRequest extends VDResponseBaseRequest<SubjectModel> {

    public static final String TAG = SubjectListRequest.class.getSimpleName();

    @Override
    public Class<SubjectModel> getModelClass() {
        return SubjectModel.class;
    }

    @Override
    public void initModelDataByJson(SubjectModel subjectModel, JSONObject json) throws Exception {
        // With no "data" object the model stays as constructed: null strings and an empty
        // video_list.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            subjectModel.last_id = data.optString("last_id");
            subjectModel.title = data.optString("title");

            JSONArray video_list = data.optJSONArray("video_list");
            List<SubjectVideo> subjectList = new ArrayList<>();

            // When "video_list" is absent, the model keeps the empty list from its constructor;
            // otherwise that list is replaced by the parsed one, which is empty for an empty
            // array.
            if (video_list != null) {
                SubjectVideo video;
                JSONObject videoJson;
                for (int i = 0;i < video_list.length();i++) {
                    // getJSONObject throws if an entry is not an object, and the exception leaves
                    // this method through its throws clause.
                    videoJson = video_list.getJSONObject(i);
                    video = new SubjectVideo();
                    video.image_url = videoJson.optString("image_url");
                    video.video_id = videoJson.optString("video_id");
                    video.video_type = videoJson.optInt("video_type");
                    video.mark = videoJson.optString("mark");
                    video.title = videoJson.optString("title");
                    video.subtitle = videoJson.optString("subtitle");
                    video.title_tip = videoJson.optString("title_tip");
                    video.length = videoJson.optLong("length");
                    video.rank = videoJson.optString("rank");
                    video.h5_url = videoJson.optString("h5_url");//用于跳转超链接视频
                    video.is_h5_play = videoJson.optBoolean("is_h5_play");//用于超链接视频的字段信息补充，允许为空
                    subjectList.add(video);
                }
                subjectModel.video_list = subjectList;
            }

        }
    }
}
