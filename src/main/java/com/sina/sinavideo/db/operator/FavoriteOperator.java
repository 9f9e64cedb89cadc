/*
 * Static helpers over the favorite-video provider at FavoriteVideoColumns.CONTENT_URI.
 * collectFavorite first asks hasCollected whether a row with the same video_id exists and inserts
 * only when none does. It reports the result as one of the three FAVORITE_ codes. Rows can be
 * removed by video_id, and removed or fetched by a set of _id values.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.FavoriteVideoColumns;
import com.sina.sinavideo.logic.mine.favorite.model.FavoriteInfo;

import java.util.Set;

public class FavoriteOperator {
	private static final String TAG = "FavoriteOperator";
	public static final int FAVORITE_SUCCESS = 0;
	public static final int FAVORITE_FAILED = -1;
	public static final int FAVORITE_EXIST = -2;

	public static boolean hasCollected(Context context, String vid) {
		String where = "video_id= ?";
		// Appending an empty string turns a null vid into the text "null" instead of passing a
		// null selection argument.
		String[] args = { vid + "" };
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(FavoriteVideoColumns.CONTENT_URI, null,
				where, args, null);
		boolean result = cursor != null && cursor.getCount() != 0;
		if (cursor != null) {
			cursor.close();
		}
		VDLog.d(TAG, "Url " + vid + " result " + result);
		return result;
	}

	/**
	 * 收藏视频
	 * 
	 * @param context
	 * @param vid
	 *            视频ID
	 * @param title
	 *            视频名称
	 * @param coverUrl
	 *            专辑图片地址
	 * @return FAVORITE_SUCCESS:收藏成功；FAVORITE_FAILED:收藏失败；FAVORITE_EXIST:已经收藏过
	 */
	public static int collectFavorite(Context context, String vid,
			String title, String coverUrl) {
		if (hasCollected(context, vid)) {
			return FAVORITE_EXIST;
		}

		FavoriteInfo videoItem = new FavoriteInfo(vid + "", title, coverUrl);
		videoItem.updateSaveTime();
		Uri uri = context.getContentResolver().insert(
				FavoriteVideoColumns.CONTENT_URI, videoItem.getContentValues());
		// ContentResolver.insert returns the new row's Uri, or null if nothing was inserted, so a
		// null Uri maps to FAVORITE_FAILED.
		return uri != null ? FAVORITE_SUCCESS : FAVORITE_FAILED;
	}
	
	public static int deleteFavorite(Context context, Set<Integer> idList) {
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" IN (");
		int count = 0;
		// The comma is added only while count is below the set size, so the last id gets none. For
		// example, the set {3, 7} produces the clause _id IN (3,7).
		for (Integer item : idList) {
			sb.append(item);
			count++;
			if (count < idList.size()) {
				sb.append(',');
			}
		}
		sb.append(')');
		VDLog.d(TAG, "delete " + sb.toString());
		int result = context.getContentResolver().delete(
				FavoriteVideoColumns.CONTENT_URI, sb.toString(), null);
		return result;
	}
	
	public static Cursor getFavorites(Context context, Set<Integer> idList) {
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" IN (");
		int count = 0;
		for (Integer item : idList) {
			sb.append(item);
			count++;
			if (count < idList.size()) {
				sb.append(',');
			}
		}
		sb.append(')');
		VDLog.d(TAG, "query " + sb.toString());
		// The open cursor goes to the caller, who must close it.
		return context.getContentResolver().query(
				FavoriteVideoColumns.CONTENT_URI, null, sb.toString(), null, null);
	}

	public static int deleteFavoriteByVid(Context context, String vid) {
		String where = "video_id= ?";
		String[] args = { vid + "" };
		int result = context.getContentResolver().delete(
				FavoriteVideoColumns.CONTENT_URI, where, args);
		return result;
	}
}
