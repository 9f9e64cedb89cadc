/*
 * Parses the server reply that gives the address and parameters for uploading a live file. It
 * overrides parser directly. For JSON raw data it builds a LiveUploadMsgModel, and when "data" is
 * an object it copies url, file_type, exe_name, file_length and method into a LiveUploadMsg.
 * Otherwise it stores the "data" value as the model's error. initModelDataByJson is empty, so all
 * field copying happens in parser.
 */
package com.sina.sinavideo.logic.live.request;

import android.util.Log;

import com.sina.sinavideo.base.request.VDResponseBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.live.model.LiveUploadMsg;
import com.sina.sinavideo.logic.live.model.LiveUploadMsgModel;

import org.json.JSONObject;

/**
 * 关系：继承 {@link VDResponseBaseRequest}
 *
 */
public class GetLiveUploadFileAddressRequest extends
		VDResponseBaseRequest<LiveUploadMsgModel> {

	public static final String TAG = GetLiveUploadFileAddressRequest.class
			.getSimpleName();

	@Override
	protected VDBaseModel parser(Object data,
			VDRequestStruct.eVDBaseRequestRawDataType rawDataType) throws Exception {
		LiveUploadMsgModel responseModel = null;
		// For any raw data type other than Json, responseModel stays null and null is returned.
		if (rawDataType == VDRequestStruct.eVDBaseRequestRawDataType.Json) {
			JSONObject jobj = (JSONObject) data;
			responseModel = new LiveUploadMsgModel();
			
			JSONObject dataobj = jobj.optJSONObject("data");
			if (dataobj != null){
				
				LiveUploadMsg uploadMsg = new LiveUploadMsg();
				// The message is attached before its fields are set, and each optString gives an
				// empty string for a missing key.
				responseModel.setData(uploadMsg);
				uploadMsg.setUrl(dataobj.optString("url"));
				uploadMsg.setFile_type(dataobj.optString("file_type"));
				uploadMsg.setExe_name(dataobj.optString("exe_name"));
				uploadMsg.setFile_length(dataobj.optString("file_length"));
				uploadMsg.setMethod(dataobj.optString("method"));
				
				Log.e("voice_upload", " response = " + uploadMsg.toString());
				
			} else {	//错误信息或其它数据
				// When "data" is a plain string, e.g. {"data":"fail"}, optJSONObject returned null
				// and the error becomes "fail".
				String str = jobj.optString("data");
				responseModel.setError(str);
				Log.e("voice_upload", " response = " + str);
			}
		}

		return responseModel;
	}

	@Override
	public Class<LiveUploadMsgModel> getModelClass() {
		return LiveUploadMsgModel.class;
	}

	@Override
	public void initModelDataByJson(LiveUploadMsgModel model, JSONObject jobj) throws Exception {
	}

}
