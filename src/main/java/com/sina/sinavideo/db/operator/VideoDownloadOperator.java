/*
 * Reads and writes download records in the provider at DownloadInfoColumns.CONTENT_URI through the
 * Context passed to the constructor. Rows are matched mostly on the vid column, and in a few
 * places on unitid or full_dir. Every full read passes through createFileDownloadInfo, which looks
 * columns up by name and so needs queries with a null projection. saveOrUpdate creates or rewrites
 * a whole record, the update methods change only progress, state or has_saw, and canDownload
 * combines the network type with a stored user preference.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.db.column.DownloadInfoColumns;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.util.CommonSharedPreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 此类中提供对下载的具体操作
 */
public class VideoDownloadOperator {
	public static final String TAG = VideoDownloadOperator.class.getSimpleName();
	private final static String DOWNLOAD_URL = "download_url";
	private final static String FILE_NAME = "file_name";
	private final static String FILE_SIZE = "file_size";
	private final static String FULL_DIR = "full_dir";
	private final static String BLOCK_SIZE = "block_size";
	private final static String DOWNLOAD_SIZE = "download_size";
	/**
	 * The column really is spelled "statue"; it holds the integer download state.
	 */
	private final static String STATUE = "statue";
	private final static String IMAGE_URL = "image_url";
	private final static String VIDEO_NAME = "video_name";
	private final static String VIDEO_DESC = "video_desc";
	private final static String ROOT_PATH = "root_path";
	private final static String HAS_SAW = "has_saw";
	private final static String VIDEO_VID = "vid";
	private final static String VIDEO_SERIES_INFO_ID = "video_series_info_id";
	private final static String VIDEO_SERIES_INFO_NAME = "video_series_info_name";
	private final static String VIDEO_UNITID = "unitid";
	private final static String CREATE_DATE = "create_date";
	/**
	 * Only the vid column, used by getCacheVid, which reads index 0.
	 */
	private final static String[] PROJECTION = {
			VIDEO_VID,
		};
	/**
	 * Every resolver call and the network check in canDownload use this context.
	 */
	private Context mContext = null;
	public VideoDownloadOperator(Context c) {
		mContext = c;
	}
	/**
	 * Columns are found by name, so each column read here must be in the cursor. A non-empty vid
	 * argument is used instead of the row's vid column.
	 */
	private VideoDownloadInfo createFileDownloadInfo(Cursor c, String vid) {
		VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
		downloadInfo._id = c.getInt(c.getColumnIndex("_id"));
		// getDownloadInfo passes an empty vid when it matched on unitid, so the vid is then taken
		// from the row.
		if (TextUtils.isEmpty(vid)) {
			downloadInfo.vid = c.getString(c.getColumnIndex(VIDEO_VID));
		} else {
			downloadInfo.vid = vid;
		}
		downloadInfo.unitId = c.getString(c.getColumnIndex(VIDEO_UNITID));
		downloadInfo.downloadUrl = c.getString(c.getColumnIndex(DOWNLOAD_URL));
		downloadInfo.block = c.getInt(c.getColumnIndex(BLOCK_SIZE));
		downloadInfo.downloadSize = c.getInt(c.getColumnIndex(DOWNLOAD_SIZE));
		downloadInfo.fileName = c.getString(c.getColumnIndex(FILE_NAME));
		downloadInfo.fileSize = c.getInt(c.getColumnIndex(FILE_SIZE));
		downloadInfo.setFullDir(c.getString(c.getColumnIndex(FULL_DIR)));
		downloadInfo.imageUrl = c.getString(c.getColumnIndex(IMAGE_URL));
		downloadInfo.videoName = c.getString(c.getColumnIndex(VIDEO_NAME));
		downloadInfo.videoDesc = c.getString(c.getColumnIndex(VIDEO_DESC));
		downloadInfo.videoSeriesId = c.getString(c.getColumnIndex(VIDEO_SERIES_INFO_ID));
		downloadInfo.videoSeriesName = c.getString(c.getColumnIndex(VIDEO_SERIES_INFO_NAME));
		downloadInfo.hasSaw = c.getInt(c.getColumnIndex(HAS_SAW));
		downloadInfo.state = c.getInt(c.getColumnIndex(STATUE));
		downloadInfo.rootPath = c.getString(c.getColumnIndex(ROOT_PATH));
		return downloadInfo;
	}
	public ArrayList<VideoDownloadInfo> getDownloadInfoList() {
		ContentResolver cr = mContext.getContentResolver();
		ArrayList<VideoDownloadInfo> downloadInfoList = new ArrayList<VideoDownloadInfo>();
		Cursor c = null;
		try {
			// A null projection returns all columns, which createFileDownloadInfo needs; with no
			// selection, every record is listed.
			c = cr.query(DownloadInfoColumns.CONTENT_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String vid = c.getString(c.getColumnIndex(VIDEO_VID));
					VideoDownloadInfo downloadInfo = createFileDownloadInfo(c, vid);
					downloadInfoList.add(downloadInfo);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadInfoList;
	}
	/**
	 * vid takes priority, and unitid is used only when vid is null or empty. Only the first match
	 * is returned, and null comes back when nothing matches or the query throws.
	 */
	public VideoDownloadInfo getDownloadInfo(String vid, String unitid) {
		ContentResolver cr = mContext.getContentResolver();
		VideoDownloadInfo downloadInfo = null;
		Cursor c = null;
		try {
			if (!TextUtils.isEmpty(vid)) {
				c = cr.query(DownloadInfoColumns.CONTENT_URI, null, VIDEO_VID + "=?", new String[] {vid}, null);
			} else {
				c = cr.query(DownloadInfoColumns.CONTENT_URI, null, VIDEO_UNITID + "=?", new String[] {unitid}, null);
			}
			if (c != null && c.moveToFirst()) {
				downloadInfo = createFileDownloadInfo(c, vid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadInfo;
	}
	/**
	 * vids is pasted into "vid in(...)", so it must already be a list of SQL literals, for example
	 * "'a','b'" giving "vid in('a','b')". The result is null, not an empty set, when nothing
	 * matches or the query fails.
	 */
	public Set<String> getCacheVid(String vids) {
		final ContentResolver resolver = mContext.getContentResolver();
		Set<String> resultSet = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(DownloadInfoColumns.CONTENT_URI, PROJECTION,
					VIDEO_VID + " in(" + vids + ")", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				resultSet = new HashSet<String>();
				do {
					resultSet.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultSet;
	}
	/**
	 * 获取缓存等待队列任务
	 * @return
	 */
	public LinkedList<VideoDownloadInfo> getWaittingTaskList() {
		// Returns null rather than an empty list when no rows come back or the query throws, so
		// callers must check for null.
		final ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(DownloadInfoColumns.CONTENT_URI, null, STATUE + " in(?,?,?,?)", new String[] {
					"3", "7", "0",
						}, null);
			if (cursor != null && cursor.moveToFirst()) {
				LinkedList<VideoDownloadInfo> list = new LinkedList<VideoDownloadInfo>();
				do {
					String vid = cursor.getString(cursor.getColumnIndex(VIDEO_VID));
					VideoDownloadInfo downloadInfo = createFileDownloadInfo(cursor, vid);
					list.add(downloadInfo);
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}


	/**
	 * With add true, a row is inserted with root_path, create_date and the series id and name,
	 * which are written only here. With add false, the row with the same vid is updated and
	 * has_saw is written instead, leaving root path, creation date and series fields as stored.
	 */
	public void saveOrUpdate(VideoDownloadInfo video, boolean add) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(VIDEO_VID, video.vid);
		cv.put(VIDEO_UNITID, video.unitId);
		cv.put(DOWNLOAD_URL, video.downloadUrl);
		cv.put(FILE_NAME, video.fileName);
		cv.put(FULL_DIR, video.getFullDir());
		cv.put(FILE_SIZE, video.fileSize);
		cv.put(BLOCK_SIZE, video.block);
		cv.put(DOWNLOAD_SIZE, video.downloadSize);
		// image_url, video_name and video_desc are written only when non-empty. An update carrying
		// an empty value therefore keeps the stored one, and an insert leaves that column to the
		// provider's default.
		String tmp = video.imageUrl;
		if (!TextUtils.isEmpty(tmp)) {
			cv.put(IMAGE_URL, tmp);
		}
		tmp = video.videoName;
		if (!TextUtils.isEmpty(tmp)) {
			cv.put(VIDEO_NAME, tmp);
		}
		tmp = video.videoDesc;
		if (!TextUtils.isEmpty(tmp)) {
			cv.put(VIDEO_DESC, tmp);
		}
		if (add) {
			cv.put(ROOT_PATH, video.rootPath);
			cv.put(CREATE_DATE, System.currentTimeMillis());
			cv.put(VIDEO_SERIES_INFO_ID, video.videoSeriesId);
			cv.put(VIDEO_SERIES_INFO_NAME, video.videoSeriesName);
			cr.insert(DownloadInfoColumns.CONTENT_URI, cv);
		} else {
			cv.put(HAS_SAW, video.hasSaw);
			cr.update(DownloadInfoColumns.CONTENT_URI, cv, VIDEO_VID + "=?", new String[] {
				video.vid,
				});
		}
	}
	/**
	 * The url argument is compared with the vid column; download progress and state are written
	 * together.
	 */
	public void update(String url, long downloadSize, int state) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_VID + "=?";
		ContentValues cv = new ContentValues();
		cv.put(DOWNLOAD_SIZE, downloadSize);
		cv.put(STATUE, state);
		cr.update(DownloadInfoColumns.CONTENT_URI, cv, where, new String[] {
			url,
			});
	}
	/**
	 * Matches on unitid, not vid, so every row sharing that unitid gets has_saw set to 0.
	 */
	public void update2Saw(String unitId) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_UNITID + "=?";
		ContentValues cv = new ContentValues();
		cv.put(HAS_SAW, 0);
		cr.update(DownloadInfoColumns.CONTENT_URI, cv, where, new String[] {
			unitId,
			});
	}
	/**
	 * Changes only the state; download_size keeps its stored value.
	 */
	public void updateState(String url, int state) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_VID + "=?";
		ContentValues cv = new ContentValues();
		cv.put(STATUE, state);
		cr.update(DownloadInfoColumns.CONTENT_URI, cv, where, new String[] {
			url,
			});
	}
	/**
	 * urllist is pasted into the SQL, with the same quoted-list format as getCacheVid.
	 */
	public void updateListState(String urllist, int state) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_VID + " in (" + urllist + ")";
		ContentValues cv = new ContentValues();
		cv.put(STATUE, state);
		cr.update(DownloadInfoColumns.CONTENT_URI, cv, where, null);
	}
	/**
	 * tag is compared with the vid column.
	 */
	public void deleteInfoByTag(String tag) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_VID + "=?";
		String[] args = new String[] {
			tag,
			};
		cr.delete(DownloadInfoColumns.CONTENT_URI, where, args);
	}
	/**
	 * With no selection, this removes every download record.
	 */
	public void deleteAllInfo() {
		ContentResolver cr = mContext.getContentResolver();
		cr.delete(DownloadInfoColumns.CONTENT_URI, null, null);
	}
	/**
	 * idlist is pasted into the SQL and compared with vid, not _id, using the same quoted-list
	 * format as getCacheVid.
	 */
	public void deleteBatch(String idlist) {
		ContentResolver cr = mContext.getContentResolver();
		String where = VIDEO_VID + " in (" + idlist + ")";
		cr.delete(DownloadInfoColumns.CONTENT_URI, where, null);
	}
	/**
	 * Returns true when at least one record points at this full_dir. Because count starts at 0 and
	 * stays there if the query throws, failure reads as false.
	 */
	public boolean hasDownloadFile(String fullDir) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = null;
		int count = 0;
		try {
			c = cr.query(DownloadInfoColumns.CONTENT_URI, null, FULL_DIR + "=?", new String[] {fullDir}, null);
			count = c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return (count > 0);
	}
	/**
	 * The answer is true unless only a mobile network is available, in which case it follows the
	 * stored allow-mobile-network preference.
	 */
	public boolean canDownload() {
		boolean onlyMobileNetWork = VDNetworkUtil.isOnlyMobileType(mContext);
		boolean can = true;
		if (
			onlyMobileNetWork) {
			can = CommonSharedPreference.isAllowMobileNetwork();
		}
		return can;
	}
}
