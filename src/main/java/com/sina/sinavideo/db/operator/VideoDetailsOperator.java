/*
 * Static helpers for the play-history content provider. Writes go to
 * PlayHistoryColumns.CONTENT_URI, while reads go to CONTENT_VIEW_URI with PROJECTION_VIEW, and
 * createPlayHistory turns each row into a PlayHistory by column position. The methods that return
 * a Cursor leave closing it to the caller. The single, list and map wrappers close the cursor in
 * finally and print any exception, returning null or an empty collection.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sina.sinavideo.db.column.PlayHistoryColumns;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频详细信息操作类
 */
public class VideoDetailsOperator {
	private static final String TAG = VideoDetailsOperator.class
			.getSimpleName();
	/**
	 * Sort order that puts the most recently touched record first; pass it as updateOrder to
	 * getAllPlayHistory or getPlayHistoryToList.
	 */
	public final static String UPDATE_OREDR_DESC = "last_time DESC";
	/**
	 * The order of this array is a contract with createPlayHistory, which reads by index 0 to 13.
	 * For example, index 4 must stay last_time. Inserting or moving a column shifts every getter
	 * after it.
	 */
	private final static String[] PROJECTION_VIEW = { "_id",
		"video_vid", "trag_time",
		"play_progress", "last_time",
		"download_size",
		"file_size",
		"file_name",
		"full_dir", "video_name",
		"image_link", "is_play",
		"has_saw", "video_orderid"};
	
	/**
	 * Shorthand for the full save with isPlay fixed at 1.
	 */
	public static void save(Context context, String videoName, String playUrl,
			String orderid, String videoImageUrl,
			String videoInfoId, String videoInfoName, long tragTime) {
		save(context, videoName, playUrl, orderid, videoImageUrl, videoInfoId,
				videoInfoName, tragTime, 1);
	}

	/**
	 * 保存视频详细信息
	 * 
	 * @param context
	 * @param videoName
	 * @param playUrl
	 * @param videoImageUrl
	 * @param videoInfoId
	 * @param videoInfoName
	 * @param tragTime
	 */
	public static void save(Context context, String videoName, String playUrl,
			String orderid, String videoImageUrl,
			String videoInfoId, String videoInfoName, long tragTime, int isPlay) {
		// Each call inserts a new row; no lookup for an existing row with the same video_vid is
		// made first.
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("video_series_info_id", videoInfoId);
		cv.put("video_series_info_name", videoInfoName);
		cv.put("video_name", videoName);
		cv.put("video_vid", playUrl);
		cv.put("video_orderid", orderid);
		cv.put("image_link", videoImageUrl);
		cv.put("trag_time", tragTime);
		// A new record starts at progress 0, and create_time and last_time share one timestamp, so
		// the row sorts as newest under UPDATE_OREDR_DESC.
		cv.put("play_progress", 0L);
		long time = System.currentTimeMillis();
		cv.put("create_time", time);
		cv.put("last_time", time);
		cv.put("is_play", isPlay);
		cr.insert(PlayHistoryColumns.CONTENT_URI, cv);
	}

	/**
	 * 重新设置当前视频的播放进度
	 * 
	 */
	public static int update(Context context, long curtime, String playUrl) {
		// Every row whose video_vid equals playUrl is updated. The provider's count of changed
		// rows is returned, so 0 means no history existed for that address.
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("play_progress", curtime);
		// Refreshing last_time moves the record to the top of the last_time DESC ordering.
		cv.put("last_time", System.currentTimeMillis());
		return cr.update(PlayHistoryColumns.CONTENT_URI, cv,
				"video_vid=?", new String[] { playUrl });
	}
	
