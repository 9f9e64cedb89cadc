/*
 * Reads the like count from a reply's "data" object into a LiveLikeModel. For example,
 * {"data":{"like_count":"12"}} sets the count to "12".
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.live.model.LiveLikeModel;

import org.json.JSONObject;

public class LiveLikedRequest extends VDResponseBaseRequest<LiveLikeModel>{
	
	public static final String TAG = LiveLikedRequest.class.getSimpleName();

	@Override
	public Class<LiveLikeModel> getModelClass() {
		return null;
	}

	@Override
	public void initModelDataByJson(LiveLikeModel model, JSONObject jobj) throws Exception {
		JSONObject dataobj = jobj.optJSONObject("data");
		// Without a "data" object, the model's like count is left unchanged.
		if (dataobj != null){
			String like_count = dataobj.optString("like_count");
			model.setLike_count(like_count);
		} 
	}
}
