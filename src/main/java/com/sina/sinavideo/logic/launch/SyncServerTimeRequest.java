/*
 * Parses the time-sync response: the top-level "data" value becomes the model's server time, which
 * LaunchManager passes to SyncServerTimeHelper.
 */
package com.sina.sinavideo.logic.launch;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.logic.launch.model.SyncServerTimeModel;

import org.json.JSONObject;

public class SyncServerTimeRequest extends VDResponseBaseRequest<SyncServerTimeModel>{

	public static final String TAG = SyncServerTimeRequest.class.getSimpleName();
	
	@Override
	public Class<SyncServerTimeModel> getModelClass() {
		return SyncServerTimeModel.class;
	}

	@Override
	public void initModelDataByJson(SyncServerTimeModel model, JSONObject jobj)
			throws Exception {
		// optLong gives 0 when "data" is absent or not a number.
		long data = jobj.optLong("data");
		model.setData(data);
	}
}
