package com.sina.sinavideo.interfaces.offlinedownload;

import com.sina.sinavideo.core.json.interfaces.IEntityParser;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;

/**
 * 类描述：处理下载返回的不同真实url
 */
public interface IDownloadParse extends IEntityParser<VDBaseModel> {
	/**
	 * 将下载以来的协议头url传入，返回需要下载的数据流地址
	 * 
	 * @param url
	 */
	String obtainUrl(String url);

	/**
	 * 返回参数中下载文件的第一个url（判断是否为空使用）
	 * 
	 * @param baseModel
	 */
	String getDownloadUrl(VDBaseModel baseModel);

}
