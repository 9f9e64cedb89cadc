/*
 * Parses the autocomplete response into a SearchKeyWordCompleteResponseModel, one
 * SearchKeyWordComplete per element of the "data" array, in order. All parsing happens in parser;
 * initModelDataByJson does nothing.
 */
package com.sina.sinavideo.logic.search.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.search.model.SearchKeyWordComplete;
import com.sina.sinavideo.logic.search.model.SearchKeyWordCompleteResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeyWordCompleteRequest extends
        VDResponseBaseRequest<SearchKeyWordCompleteResponseModel>
{
    public static final String TAG = SearchKeyWordCompleteRequest.class.getSimpleName();

    @Override
    protected VDBaseModel parser(Object data, VDRequestStruct.eVDBaseRequestRawDataType type)
            throws Exception
    {
        SearchKeyWordCompleteResponseModel model = null;
        // Non-Json raw data yields a null model.
        if (type == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
            model = new SearchKeyWordCompleteResponseModel();
            // optJSONArray returns null when "data" is absent, so the model comes back with null
            // data instead of throwing.
            JSONArray dataArr =((JSONObject) data).optJSONArray("data");
            if (dataArr != null) {
                List<SearchKeyWordComplete> list = new ArrayList<SearchKeyWordComplete>();
                model.setData(list);
                for (int i = 0; i < dataArr.length(); i++) {
                    SearchKeyWordComplete liveData = new SearchKeyWordComplete();
                    list.add(liveData);
                    // Throws if an element is not a JSON object, abandoning the whole parse.
                    JSONObject jobj = dataArr.getJSONObject(i);
                    liveData.key = jobj.optString("key");
                    // A missing key becomes an empty string and a missing times value becomes 0.
                    liveData.times = jobj.optInt("times");
                }
            }
        }

        return model;
    }

    @Override
    public void initModelDataByJson(SearchKeyWordCompleteResponseModel model, JSONObject obj)
            throws Exception
    {
    }

    @Override
    public Class<SearchKeyWordCompleteResponseModel> getModelClass()
    {
        // Model type handed to the base request.
        return SearchKeyWordCompleteResponseModel.class;
    }
}
