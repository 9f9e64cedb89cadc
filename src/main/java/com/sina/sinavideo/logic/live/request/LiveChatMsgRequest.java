/*
 * Fills a LiveChatMsgModel from a chat-message JSON reply. It first copies the top-level status,
 * error, interval, userId, channel and seq strings, then builds one LiveChatMsg per element of
 * "dataList". Parsing runs in initModelDataByJson, and getModelClass reports LiveChatMsgModel as
 * the model class.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关系：继承 {@link VDResponseBaseRequest}
 *
 */
public class LiveChatMsgRequest extends VDResponseBaseRequest<LiveChatMsgModel> {

	public static final String TAG = LiveChatMsgRequest.class.getSimpleName();

	@Override
	public Class<LiveChatMsgModel> getModelClass() {
		return LiveChatMsgModel.class;
	}

	@Override
	public void initModelDataByJson(LiveChatMsgModel model, JSONObject json) throws Exception {
		// A null json leaves the model exactly as it was passed in.
		if (json != null) {
			
			model.setStatus(json.optString("status"));
			model.setError(json.optString("error"));
			model.setInterval(json.optString("interval"));
			model.setUserId(json.optString("userId"));
			model.setChannel(json.optString("channel"));
			model.setSeq(json.optString("seq"));
			 
			JSONArray list_arry = json.optJSONArray("dataList");
			// The list is attached before it is filled, so a non-null json always gives the model
			// a list, which is empty when dataList is missing or has no elements.
			ArrayList<LiveChatMsg> dataList = new ArrayList<LiveChatMsg>();
			model.setDataList(dataList);
			if (list_arry != null) {
				for (int i = 0; i < list_arry.length(); i++) {
					// A non-object element makes getJSONObject throw, which aborts the whole
					// parse; missing per-message keys become empty strings.
					final JSONObject v = list_arry.getJSONObject(i);
					LiveChatMsg item = new LiveChatMsg();
					item.setUserId(v.optString("userId"));
					item.setNickname(v.optString("nickname"));
					item.setSeq(v.optString("seq"));
					item.setChannel(v.optString("channel"));
					item.setType(v.optString("type"));
					item.setMsg(v.optString("msg"));
					item.setTime(v.optString("time"));
					item.setPic(v.optString("pic"));
					item.setSetting(v.optString("setting"));

					dataList.add(item);
				}
			}
		}
	}

}
