/*
 * Stores one row per visited activity under a session in the activities table, with its open time
 * and a duration from LogUtils. insert adds a row. update rewrites the row matching session, name
 * and open time, or inserts it if none matches. getActivities returns one session's rows as name
 * and duration JSON. Every write skips the database and returns 0 when the session id is empty.
 */
package cn.com.galvevio.locallog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.galvevio.locallog.manager.LogManager;
import cn.com.galvevio.locallog.manager.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesTable extends AbsTable {
	public static final String TABLE_NAME = "activities";

	public static final String SESSION_ID = "session_id";
	public static final String NAME = "name";
	public static final String CURRENTTIMEMILLIS = "currentTimeMillis";
	public static final String DURATION = "duration";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		// Every column fragment, including the last, ends in a comma and space.
		StringBuilder sb = new StringBuilder();
		sb.append(SESSION_ID).append(" TEXT, ");
		sb.append(NAME).append(" TEXT, ");
		sb.append(CURRENTTIMEMILLIS).append(" INTEGER, ");
		sb.append(DURATION).append(" INTEGER, ");
		return sb.toString();
	}

	public static long insert(String session_id, String name,
			long open_activity_datetime) {
		long l;
		if (TextUtils.isEmpty(session_id)) {
			l = 0;
		} else {
			ContentValues cValues = new ContentValues();
			cValues.put(SESSION_ID, session_id);
			cValues.put(NAME, name);
			cValues.put(CURRENTTIMEMILLIS, Long.valueOf(open_activity_datetime));
			// Duration is computed at write time from the open time; update recomputes it, so each
			// update refreshes the stored value.
			cValues.put(DURATION, Long.valueOf(LogUtils.getDuration(
					open_activity_datetime, Boolean.valueOf(true))));

			l = insert(cValues, TABLE_NAME);
		}
		return l;
	}

	public static long update(String session_id, String name,
			long open_activity_datetime) {
		long l;
		if (TextUtils.isEmpty(session_id)) {
			l = 0;
		} else {
			ContentValues cValues = new ContentValues();
			cValues.put(SESSION_ID, session_id);
			cValues.put(NAME, name);
			cValues.put(CURRENTTIMEMILLIS, Long.valueOf(open_activity_datetime));
			cValues.put(DURATION, Long.valueOf(LogUtils.getDuration(
					open_activity_datetime, Boolean.valueOf(true))));

			SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
			l = db.update(TABLE_NAME, cValues,
					SESSION_ID + "=? and " + NAME + "=? and "
							+ CURRENTTIMEMILLIS + "=?", new String[] {
							session_id, name,
							Long.toString(open_activity_datetime) });
			// No row matched, so the same values are inserted; the result is then a row id (or -1
			// on failure) instead of an updated-row count.
			if (l <= 0L) {
				l = db.insert(TABLE_NAME, null, cValues);
			}
		}
		return l;
	}

	public static long delete(ArrayList<String> arrayListSid) {
		return deleteIn(TABLE_NAME, SESSION_ID + " in ", arrayListSid);
	}

	public static JSONArray getActivities(String sid) {
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		final String SQL = "select * from activities where session_id = ?";
		// String.valueOf turns a null sid into the text "null", which only matches rows stored
		// with that text.
		Cursor cursors = db.rawQuery(SQL, new String[] { String.valueOf(sid) });
		if (cursors != null) {
			while (cursors.moveToNext()) {
				String name = cursors.getString(cursors.getColumnIndex(NAME));
				Long duration = cursors.getLong(cursors
						.getColumnIndex(DURATION));

				JSONObject jsonObject = new JSONObject();
				// A JSON error drops just this row, and the loop goes on.
				try {
					jsonObject.put(NAME, name);
					jsonObject.put(DURATION, duration);
					jsonArray.put(jsonObject);
				} catch (JSONException localJSONException) {
				}
			}
			cursors.close();
		}
		return jsonArray;
	}
}
