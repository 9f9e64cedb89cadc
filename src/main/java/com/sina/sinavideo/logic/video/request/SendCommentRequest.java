/*
 * Reads the reply to a posted comment into a SendCommentModel: status code and message, the
 * posting user, the content, the time and the id. The status code is stored but not checked here.
 */
package com.sina.sinavideo.logic.video.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.video.model.SendCommentModel;
import com.sina.sinavideo.logic.video.model.Status;

import org.json.JSONObject;

public class SendCommentRequest extends VDResponseBaseRequest<SendCommentModel> {
	
	public static final String TAG = SendCommentRequest.class.getSimpleName();

	@Override
	public Class<SendCommentModel> getModelClass() {
		return SendCommentModel.class;
	}

	@Override
	public void initModelDataByJson(SendCommentModel baseModel, JSONObject rawData)
			throws Exception {
		// getJSONObject throws a JSONException when "result" is missing or not an object.
		JSONObject dataObj = rawData.getJSONObject("result");
					
		Status status = new Status();
		// Status is attached before any field is read. A missing "status" object leaves it with
		// its initial values.
		baseModel.status = status;
		if(dataObj != null){
			JSONObject statusObj = dataObj.optJSONObject("status");
			if(statusObj != null){
				status.setCode(statusObj.optInt("code"));
				status.setMsg(statusObj.optString("msg"));
			}			
		
			
			// The user object is attached even without a "user" key. Its nick and id are then left
			// unset.
			SendCommentModel.User user = new SendCommentModel.User();
			baseModel.user = user;
			JSONObject userObj = dataObj.optJSONObject("user");
			if(userObj != null){
				user.nick = userObj.optString("nick");
				user.id = userObj.optString("id");
			}
			baseModel.content = dataObj.optString("content");
			baseModel.time = dataObj.optString("time");
			baseModel.id = dataObj.optString("id");		
		}
	}
}
