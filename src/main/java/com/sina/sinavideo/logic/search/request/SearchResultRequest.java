/*
 * Parses a search result page into a SearchResultResponseModel. The "data" object gives the page
 * number and total, and its "list" array gives one SearchItem per element, in order. All parsing
 * happens in parser; initModelDataByJson does nothing.
 */
package com.sina.sinavideo.logic.search.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.search.model.SearchItem;
import com.sina.sinavideo.logic.search.model.SearchResultInfo;
import com.sina.sinavideo.logic.search.model.SearchResultResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultRequest extends VDResponseBaseRequest<SearchResultResponseModel>
{
    public static final String TAG = SearchResultRequest.class.getSimpleName();

    @Override
    protected VDBaseModel parser(Object data, VDRequestStruct.eVDBaseRequestRawDataType type) throws Exception
    {
        SearchResultResponseModel model = null;
        // Non-Json raw data yields a null model.
        if (type == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
            model = new SearchResultResponseModel();
            SearchResultInfo resultInfo;
            JSONObject obj = (JSONObject) data;
            resultInfo = new SearchResultInfo();
            // The info object is attached before it is filled.
            model.setData(resultInfo);

            // getJSONObject throws when "data" is missing or not an object, and the exception
            // propagates out of parser.
            JSONObject resultObj = obj.getJSONObject("data");
            // Missing page or total defaults to 0.
            resultInfo.page = resultObj.optInt("page");
            resultInfo.total = resultObj.optInt("total");

            // getJSONArray throws if "list" is absent, so a response without it fails the parse
            // instead of yielding an empty list.
            JSONArray dataArr = resultObj.getJSONArray("list");
            if (dataArr != null) {
                List<SearchItem> list = new ArrayList<SearchItem>();
                resultInfo.setList(list);
                for (int i = 0; i < dataArr.length(); i++) {
                    SearchItem liveData = new SearchItem();
                    list.add(liveData);
                    // Throws if an element is not an object, abandoning the whole parse.
                    JSONObject jobj = dataArr.getJSONObject(i);
                    // Every field uses an opt getter, so absent keys leave empty strings or zeros.
                    liveData.searchid = jobj.optString("searchid");
                    liveData.type = jobj.optInt("type");
                    liveData.url = jobj.optString("url");
                    // Kept as received, HTML included; the adapter renders it.
                    liveData.videoname = jobj.optString("videoname");
                    liveData.videoinfo = jobj.optString("videoinfo");
                    liveData.thumburl = jobj.optString("thumburl");
                    liveData.sid = jobj.optLong("sid");
                    liveData.videoid = jobj.optString("videoid");
                    liveData.hdvid = jobj.optLong("hdvid");
                    liveData.showtime = jobj.optString("showtime");
                    liveData.videolength = jobj.optLong("videolength");
                    liveData.tags = jobj.optString("tags");
                    liveData.playtimes = jobj.optInt("playtimes");
                    liveData.channelname = jobj.optString("channelname");
                    liveData.channellink = jobj.optString("channellink");
                    liveData.channelid = jobj.optString("channelid");
                    liveData.tvname = jobj.optString("tvname");
                    liveData.tvlink = jobj.optString("tvlink");
                    liveData.userid = jobj.optInt("userid");
                    liveData.guest = jobj.optString("guest");
                    liveData.director = jobj.optString("director");
                    liveData.actor = jobj.optString("actor");
                    liveData.area = jobj.optString("area");
                    liveData.year = jobj.optInt("year");
                    liveData.videonum = jobj.optInt("videonum");
                    liveData.filtertype = jobj.optInt("filtertype");
                    liveData.source = jobj.optInt("source");
                    // The item's title field is not read from the JSON here.
                    liveData.appvideoinfo = jobj.optString("appvideoinfo");
                }
            }
        }
        return model;
    }

    @Override
    public void initModelDataByJson(SearchResultResponseModel model, JSONObject obj)
            throws Exception
    {
    }

    @Override
    public Class<SearchResultResponseModel> getModelClass()
    {
        // Model type handed to the base request.
        return SearchResultResponseModel.class;
    }
}
