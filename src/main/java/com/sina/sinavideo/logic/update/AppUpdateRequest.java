/*
 * Parses the JSON response of an app update request into an AppUpdateInfoWraper holding one
 * AppUpdateInfo. initModelDataByJson does nothing, so all field mapping happens in parser.
 */
package com.sina.sinavideo.logic.update;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.common.model.AppUpdateInfo;
import com.sina.sinavideo.common.model.AppUpdateInfoWraper;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateRequest extends VDResponseBaseRequest<AppUpdateInfoWraper> {
    public final static String TAG = AppUpdateRequest.class.getSimpleName();
    @Override
    public Class<AppUpdateInfoWraper> getModelClass() {
        return AppUpdateInfoWraper.class;
    }
    @Override
    public void initModelDataByJson(AppUpdateInfoWraper model, JSONObject obj)
            throws Exception {
    }
    @Override
    protected VDBaseModel parser(Object data, VDRequestStruct.eVDBaseRequestRawDataType type)
            throws Exception {
        AppUpdateInfoWraper model = null;
        // Any non-JSON raw type returns null rather than an empty model.
        if (type == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
            model = new AppUpdateInfoWraper();
            // getJSONObject throws JSONException when data is missing, so such a response fails
            // parsing.
            JSONObject dataObj = ((JSONObject) data).getJSONObject("data");
            if ( dataObj != null) {
                AppUpdateInfo info = new AppUpdateInfo();
                model.setData(info);
                // optBoolean and optString fall back to false and an empty string when the keys
                // are absent.
                info.is_forcs_update = dataObj.optBoolean("is_forcs_update");
                info.version = dataObj.optString("version");
                // download is optional: when it is missing or not an array, the list stays unset.
                JSONArray downloadArray = dataObj.optJSONArray("download");
                if (downloadArray != null) {
                    List<String> list = new ArrayList<String>();
                    info.setDownload(list);
                    for (int i = 0, len = downloadArray.length(); i < len; i++) {
                        list.add(downloadArray.getString(i));
                    }
                }
                
                // Unlike download, desc is read with getJSONArray, which throws when the key is
                // missing or is not an array.
                JSONArray descArray = dataObj.getJSONArray("desc");
                if (descArray != null) {
                    List<String> list = new ArrayList<String>();
                    info.setDesc(list);
                    for (int i = 0, len = descArray.length(); i < len; i++) {
                        list.add(descArray.getString(i));
                    }
                }
            }
        }
        return model;
    }
}
