/*
 * Reads the reply to posting a comment into a V2LiveChatMsgSendModel. It copies language,
 * encoding, content, time and id from "result", then the status msg and code, then the user's nike
 * and id as userNike and userId.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgSendModel;

import org.json.JSONObject;

public class V2LiveChatMsgSendRequest extends VDResponseBaseRequest<V2LiveChatMsgSendModel> {

	public static final String TAG = V2LiveChatMsgSendRequest.class.getSimpleName();

	@Override
	public Class<V2LiveChatMsgSendModel> getModelClass() {
		return V2LiveChatMsgSendModel.class;
	}

	@Override
	public void initModelDataByJson(V2LiveChatMsgSendModel model, JSONObject json) throws Exception {
		/**
		 *    "result": {
        "language": "zh-cn",
        "encoding": "utf-8",
        "status": {
            "msg": "temp error",
            "code": 0
        },
        "content": "XXX",
        "time": 122,
        "id": "1-;-99f17ebe87a5fdf-2ae-1389239916.04",
        "user": {
            "nike": "...",
            "id": "501"
        }
    }
		 */
		if (json != null) {
			JSONObject result = json.optJSONObject("result");
			// A null json or a missing result leaves the model unchanged; missing strings become
			// empty and a missing time becomes 0.
			if (result != null) {
				model.setLanguage(result.optString("language"));
				model.setEncoding(result.optString("encoding"));
				model.setContent(result.optString("content"));
				
				model.setTime(result.optInt("time"));
				model.setId(result.optString("id"));
				JSONObject status = result.optJSONObject("status");
				// Status and user are optional objects, and each is copied only when present. For
				// example, user {"id":"501"} sets userId to "501" and userNike to an empty string.
				if (status != null){
					model.setMessage(status.optString("msg"));
					model.setCode(status.optInt("code"));
				}
				JSONObject user = result.optJSONObject("user");
				if (user != null) {
					model.setUserNike(user.optString("nike"));
					model.setUserId(user.optString("id"));
				}
			}
		}
	}
}
