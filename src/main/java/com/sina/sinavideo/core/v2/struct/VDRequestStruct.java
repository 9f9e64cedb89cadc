package com.sina.sinavideo.core.v2.struct;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 一次请求的描述与结果：调用方填写请求参数，VDRequestManager填写结果后回调给delegate
 */
public class VDRequestStruct {

	/** 结果的保存方式 */
	public enum eVDRequestStructSaveType {
		/** 不保存 */
		None,
		/** 保存到文件，下次可以从文件读出 */
		SaveToFile
	}

	/** 缓存的归属 */
	public enum eVDRequestStructCacheType {
		/** 各用户共用一份缓存 */
		Global,
		/** 每个用户(mUid)各自一份缓存 */
		User
	}

	/** 交给请求parser的原始数据类型 */
	public enum eVDBaseRequestRawDataType {
		/** org.json.JSONObject */
		Json
	}

	// ------------------------ 请求 ------------------------
	/** 请求地址 */
	public String mUri;
	/** 请求参数 */
	public List<NameValuePair> mParams;
	/** 1:GET 2:POST 3:DELETE 4:PUT */
	public int mHttpMethod = 1;
	/** 请求的标识，也是缓存的名字 */
	public String mKey;
	/** 结果Model的类型 */
	public Class<?> mModelClass;
	/** 结果的保存方式 */
	public eVDRequestStructSaveType mSaveType = eVDRequestStructSaveType.None;
	/** 缓存的归属 */
	public eVDRequestStructCacheType mCacheType = eVDRequestStructCacheType.User;
	/** 是否先读缓存数据回调 */
	public boolean mIsNeedReadCacheData = false;
	/** 当前用户ID */
	public String mUid;
	/** 超时时间（毫秒），-1为默认 */
	public int mTimeOut = -1;
	/** 请求体的Content-Type（上传文件时） */
	public String mBodyContentType;
	/** 上传文件的路径 */
	public String mUploadFilePath;
	/** multipart请求中内容体的地址 */
	public String mMultiPartBodyUrl;

	// ------------------------ 结果 ------------------------
	/** 请求唯一ID，request时生成 */
	public long mId;
	/** 请求唯一ID（int形式，与mId相同） */
	public int mRequestID;
	/** 解析后的数据 */
	public VDBaseModel mData;
	/** 请求是否已全部结束（读缓存的回调为false） */
	public boolean mRequestCompleted = false;
	/** HTTP状态码 */
	public int mHttpStatus = -1;
	/** 响应时间（毫秒） */
	public long mResponseTime = -1;
	/** 失败时的错误码（服务端返回的code或HTTP状态码） */
	public String mErrorCode;
	/** 失败时的错误信息 */
	public String mErrorMsg;
}
