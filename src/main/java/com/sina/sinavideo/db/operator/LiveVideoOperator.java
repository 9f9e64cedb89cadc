/*
 * Keeps live-broadcast reminder subscriptions in the provider at LiveSubscribeColumns.CONTENT_URI,
 * one row per vid as long as rows are added only through saveAlarm. saveAlarm calls isNoticed
 * before inserting, so saving the same vid again adds no second row. It then calls queryAll, which
 * reads every row into string maps and logs the count. delAlarm removes rows by vid, and
 * updateSurplusElapsedTime rewrites one column of the matching row. Numeric values are written
 * with String.valueOf because queryAll reads every column back with getString.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.LiveSubscribeColumns;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveVideoOperator {
    private static final String TAG = LiveVideoOperator.class.getSimpleName();

    public static boolean isNoticed(Context ctt, String vid) {
        boolean isNotice = false;
        ContentResolver resolver = ctt.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(LiveSubscribeColumns.CONTENT_URI, null, "vid=?",
                    new String[] {vid}, null);

            if (cursor != null) {
                // Any matching row counts as subscribed. A null cursor or a thrown exception
                // leaves the result false.
                if (cursor.moveToFirst()) {
                    isNotice = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        VDLog.i(TAG, "isNoticed vid " + vid + " | isNotice " + isNotice);
        return isNotice;
    }

    public static void delAlarm(Context ctt, String vid) {
        ContentResolver resolver = ctt.getContentResolver();
        // delete returns the number of rows it removed, and that count is only logged. Zero means
        // no subscription existed for vid.
        int delIndex = resolver.delete(LiveSubscribeColumns.CONTENT_URI, "vid=?",
                new String[] {vid});
        VDLog.i(TAG, "delAlarm vid " + vid + " | isdel " + delIndex);
    }

    public static void updateSurplusElapsedTime(Context ctt, String vid, long surplus_elapsed_time) {
        ContentResolver resolver = ctt.getContentResolver();
        ContentValues cv = new ContentValues();
        // The value is stored as text, so 90000 becomes "90000". If vid has no row, nothing is
        // updated.
        cv.put("surplus_elapsed_time", String.valueOf(surplus_elapsed_time));
        resolver.update(LiveSubscribeColumns.CONTENT_URI, cv, "vid=?", new String[] {vid});
        VDLog.i(TAG, "updateSurplusElapsedTime vid " + vid + " | surplus_elapsed_time " + surplus_elapsed_time);
    }

    public static void saveAlarm(Context ctt, String vid, String time, String time_str, String title,
            long server_time) {
        // When a row already exists, the insert is skipped, so the earlier begin_time, time_str,
        // title and server_time are kept rather than replaced.
        if (!isNoticed(ctt, vid)) {
            ContentResolver resolver = ctt.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("vid", vid);
            cv.put("begin_time", time);
            cv.put("time_str", time_str);
            cv.put("title", title);
            cv.put("server_time", String.valueOf(server_time));
            resolver.insert(LiveSubscribeColumns.CONTENT_URI, cv);
        }
        queryAll(ctt);
        VDLog.i(TAG, "saveAlarm vid " + vid + " | time " + time + " | time_str " + time_str + " | title " + title
                + " | serverTime " + server_time);
    }

    public static ArrayList<HashMap<String, String>> queryAll(Context ctt) {
        ContentResolver resolver = ctt.getContentResolver();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> alarms = new ArrayList<HashMap<String, String>>();
        try {
            cursor = resolver.query(LiveSubscribeColumns.CONTENT_URI, null, null, null, null);

            if (cursor != null) {
                // moveToNext starts before the first row, so the loop visits every row and an
                // empty cursor adds nothing. The returned list is never null, but an exception
                // midway leaves it holding only the rows read before the failure.
                while (cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("vid", cursor.getString(cursor.getColumnIndex("vid")));
                    map.put("begin_time",
                            cursor.getString(cursor.getColumnIndex("begin_time")));
                    map.put("time_str",
                            cursor.getString(cursor.getColumnIndex("time_str")));
                    map.put("title",
                            cursor.getString(cursor.getColumnIndex("title")));
                    map.put("server_time",
                            cursor.getString(cursor.getColumnIndex("server_time")));
                    map.put("surplus_elapsed_time",
                            cursor.getString(cursor.getColumnIndex("surplus_elapsed_time")));
                    alarms.add(map);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        VDLog.i(TAG, "queryAll size = " + alarms.size());
        return alarms;
    }

}
