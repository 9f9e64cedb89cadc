/*
 * Parses a program-list response into a ProgramModel. getModelClass names the model type, and
 * initModelDataByJson fills an instance of it from the response's "data" array, copying each
 * element into one ProgramInfo in array order.
 */
package com.sina.sinavideo.logic.program.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.program.model.ProgramInfo;
import com.sina.sinavideo.logic.program.model.ProgramModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramRequest extends VDResponseBaseRequest<ProgramModel> {

    public static final String TAG = ProgramRequest.class.getSimpleName();

    @Override
    public Class<ProgramModel> getModelClass() {
        return ProgramModel.class;
    }

    @Override
    public void initModelDataByJson(ProgramModel object, JSONObject json) throws Exception {
        // optJSONArray returns null when "data" is missing or is not an array, so such a response
        // leaves the model's data unset instead of throwing.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            int count = array.length();
            // An empty array also skips setData, so this method never stores an empty list.
            if (count > 0) {
                List<ProgramInfo> list = new ArrayList<>();
                object.setData(list);
                JSONObject tmp = null;
                ProgramInfo info = null;
                for (int i = 0; i < count; i++) {
                    // getJSONObject throws if an element is not an object, which aborts the whole
                    // parse through the declared exception.
                    tmp = array.getJSONObject(i);
                    info = new ProgramInfo();
                    // The opt getters fall back to an empty string or 0 for missing keys, so a
                    // partial item still becomes a ProgramInfo; the id is read from the "item_id"
                    // key.
                    info.setProgram_id(tmp.optString("item_id"));
                    info.setType(tmp.optString("type"));
                    info.setName(tmp.optString("name"));
                    info.setTitle(tmp.optString("title"));
                    info.setImage_url(tmp.optString("image_url"));
                    info.setIs_update(tmp.optInt("is_update"));
                    info.setIcon(tmp.optString("icon"));
                    list.add(info);
                }
            }
        }
    }
}
