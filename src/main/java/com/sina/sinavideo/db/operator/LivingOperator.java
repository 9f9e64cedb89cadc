/*
 * Persists the live-broadcast list and per-broadcast team preferences through content providers.
 * saveLiveList builds one batch that deletes every row at LivingColumns.CONTENT_URI and then
 * inserts one row per LiveVideoData. getLiveList reads those rows back into new LiveVideoData
 * objects. getLikedTeam and saveLikedTeam keep one integer per vid at
 * SportLikeColumns.CONTENT_URI, and saveLikedTeam replaces any earlier row by deleting it and then
 * inserting. Exceptions from the batch and from the two queries are logged and not rethrown.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.LivingColumns;
import com.sina.sinavideo.db.column.SportLikeColumns;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表 数据持久化 操作类
 * 
 */
public class LivingOperator {
    public static final String TAG = "LivingOperator";

    /**
     * 保存直播列表 实现批量插入
     * 
     * @param context
     * @param list
     */
    public static void saveLiveList(Context context, List<LiveVideoData> list, String systime) {

        // A null or empty list returns before the delete is queued, so the stored list is kept
        // rather than cleared.
        if (list == null || list.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The delete has no selection, so it removes every row. Putting it first in ops means the
        // inserts that follow rebuild the table from this list alone.
        ops.add(ContentProviderOperation.newDelete(LivingColumns.CONTENT_URI).build());

        ContentValues values;
        for (int i = 0; i < list.size(); i++) {
            LiveVideoData Living = list.get(i);
            values = new ContentValues();

            values.put("url", Living.url);
            values.put("vid", Living.live_id);
            values.put("name", Living.name);
            values.put("description", Living.description);
            values.put("start_time", Living.start_time);
            values.put("end_time", Living.end_time);
            values.put("pic", (Living.detail_image_url));
            values.put("category", (Living.category));
            values.put("live_status", (Living.live_status));
            // Every row in this batch gets the same systime value passed in by the caller.
            values.put("systime", (systime));

            // 如果有体育比分数据，保存
            CompetitionData compData = Living.competition_data;
            // Items without competition data leave online_count and the score, team and logo
            // columns unset in their rows.
            if (null != compData) {
                values.put("online_count", (Living.online_count));

                values.put("red_score", (compData.red_score));
                values.put("blue_score", (compData.blue_score));
                values.put("competition_process", (compData.competition_process));

                values.put("red_name", (compData.red_name));
                values.put("blue_name", (compData.blue_name));
                values.put("red_logo_url", (compData.red_logo_url));
                values.put("blue_logo_url", (compData.blue_logo_url));
            }

            ops.add(ContentProviderOperation.newInsert(LivingColumns.CONTENT_URI).withValues(values).build());

        }

        try {

            // applyBatch sends the delete and all the inserts in one call to the provider
            // registered under this authority. A failure is only logged and the method returns
            // normally, so callers cannot tell whether the save happened.
            resolver.applyBatch("com.sina.sinavideo", ops);
        } catch (Exception e) {
            VDLog.e(TAG, "saveLiveList throw Exception", e);
        }

    }

    /**
     * 从数据库中 获取数据
     * 
     * @param context
     * @return
     */
    public static ArrayList<LiveVideoData> getLiveList(Context context) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        ArrayList<LiveVideoData> list = new ArrayList<LiveVideoData>();

        try {
            cursor = resolver.query(LivingColumns.CONTENT_URI, null, null, null, null);

            if (null != cursor) {
                // Integer.valueOf throws NumberFormatException on a null or non-numeric vid,
                // category or live_status. The catch below then stops the loop, so the list holds
                // only the rows parsed before that one.
                while (cursor.moveToNext()) {

                    LiveVideoData Living = new LiveVideoData();
                    // A CompetitionData is created for every row, even rows saved without
                    // competition data, so competition_data is never null on items returned here.
                    Living.competition_data = new CompetitionData();

                    Living.url = cursor.getString(cursor.getColumnIndex("url"));
                    Living.live_id = Integer
                            .valueOf(cursor.getString(cursor.getColumnIndex("vid")));
                    Living.name = cursor.getString(cursor.getColumnIndex("name"));
                    Living.description = cursor.getString(cursor
                            .getColumnIndex("description"));
                    Living.start_time = cursor.getString(cursor.getColumnIndex("start_time"));
                    Living.end_time = cursor.getString(cursor.getColumnIndex("end_time"));
                    Living.detail_image_url = cursor.getString(cursor.getColumnIndex("pic"));
                    Living.category = Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex("category")));
                    Living.live_status = Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex("live_status")));
                    Living.systime = (cursor.getString(cursor.getColumnIndex("systime")));
                    Living.online_count = (cursor.getString(cursor
                            .getColumnIndex("online_count")));

                    Living.competition_data.red_score = cursor.getInt(cursor
                            .getColumnIndex("red_score"));
                    Living.competition_data.blue_score = cursor.getInt(cursor
                            .getColumnIndex("blue_score"));
                    Living.competition_data.competition_process = (cursor.getString(cursor
                            .getColumnIndex("competition_process")));
                    Living.competition_data.red_name = (cursor.getString(cursor
                            .getColumnIndex("red_name")));
                    Living.competition_data.blue_name = (cursor.getString(cursor
                            .getColumnIndex("blue_name")));
                    Living.competition_data.red_logo_url = (cursor.getString(cursor
                            .getColumnIndex("red_logo_url")));
                    Living.competition_data.blue_logo_url = (cursor.getString(cursor
                            .getColumnIndex("blue_logo_url")));

                    list.add(Living);
                }
            }

        } catch (Exception e) {
            VDLog.e(TAG, "getLiveList() throw exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static int getLikedTeam(Context context, String vid) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        // Stays 0 when no row exists for vid, when the cursor is null or when the query throws.
        int result = 0;
        try {
            cursor = resolver.query(SportLikeColumns.CONTENT_URI, null,
                    "vid = ? ", new String[] { vid }, null);

            if (null != cursor) {
                if ( cursor.moveToFirst() ) {
                    result = cursor.getInt(cursor.getColumnIndex("team_liked"));
                }
            }

        } catch (Exception e) {
            VDLog.e(TAG, "getLikedTeam() throw exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void saveLikedTeam(Context context, String vid, int liked) {
        ContentResolver resolver = context.getContentResolver();
        // 删除直播id 那一行数据
        resolver.delete(SportLikeColumns.CONTENT_URI, "vid = ? ", new String[] { vid });

        // 重新插入此行
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("team_liked", liked);
        // Because the delete runs first, repeated saves for one vid do not pile up rows, and the
        // moveToFirst in getLikedTeam reads the latest value.
        resolver.insert(SportLikeColumns.CONTENT_URI, values);
    }
}