	/**
	 * Unlike update, this leaves last_time untouched, so correcting the duration does not reorder
	 * the history.
	 */
	public static int updateVideoDurationTime(Context context, long tragTime, String playUrl) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("trag_time", tragTime);
		return cr.update(PlayHistoryColumns.CONTENT_URI, cv,
				"video_vid=?", new String[] { playUrl });
	}

	/**
	 * 通过播放地址查询记录
	 * 
	 * @param context
	 * @param playUrl
	 * @return
	 */
	public static Cursor getVideoInfoByPlayUrlFromTableView(Context context,
			String playUrl) {
		// No sort order is given, so if several rows share the address, their order is the
		// provider's default.
		ContentResolver cr = context.getContentResolver();
		return cr.query(PlayHistoryColumns.CONTENT_VIEW_URI, PROJECTION_VIEW,
				"video_vid=?", new String[] { playUrl }, null);
	}
	
	/**
	 * 通过播放地址，获取视频播放数据
	 * 
	 * @param context
	 * @param playUrl
	 * @return
	 */
	public static PlayHistory getPlayHistoryByPlayUrlFromTableView(Context context, String playUrl) {
		PlayHistory data = null;
		Cursor cursor = null;
		try {
			cursor = getVideoInfoByPlayUrlFromTableView(context, playUrl);
			// Only the first matching row is used. The result stays null when nothing matches or
			// the query throws.
			if (cursor != null && cursor.moveToFirst()) {
				data = createPlayHistory(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * 查询某个视频子列表下所有播放记录
	 * @param context
	 * @param videoSeriesId
	 * @return
	 */
	public static Cursor getVideoInfoBySeriesIdFromTableView(Context context, String videoSeriesId) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(PlayHistoryColumns.CONTENT_VIEW_URI, PROJECTION_VIEW,
				"video_series_info_id=?", new String[] { videoSeriesId }, null);
	}
	
	/**
	 * 返回某个视频子列表下的播放记录，以视频id为键
	 * 
	 * @param context
	 * @param videoSeriesId
	 * @return
	 */
	public static Map<String, PlayHistory> getPlayHistoryBySeriesIdFromTableView2(Context context, String videoSeriesId) {
		// Keyed by getVideoId, which createPlayHistory fills from video_vid (index 1). If two rows
		// share a vid, the later row replaces the earlier one.
		Map<String, PlayHistory> playHistoryMap = new HashMap<String, PlayHistory>();
		Cursor cursor = null;
		try {
			cursor = getVideoInfoBySeriesIdFromTableView(context, videoSeriesId);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PlayHistory history = createPlayHistory(cursor);
					playHistoryMap.put(history.getVideoId(), history);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return playHistoryMap;
	}
	
	/**
	 * 返回某个视频子列表下的播放记录
	 * 
	 * @param context
	 * @param videoSeriesId
	 * @return
	 */
	public static ArrayList<PlayHistory> getPlayHistoryBySeriesIdFromTableView(Context context, String videoSeriesId) {
		// Unlike the map variant, duplicates are kept and the list follows cursor order.
		ArrayList<PlayHistory> playHistoryList = new ArrayList<PlayHistory>();
		Cursor cursor = null;
		try {
			cursor = getVideoInfoBySeriesIdFromTableView(context, videoSeriesId);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PlayHistory history = createPlayHistory(cursor);
					playHistoryList.add(history);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return playHistoryList;
	}

	/**
	 * 查询所有播放记录
	 * 
	 * @param context
	 * @return
	 */
	public static Cursor getAllPlayHistory(Context context, String updateOrder) {
		// A null updateOrder leaves the order to the provider's default.
		ContentResolver cr = context.getContentResolver();
		return cr.query(PlayHistoryColumns.CONTENT_VIEW_URI, PROJECTION_VIEW, null,
				null, updateOrder);
	}
	
	/**
	 * 返回所有的播放记录
	 * 
	 * @param context
	 * @param updateOrder
	 * @return
	 */
	public static ArrayList<PlayHistory> getPlayHistoryToList(Context context, String updateOrder) {
		ArrayList<PlayHistory> playHistoryList = new ArrayList<PlayHistory>();
		Cursor cursor = null;
		try {
			cursor = getAllPlayHistory(context, updateOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PlayHistory history = createPlayHistory(cursor);
					playHistoryList.add(history);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return playHistoryList;
	}

	/**
	 * Reads by position, so the cursor must come from a query using PROJECTION_VIEW.
	 */
	private static PlayHistory createPlayHistory(Cursor cursor) {
		PlayHistory download = new PlayHistory();
		download.setId(cursor.getInt(0));
		download.setVideoId(cursor.getString(1));
		download.setTragTime(cursor.getLong(2));
		download.setProgress(cursor.getLong(3));
		download.setLastTime(cursor.getLong(4));
		// download_size and file_size are read as int, not long.
		download.setDownloadSize(cursor.getInt(5));
		download.setDownloadFileSize(cursor.getInt(6));
		download.setDownloadFileName(cursor.getString(7));
		download.setDownloadFullDir(cursor.getString(8));
		download.setVideoName(cursor.getString(9));
		download.setImageLink(cursor.getString(10));
		download.setIsPlay(cursor.getInt(11));
		download.setHasSaw(cursor.getInt(12));
		download.setOrderId(cursor.getString(13));	
		return download;
	}

	/**
	 * 按_id删除播放记录
	 * 
	 * @param context
	 */
	public static int delPlayHistory(Context context, String ids) {
		// ids is pasted into the SQL text, so it must already be a comma-separated list, for
		// example "3,5,9" giving "_id in(3,5,9)". The return value is the number of rows deleted.
		ContentResolver cr = context.getContentResolver();
		return cr.delete(PlayHistoryColumns.CONTENT_URI, "_id"
				+ " in(" + ids + ")", null);
	}
}
