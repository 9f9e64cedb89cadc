/*
 * Turns a comment-list reply into a V2LiveChatMsgModel. Everything is read from the "result"
 * object: the status code and message, the qreply, total and show counters, language and encoding,
 * the raw news object and grouplist array, and a list of V2LiveChatMsg built from "cmntlist". Each
 * comment's time string is converted through DateUtil.unFormatAllDate before it is stored.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsg;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgModel;
import com.sina.sinavideo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关系：继承 {@link VDResponseBaseRequest}
 * 
 * 评论获取接口
 * 
 */
public class V2LiveChatMsgRequest extends
		VDResponseBaseRequest<V2LiveChatMsgModel> {

	public static final String TAG = V2LiveChatMsgRequest.class.getSimpleName();

	@Override
	public Class<V2LiveChatMsgModel> getModelClass() {
		return V2LiveChatMsgModel.class;
	}

	@Override
	public void initModelDataByJson(V2LiveChatMsgModel model, JSONObject json)
			throws Exception {
		if (json != null) {
			// getJSONObject throws when "result" is missing or not an object, so that case ends
			// the parse with an exception rather than yielding a half-filled model.
			JSONObject result = json.getJSONObject("result");
			if (result != null) {
				final JSONObject status = result.optJSONObject("status");
				if(null != status){
					// Without a status object, the code and message keep whatever values the model
					// already had.
					model.setCode(status.optInt("code"));
					model.setMessage(status.optString("msg"));
				}
				
				model.setQreply(result.optInt("qreply"));
				model.setTotal(result.optInt("total"));
				model.setShow(result.optInt("show"));
				model.setLanguage(result.optString("language"));
				model.setEncoding(result.optString("encoding"));
				// news and grouplist are stored as raw JSON, null when absent, and are not
				// converted into model objects.
				model.setNews(result.optJSONObject("news"));
				model.setGrouplist(result.optJSONArray("grouplist"));

				final JSONArray list = result.optJSONArray("cmntlist");
				// The list is built separately and set after the loop, so the model always
				// receives a list, which is empty when cmntlist is absent.
				List<V2LiveChatMsg> cmntlist = new ArrayList<V2LiveChatMsg>();
				if (null != list) {
					for (int i = 0; i < list.length(); i++) {
						// A non-object element makes getJSONObject throw and stops the whole
						// parse.
						JSONObject item = list.getJSONObject(i);
						if (null != item) {
							V2LiveChatMsg liveChatMsgV2 = new V2LiveChatMsg();
							liveChatMsgV2.setUid(item.optString("uid"));
							liveChatMsgV2.setNick(item.optString("nick"));
							liveChatMsgV2.setChannel(item.optString("channel"));
							liveChatMsgV2.setContent(item.optString("content"));
							liveChatMsgV2.setTime(DateUtil.unFormatAllDate(item
									.optString("time")));
							liveChatMsgV2.setStatus(item.optString("status"));
							liveChatMsgV2.setThread(item.optString("thread"));
							liveChatMsgV2.setParent(item.optString("parent"));
							// Numeric fields such as level, against, length, rank and agree become
							// 0 when absent, and string fields become empty strings.
							liveChatMsgV2.setLevel(item.optInt("level"));
							liveChatMsgV2.setIp(item.optString("ip"));
							liveChatMsgV2.setUsertype(item.optString("usertype"));
							liveChatMsgV2.setMid(item.optString("mid"));
							liveChatMsgV2.setAgainst(item.optInt("against"));
							liveChatMsgV2.setVote(item.optString("vote"));
							liveChatMsgV2.setLength(item.optInt("length"));
							liveChatMsgV2.setRank(item.optInt("rank"));
							liveChatMsgV2.setNewsid(item.optString("newsid"));
							liveChatMsgV2.setConfig(item.optString("config"));
							liveChatMsgV2.setAgree(item.optInt("agree"));
							cmntlist.add(liveChatMsgV2);
						}
					}
				}
				model.setCmntlist(cmntlist);

			}

		}
	}

}
