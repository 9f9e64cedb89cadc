/*
 * Turns a JSON response into a SearchHotKeyWordResponseModel whose data list has one keyword per
 * element of the "data" array, keeping their order. All parsing happens in parser;
 * initModelDataByJson does nothing.
 */
package com.sina.sinavideo.logic.search.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.search.model.SearchHotKeyWord;
import com.sina.sinavideo.logic.search.model.SearchHotKeyWordResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHotKeyWordRequest extends
        VDResponseBaseRequest<SearchHotKeyWordResponseModel>
{
    public static final String TAG = SearchHotKeyWordRequest.class.getSimpleName();

    @Override
    protected VDBaseModel parser(Object data, VDRequestStruct.eVDBaseRequestRawDataType type)
            throws Exception
    {
        SearchHotKeyWordResponseModel model = null;
        // Any raw data type other than Json yields a null model.
        if (type == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
            model = new SearchHotKeyWordResponseModel();
            // getJSONArray throws when "data" is missing or not an array, and the exception
            // propagates out of parser.
            JSONArray dataArr =((JSONObject) data).getJSONArray("data");
            if (dataArr != null) {
                List<SearchHotKeyWord> list = new ArrayList<SearchHotKeyWord>();
                // The list is attached first and filled in place.
                model.setData(list);
                for (int i = 0; i < dataArr.length(); i++) {
                    SearchHotKeyWord liveData = new SearchHotKeyWord();
                    list.add(liveData);
                    // getJSONObject throws if an element is not an object; a missing title becomes
                    // an empty string.
                    liveData.title = dataArr.getJSONObject(i).optString("title");
                }
            }
        }
        return model;
    }

    @Override
    public void initModelDataByJson(SearchHotKeyWordResponseModel model, JSONObject obj)
            throws Exception
    {
    }

    @Override
    public Class<SearchHotKeyWordResponseModel> getModelClass()
    {
        // Model type handed to the base request.
        return SearchHotKeyWordResponseModel.class;
    }
}
