/*
 * A request whose parser ignores both the reply body and its raw data type and returns a new
 * UploadFileModel on every call. The resulting model carries only its base-class defaults and no
 * server data.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.live.model.UploadFileModel;

import org.json.JSONObject;

/**
 * 关系：继承 {@link VDResponseBaseRequest}
 *
 */
public class LiveUploadFileRequest extends
		VDResponseBaseRequest<UploadFileModel> {

	public static final String TAG = LiveUploadFileRequest.class
			.getSimpleName();

	@Override
	protected VDBaseModel parser(Object data,
			VDRequestStruct.eVDBaseRequestRawDataType rawDataType) throws Exception {

		UploadFileModel responseModel = new UploadFileModel();

		return responseModel;
	}

	@Override
	public Class<UploadFileModel> getModelClass() {
		return null;
	}

	@Override
	public void initModelDataByJson(UploadFileModel model, JSONObject jobj) throws Exception {
		
	}

}
