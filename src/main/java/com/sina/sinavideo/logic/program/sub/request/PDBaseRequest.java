/*
 * Parses the shared part of a detail-tab response into a PDDataModel and hands the item list to a
 * subclass. initModelDataByJson gets an empty info object from the subclass through obtainData and
 * attaches it to the model. It then fills the paging id and the detail record, and passes a
 * non-empty item array to initListData.
 */
package com.sina.sinavideo.logic.program.sub.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDDataModel;
import com.sina.sinavideo.logic.program.sub.model.PDDetail;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综艺详情请求基类
 * 
 * @param <T>
 */
public abstract class PDBaseRequest<T extends PDDataModel> extends VDResponseBaseRequest<T> {

    @Override
    public void initModelDataByJson(T model, JSONObject obj) throws Exception {
        JSONObject data = obj.optJSONObject("data");
        // Without a data object the model's data stays unset and nothing else is parsed.
        if (data != null) {
            PDDataInfo info = obtainData();
            model.setData(info);
            info.setLast_id(data.optLong("last_id"));
            // 详情实体bean
            JSONObject program_detail = data.optJSONObject("item_detail");
            // The JSON key names differ from the fields: item_detail fills program_detail and
            // item_id fills program_id.
            if (program_detail != null) {
                PDDetail detail = new PDDetail();
                detail.setName(program_detail.optString("name"));
                detail.setProgram_id(program_detail.optLong("item_id"));
                detail.setDetailed_title(program_detail.optString("detailed_title"));
                detail.setDetailed_image(program_detail.optString("detailed_image"));
                info.setProgram_detail(detail);
            }
            // 视频列表实体bean
            JSONArray program_video_list = data.optJSONArray("item_video_list");
            if (program_video_list != null) {
                int size = program_video_list.length();
                // An absent or empty item_video_list skips initListData, which leaves the info's
                // list null rather than empty.
                if (size > 0) {
                    initListData(info, program_video_list, size);
                }
            }
        }
    }

    /**
     * 获取对应的info对象
     * 
     * @return
     */
    protected abstract PDDataInfo obtainData();

    /**
     * 获取具体的列表对象
     *
     * @param info
     * @param program_video_list
     * @param size
     * @throws Exception
     */
    protected abstract void initListData(PDDataInfo info, JSONArray program_video_list, int size)
            throws Exception;
}
