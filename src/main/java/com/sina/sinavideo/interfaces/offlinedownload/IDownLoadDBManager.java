/*
 * Declares the storage operations of the download module, generic over the record type T: saving
 * or updating a record, listing records and the ids of waiting tasks, changing state or file size
 * by vid, deleting one or all entries, and looking up cached URLs or a single record. Callers
 * handle ownership of records themselves.
 */
package com.sina.sinavideo.interfaces.offlinedownload;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

/**
 * 类描述：下载模块的数据库操作，负责对数据库的插入删除管理
 * 
 *
 *         需要注释的 ：1、根据业务需求来设计接口 2、本接口不处理归属号的问题，调用方自行做归属处理
 */
public interface IDownLoadDBManager<T> {

	/**
	 * Interface fields are implicitly public, static and final, so these two values are constants
	 * even without the modifier.
	 */
	public static int DOWNLOAD_OTHER_SAW = 0;
	public static int DOWNLOAD_NEED_SAW = 1;

	/***
	 * 插入一条下载信息
	 * 
	 * @param playInfo
	 */
	void saveOrUpdate(T playInfo, boolean noNeedLogin);

	/***
	 * 根据网络判断是否可以下载
	 */
	boolean canDownload();

	/*** 列出本地数据库下载列表 ************/
	public ArrayList<T> getDownloadInfoList();

	/*** 获取本地数据库等待下载列表 ************/
	public LinkedList<String> getWaittingTaskList();

	/** 在初始化时把下载中的更新为下载等待中 */
	public void updateListState(String vid, int downloadState);

	/** 更新vid文件大小 */
	public void update(String vid, long fileSize, int downloadState);

	/** 删除vid对应的junk文件 */
	public void deleteInfoByTag(String vid);

	/** 删除列表 */
	public void deleteBatch(String vid);

	/** 删除全部下载正在下载或者等待中的junk文件 */
	public void deleteAllInfo();

	/** 更新状态 */
	void updateState(String vid, int downloadState);

	/** 获取缓存缓存列表 */
	Set<String> getCacheUrl(String vid);

	/** 获取正在缓存，如果不准确，拿到下载信息在说。 */
	public T getDownloadInfo(String vidOrPidSequence);
}
