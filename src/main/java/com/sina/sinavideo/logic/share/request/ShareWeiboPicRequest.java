/*
 * Maps the JSON reply of a Weibo picture upload onto a ShareWeiboPicModel, copying the picture id
 * and its three image URLs; optString turns a missing key into an empty string instead of
 * throwing.
 */
package com.sina.sinavideo.logic.share.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.share.model.ShareWeiboPicModel;

import org.json.JSONObject;

public class ShareWeiboPicRequest extends VDResponseBaseRequest<ShareWeiboPicModel> {

	public static final String TAG = ShareWeiboPicRequest.class
			.getSimpleName();

	@Override
	public Class<ShareWeiboPicModel> getModelClass() {
		return ShareWeiboPicModel.class;
	}

	@Override
	public void initModelDataByJson(ShareWeiboPicModel model, JSONObject obj)
			throws Exception {
		VDLog.d(TAG, "ShareWeiboPicRequest obj " + obj);

		// The share activity treats an empty pic_id as a failed upload, so this field alone
		// decides success.
		model.setPic_id(obj.optString("pic_id"));
		model.setThumbnail_pic(obj
				.optString("thumbnail_pic"));
		model.setBmiddle_pic(obj.optString("bmiddle_pic"));
		model.setOriginal_pic(obj
				.optString("original_pic"));
	}

}
