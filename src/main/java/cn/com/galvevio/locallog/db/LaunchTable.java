/*
 * Records one row per app launch with its session id and the current date and time, and reads the
 * rows back as JSON. getLaunch skips the current session's rows and adds each reported session id
 * to the caller's list.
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

public class LaunchTable extends AbsTable {
	public static final String TABLE_NAME = "launch";
	public static final String SESSION_ID = "session_id";
	public static final String DATE = "date";
	public static final String TIME = "time";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		// Every column fragment, including the last, ends in a comma and space.
		StringBuilder sb = new StringBuilder();
		sb.append(SESSION_ID).append(" TEXT, ");
		sb.append(DATE).append(" TEXT, ");
		sb.append(TIME).append(" TEXT, ");
		return sb.toString();
	}

	public static long insert(String session_id) {
		long l;
		// An empty session id writes nothing and returns 0.
		if (TextUtils.isEmpty(session_id)){
			l = 0;
		} else {
			ContentValues cValues = new ContentValues();
			cValues.put(SESSION_ID, session_id);
			cValues.put(DATE, LogUtils.getDateNowString());
			cValues.put(TIME, LogUtils.getTimeNowString());

			l = insert(cValues, TABLE_NAME);
		}
		return l;
	}
	

	public static long delete(ArrayList<String> arrayListSid) {
		return deleteIn(TABLE_NAME, SESSION_ID + " in ", arrayListSid);
	}

	public static JSONArray getLaunch(ArrayList<String> arrayListSid,
			String curSid) {
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		final String SQL = "select * from launch";
		Cursor cursors = db.rawQuery(SQL, null);
		if (cursors != null) {
			while (cursors.moveToNext()) {
				String session_id = cursors.getString(cursors
						.getColumnIndex("session_id"));
				// Rows of the current session are left out; rows with a null session id are still
				// included.
				if ((session_id != null) && (session_id.equals(curSid))) {
					continue;
				}
				String date = cursors.getString(cursors
						.getColumnIndex("date"));
				String time = cursors.getString(cursors
						.getColumnIndex("time"));

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put(SESSION_ID, session_id);
					jsonObject.put(DATE, date);
					jsonObject.put(TIME, time);
					jsonArray.put(jsonObject);
					// Each session id is added to the list once, after its row is in the array; a
					// JSON error skips both.
					if (!arrayListSid.contains(session_id))
						arrayListSid.add(session_id);
				} catch (JSONException localJSONException) {
				}
			}
			cursors.close();
		}
		return jsonArray;
	}
}
