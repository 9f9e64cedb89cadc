/*
 * Maps each element of the item array to a PDPlay inside a PDPlayInfo, copying the title, ids,
 * image, share and web links, the web-play flag and the play count.
 */
package com.sina.sinavideo.logic.program.sub.request;

import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDPlay;
import com.sina.sinavideo.logic.program.sub.model.PDPlayInfo;
import com.sina.sinavideo.logic.program.sub.model.PDPlayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDPlayRequest extends PDBaseRequest<PDPlayModel> {

    public static final String TAG = PDPlayRequest.class.getSimpleName();

    @Override
    protected PDDataInfo obtainData() {
        return new PDPlayInfo();
    }

    @Override
    protected void initListData(PDDataInfo info, JSONArray program_video_list, int size) throws Exception {
        List<PDPlay> list = new ArrayList<PDPlay>();
        // The list is attached before it is filled, so an element that is not an object stops the
        // loop with an exception and leaves a partial list in place.
        info.setProgram_video_list(list);
        for (int i = 0; i < size; i++) {
            JSONObject v = program_video_list.getJSONObject(i);
            PDPlay play = new PDPlay();
            // Every field uses an opt reader, so missing keys give empty strings, 0 or false
            // instead of failing.
            play.setTitle(v.optString("title"));
            play.setDetail_id(v.optString("detail_id"));
            play.setImage_url(v.optString("image_url"));
            play.setImage_type(v.optInt("image_type"));
            play.setShare_url(v.optString("share_url"));
            play.setH5_url(v.optString("h5_url"));
            play.setIs_h5_play(v.optBoolean("is_h5_play"));
            play.setPlay_count(v.optLong("play_count"));
            list.add(play);
        }
    }

    @Override
    public Class<PDPlayModel> getModelClass() {
        return PDPlayModel.class;
    }
}
