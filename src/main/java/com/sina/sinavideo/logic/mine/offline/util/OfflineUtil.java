/*
 * Entry point for queuing an offline download from the UI.
 */
package com.sina.sinavideo.logic.mine.offline.util;

import android.content.Context;
import android.text.TextUtils;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;

public final class OfflineUtil {
	/**
	 * Checks the vid, rejects a vid already running or waiting, and checks storage. It then fills
	 * a VideoDownloadInfo from the arguments and hands it to DownloadManager with the vid as its
	 * tag.
	 */
	public static void addTask(Context cxt, String unitId, String vid, String title, String ccsyncImage, String desc, String videSeriesId, String videoSeriesTitle) {
		if (!TextUtils.isEmpty(vid)) {
			// With no network, only a toast is shown and queuing goes on, so the task waits in the
			// manager.
			if (!VDNetworkUtil.isNetworkConnected(cxt)) {
				VDToastUtil.showShortToast(R.string.str_network_exception);
			}
			DownloadManager manager = DownloadManager.getInstance();
			// The vid is the task tag, so the same video cannot be queued twice while it is active
			// or pending.
			if (manager.isTaskRunningByTag(vid) || manager.isTaskWaitingByTag(vid)) {
				VDToastUtil.showShortToast(R.string.video_has_existed_offline_loading_list);
				return ;
			}
			// 首先检测SD卡是否存在
			if (VDFileUtil.isSdcardReady()) {
				VideoDownloadInfo downInfo = new VideoDownloadInfo();
				downInfo.vid = vid;
				downInfo.unitId = unitId;
				downInfo.videoName = title;
				downInfo.imageUrl = ccsyncImage;
				downInfo.videoDesc = desc;
				downInfo.videoSeriesId = videSeriesId;
				downInfo.videoSeriesName = videoSeriesTitle;
				// rootPath is captured now, so later file paths stay under this download root even
				// if the manager's path changes.
				downInfo.rootPath = DownloadManager.getInstance().getDownloadPath();
				manager.addTask(vid, downInfo, null);
			} else {
				VDToastUtil.showShortToast(R.string.sdcarderror);
			}
		} else {
			VDToastUtil.showShortToast(R.string.video_offline_url_empty);
		}
	}
}
