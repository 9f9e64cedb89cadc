/*
 * Turns a comment-list JSON response into a CommentListModel holding the status, the comment
 * counts, the hot comments, the main comment list and a map from keys to reply lists. All parsing
 * happens in the parser override. It first checks the nested status code and aborts unless it is
 * 0. It then fills each section in turn. Each comment object in the three collections is mapped
 * field by field into a new CommentInfo, with the same key set each time.
 */
package com.sina.sinavideo.logic.video.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.video.model.CommentCount;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.CommentListModel;
import com.sina.sinavideo.logic.video.model.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListRequest extends VDResponseBaseRequest<CommentListModel>{

	public static final String TAG = CommentListRequest.class.getSimpleName();

	@Override
	public Class<CommentListModel> getModelClass() {
		return CommentListModel.class;
	}

	@Override
	public void initModelDataByJson(CommentListModel baseModel, JSONObject rawData)
			throws Exception {
	
	}

	/**
	 * Builds the model straight from the raw response, so the result depends on rawDataType alone.
	 * Only JSON input is parsed; any other raw data type falls through and returns null.
	 */
	@Override
	protected VDBaseModel parser(Object rawData, VDRequestStruct.eVDBaseRequestRawDataType rawDataType) throws Exception {
		CommentListModel model = null;
		if(rawDataType == VDRequestStruct.eVDBaseRequestRawDataType.Json){
			// The cast assumes JSON raw data always arrives as a JSONObject.
			// getJSONObject("result") throws a JSONException when "result" is missing or not an
			// object.
			JSONObject rawJson = (JSONObject)rawData;
			model = new CommentListModel();
			// 解析并重新构建含有请求数据的Model
			JSONObject dataObj = rawJson.getJSONObject("result");
			if(dataObj == null){
				throw new IllegalArgumentException("服务器返回数据格式错误");
			}
			
			// Status is attached to the model before the code is checked. When the check fails,
			// the exception propagates and this partly filled model is not returned.
			Status status = new Status();
			model.setStatus(status);
			
			
			JSONObject statusObj = dataObj.getJSONObject("status");
			// optInt returns 0 for a missing "code". So {"status":{"msg":"ok"}} counts as success,
			// while {"status":{"code":3}} throws below.
			int code = -1;
			if(statusObj != null){
				code = statusObj.optInt("code");
				status.setCode(code);
				status.setMsg(statusObj.optString("msg"));
			}				
			if(code != 0){
				throw new IllegalArgumentException("请求数据返回错误");
			}
			
			
			// The CommentCount is attached even when "count" is absent, so callers always get a
			// count object. Its fields keep whatever CommentCount starts with.
			CommentCount cmtCount = new CommentCount();
			model.setCount(cmtCount);
			
			JSONObject cmtCountObj = dataObj.optJSONObject("count");
			if(cmtCountObj != null){
				cmtCount.setQreply(cmtCountObj.optInt("qreply"));
				cmtCount.setTotal(cmtCountObj.optInt("total"));
				cmtCount.setShow(cmtCountObj.optInt("show"));
			}
		
			
			// "hot_list" is optional. Without it, the model still gets an empty, non-null list.
			JSONArray hot_list_arry = dataObj.optJSONArray("hot_list");
			ArrayList<CommentInfo> hot_list =  new ArrayList<CommentInfo>();
			model.setHot_list(hot_list);			
			
			
			if(hot_list_arry != null){
				for(int i = 0; i < hot_list_arry.length(); i++){
					// getJSONObject(i) throws if an element is not an object. Missing string keys
					// become "" through optString, and missing "length" or "rank" become 0 through
					// optInt.
					JSONObject v = hot_list_arry.getJSONObject(i);
					CommentInfo cmt = new CommentInfo();
					
					cmt.setStatus(v.optString("status"));
					cmt.setNick(v.optString("nick"));
					cmt.setThread(v.optString("thread"));
					cmt.setParent(v.optString("parent"));
					cmt.setLevel(v.optString("level"));
					cmt.setIp(v.optString("ip"));
					cmt.setArea(v.optString("area"));
					cmt.setMid(v.optString("mid"));
					cmt.setVote(v.optString("vote"));
					cmt.setContent(v.optString("content"));
					cmt.setUsertype(v.optString("usertype"));
					cmt.setTime(v.optString("time"));
					cmt.setNewsid(v.optString("newsid"));
					cmt.setConfig(v.optString("config"));
					cmt.setAgree(v.optString("agree"));
					cmt.setChannel(v.optString("channel"));
					cmt.setUid(v.optString("uid"));
					cmt.setLength(v.optInt("length"));
					cmt.setRank(v.optInt("rank"));
					
					hot_list.add(cmt);						
				}
			}

			// Unlike "hot_list", "cmntlist" is required: getJSONArray throws a JSONException when
			// it is absent or not an array.
			JSONArray cmntlist_arry = dataObj.getJSONArray("cmntlist");
			ArrayList<CommentInfo> cmntlist =  new ArrayList<CommentInfo>();
			model.setCmntlist(cmntlist);
		
			if(cmntlist_arry != null){
				for(int i = 0; i < cmntlist_arry.length(); i++){
					JSONObject v = cmntlist_arry.getJSONObject(i);
					CommentInfo cmt = new CommentInfo();
					
					cmt.setStatus(v.optString("status"));
					cmt.setNick(v.optString("nick"));
					cmt.setThread(v.optString("thread"));
					cmt.setParent(v.optString("parent"));
					cmt.setLevel(v.optString("level"));
					cmt.setIp(v.optString("ip"));
					cmt.setArea(v.optString("area"));
					cmt.setMid(v.optString("mid"));
					cmt.setVote(v.optString("vote"));
					cmt.setContent(v.optString("content"));
					cmt.setUsertype(v.optString("usertype"));
					cmt.setTime(v.optString("time"));
					cmt.setNewsid(v.optString("newsid"));
					cmt.setConfig(v.optString("config"));
					cmt.setAgree(v.optString("agree"));
					cmt.setChannel(v.optString("channel"));
					cmt.setUid(v.optString("uid"));
					cmt.setLength(v.optInt("length"));
					cmt.setRank(v.optInt("rank"));
					
					cmntlist.add(cmt);
					
				}
			}

			// "replydict" maps each key to an array of comments. Every key becomes an entry in a
			// HashMap, so key order from the JSON is not kept.
			JSONObject replydictObj = dataObj.optJSONObject("replydict");
			Map<String, ArrayList<CommentInfo>> replyDictMap = new HashMap<String, ArrayList<CommentInfo>>();
			model.setReplydict(replyDictMap);
				
			Iterator<String> keys = null;					
			if(replydictObj != null){
				keys = replydictObj.keys();
			}
		
			if(keys != null) {
				while(keys.hasNext()) {
					String key = keys.next();
					ArrayList<CommentInfo> subList = new ArrayList<CommentInfo>();
					// The list goes into the map before it is filled. A key whose value is not an
					// array therefore still maps to an empty list.
					replyDictMap.put(key, subList);
										
					JSONArray sublist_arry = replydictObj.optJSONArray(key);
					
					if(sublist_arry != null){
						for(int i = 0; i < sublist_arry.length(); i++){
							JSONObject v = sublist_arry.getJSONObject(i);
							CommentInfo cmt = new CommentInfo();
							// The comment is added before its fields are set. This is fine because
							// the list holds the same object that is filled just after.
							subList.add(cmt);
							
							cmt.setStatus(v.optString("status"));
							cmt.setNick(v.optString("nick"));
							cmt.setThread(v.optString("thread"));
							cmt.setParent(v.optString("parent"));
							cmt.setLevel(v.optString("level"));
							cmt.setIp(v.optString("ip"));
							cmt.setArea(v.optString("area"));
							cmt.setMid(v.optString("mid"));
							cmt.setVote(v.optString("vote"));
							cmt.setContent(v.optString("content"));
							cmt.setUsertype(v.optString("usertype"));
							cmt.setTime(v.optString("time"));
							cmt.setNewsid(v.optString("newsid"));
							cmt.setConfig(v.optString("config"));
							cmt.setAgree(v.optString("agree"));
							cmt.setChannel(v.optString("channel"));
							cmt.setUid(v.optString("uid"));
							cmt.setLength(v.optInt("length"));
							cmt.setRank(v.optInt("rank"));
							
						}
					}
				}
			}

		}
		// Returns the fully built model for JSON input, or null for any other raw data type.
		return model;
	}

	
}
