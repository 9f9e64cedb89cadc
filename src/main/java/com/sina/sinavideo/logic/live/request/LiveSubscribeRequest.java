/*
 * Parses a subscribe reply by storing a new SubscribeStatus, holding the "book_count" integer from
 * the "data" object, into a LiveSubscribeModel.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.live.model.LiveSubscribeModel;

import org.json.JSONObject;

public class LiveSubscribeRequest extends VDResponseBaseRequest<LiveSubscribeModel>{

	public static final String TAG = LiveSubscribeRequest.class.getSimpleName();

	@Override
	public Class<LiveSubscribeModel> getModelClass() {
		return LiveSubscribeModel.class;
	}

	@Override
	public void initModelDataByJson(LiveSubscribeModel model, JSONObject jobj) throws Exception {
		
		// getJSONObject throws when "data" is missing or not an object, so the model gets no
		// status; a missing book_count gives 0.
		JSONObject dataobj = jobj.getJSONObject("data");
		LiveSubscribeModel.SubscribeStatus status = new LiveSubscribeModel.SubscribeStatus();
		model.setData(status);
		status.setBookCount(dataobj.optInt("book_count"));
		
	}

}
