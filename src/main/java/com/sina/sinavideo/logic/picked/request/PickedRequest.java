package com.sina.sinavideo.logic.picked.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.VideoData;
import com.sina.sinavideo.common.model.VideoListItem;
import com.sina.sinavideo.common.model.WheelVideo;
import com.sina.sinavideo.logic.picked.model.PickedModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求精选分类的Request<br/>
 */
public class PickedRequest extends VDResponseBaseRequest<PickedModel> {

    public final static String TAG = PickedRequest.class.getSimpleName();

    @Override
    public Class<PickedModel> getModelClass() {
        return PickedModel.class;
    }

    @Override
    public void initModelDataByJson(PickedModel model, JSONObject obj) throws Exception {
        // Unlike the other requests, data is mandatory here. getJSONObject throws when it is
        // missing, and the whole parse fails.
        JSONObject dataObj = obj.getJSONObject("data");
        PickedModel.AllData allData = new PickedModel.AllData();
        // AllData is attached before parsing, so a later exception leaves the model partly filled.
        model.setData(allData);
        JSONObject suggestObj = dataObj.optJSONObject("suggest_data");
        if (suggestObj != null) {
            SuggestData suggestData = new SuggestData();
            allData.setSuggest_data(suggestData);

            suggestData.setUi_type(suggestObj.optString("ui_type"));
            // Once suggest_data is present, video_list is required. getJSONArray throws when it is
            // missing or is not an array.
            JSONArray video_list_arr = suggestObj.getJSONArray("video_list");
            ArrayList<WheelVideo> wheelVideos = new ArrayList<WheelVideo>();
            suggestData.setVideo_list(wheelVideos);
            if (video_list_arr != null) {
                for (int i = 0; i < video_list_arr.length(); i++) {
                    JSONObject v = video_list_arr.getJSONObject(i);
                    WheelVideo wheelVideo = new WheelVideo();
                    wheelVideo.setImage_url(v.optString("image_url"));
                    wheelVideo.setVideo_id(v.optString("video_id"));
                    wheelVideo.setActivity_id(v.optInt("activity_id"));
                    wheelVideo.setH5_url(v.optString("h5_url"));
                    wheelVideo.setTag(v.optString("tag"));
                    wheelVideo.setTitle(v.optString("title"));
                    wheelVideo.setIs_h5_play(v.optBoolean("is_h5_play"));
                    wheelVideo.video_type = v.optInt("video_type");

                    wheelVideos.add(wheelVideo);
                }
            }

        }

        // complex_data is required too. If it is missing, this throws after suggest_data has
        // already been stored.
        JSONArray complex_arry = dataObj.getJSONArray("complex_data");
        if (complex_arry != null) {
            ArrayList<ComplexData> complexList = new ArrayList<ComplexData>();
            int len = complex_arry.length();
            ComplexData cdata;
            for (int i = 0; i < len; i++) {
                cdata = new ComplexData();
                // Each entry is added to the list before it is filled.
                complexList.add(cdata);
                JSONObject complexObj = complex_arry.getJSONObject(i);
                cdata.setUi_type(complexObj.optString("ui_type"));
                // Only the exact string "horizon" selects the single-video layout. Any other
                // ui_type, including a missing one, which optString gives as "", is parsed as list
                // style.
                if ("horizon".equals(cdata.getUi_type())) {// 区域样式
                    // A horizon entry must carry a video_data object, or getJSONObject throws.
                    JSONObject videoDataObj = complexObj.getJSONObject("video_data");
                    if (videoDataObj != null) {
                        VideoData vd = new VideoData();
                        cdata.setVideo_data(vd);

                        vd.setH5_url(videoDataObj.optString("h5_url"));
                        vd.setImage_url(videoDataObj.optString("image_url"));
                        vd.setIs_h5_play(videoDataObj.optBoolean("is_h5_play"));
                        vd.setTag(videoDataObj.optString("tag"));
                        vd.setTitle(videoDataObj.optString("title"));
                        vd.setVideo_id(videoDataObj.optString("video_id"));
                        vd.video_type = videoDataObj.optInt("video_type");
                        vd.setActivity_id(videoDataObj.optInt("activity_id"));

                    }
                } else { // 列表样式
                    cdata.setModule_name(complexObj.optString("module_name"));
                    JSONObject moreActionObj = complexObj.optJSONObject("more_action");
                    if (moreActionObj != null) {
                        VideoData.MoreAction ma = new VideoData.MoreAction();
                        cdata.setMore_action(ma);
                        ma.setType(moreActionObj.optString("type"));
                        // data is read as an int, and a missing or non-numeric value gives 0.
                        ma.setData(moreActionObj.optInt("data"));
                    }
                    JSONArray video_list_arr = complexObj.optJSONArray("video_list");
                    // The list is attached even when video_list is absent, so list-style entries
                    // always have a non-null video list, which may be empty.
                    ArrayList<VideoListItem> videoList = new ArrayList<VideoListItem>();
                    cdata.setVideo_list(videoList);
                    if (video_list_arr != null) {
                        for (int k = 0; k < video_list_arr.length(); k++) {
                            JSONObject v = video_list_arr.getJSONObject(k);
                            VideoListItem wheelVideo = new VideoListItem();
                            wheelVideo.setImage_url(v.optString("image_url"));
                            wheelVideo.setVideo_id(v.optString("video_id"));
                            wheelVideo.setH5_url(v.optString("h5_url"));
                            wheelVideo.setUi_type(v.optString("ui_type"));
                            wheelVideo.setTitle_tip(v.optString("title_tip"));
                            wheelVideo.setTitle(v.optString("title"));
                            wheelVideo.setSubtitle(v.optString("subtitle"));
                            wheelVideo.setIs_h5_play(v.optBoolean("is_h5_play"));
                            videoList.add(wheelVideo);
                        }
                    }
                }
            }
            // complex_data is stored only after every entry has parsed without an exception.
            allData.setComplex_data(complexList);
        }

    }

}
