/*
 * Stores one row per session in the "terminate" SQLite table, holding the session id, the current
 * date and time strings and a duration computed from a launch timestamp, and turns those rows into
 * JSON for reporting. Writers call insert or update. update rewrites the row for a session and
 * inserts one when no row matched. getTerminate reads every row, nests that session's activities
 * from ActivitiesTable, and fills the caller's list with the session ids it emitted. That list can
 * then be passed to delete so only the reported rows are removed.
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

public class TerminateTable extends AbsTable{
	public TerminateTable() {
	}

	public static final String TABLE_NAME = "terminate";

	public static final String SESSION_ID = "session_id";
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String DURATION = "duration";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	@Override
	public String getFieldInfo() {
		// Each column is emitted as a "name TYPE, " fragment, every one ending with a comma;
		// duration is the only INTEGER column.
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(SESSION_ID).append(" TEXT, ");
		stringBuilder.append(DATE).append(" TEXT, ");
		stringBuilder.append(TIME).append(" TEXT, ");
		stringBuilder.append(DURATION).append(" INTEGER, ");
		
		return stringBuilder.toString();

	}

	
	
	public static long insert(String session_id,long   launch_datatime){
		
		// A null or empty session id writes nothing and returns 0; otherwise the result is
		// whatever the inherited insert helper returns.
		long result = 0;
		if (TextUtils.isEmpty(session_id)) {
			return 0;
		}
		
		ContentValues cValues = new ContentValues();
		cValues.put(SESSION_ID, session_id);
		cValues.put(DATE, LogUtils.getDateNowString());
		cValues.put(TIME, LogUtils.getTimeNowString());
		cValues.put(DURATION, LogUtils.getDuration(launch_datatime,false));
		result = insert(cValues, TABLE_NAME);
		
		return result;
	}

	// 一次删除
	public static long delete(ArrayList<String>arrayListSid) {
		// Removes every row whose session_id appears in the list, such as the list filled by
		// getTerminate, in a single statement.
		return deleteIn(TABLE_NAME, SESSION_ID + " in ", arrayListSid);
	}
	/**
	 * 一个session_id对应的数据
	 * 
	 * @param arrayListSid 收集已读取的session_id
	 * @return
	 */
	public static JSONArray getTerminate(ArrayList<String> arrayListSid) {
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		// There is no filter, so several rows with the same session id each produce a JSON object,
		// though the id is collected only once.
		String sql = "select * from terminate";
		Cursor cursors = db.rawQuery(sql, null);
		if (cursors != null) {
			while (cursors.moveToNext()) {
				String session_id = cursors.getString(cursors.getColumnIndex(SESSION_ID));
				String date = cursors.getString(cursors.getColumnIndex(DATE));
				String time = cursors.getString(cursors.getColumnIndex(TIME));
				Long duration = cursors.getLong(cursors.getColumnIndex(DURATION));
				
				JSONObject jsonObject = new JSONObject();
				// If any put throws, the row is skipped silently and its session id is not
				// collected, so a later delete leaves it in place; arrayListSid must be non-null,
				// since a NullPointerException from contains is not caught here.
				try {
					jsonObject.put(SESSION_ID, session_id);
					jsonObject.put(DATE, date);
					jsonObject.put(TIME, time);
					jsonObject.put(DURATION, duration);
					
					jsonObject.put("activities", ActivitiesTable.getActivities(session_id));
					jsonArray.put(jsonObject);
					if(!arrayListSid.contains(session_id)){
						arrayListSid.add(session_id);
						
					}

				} catch (JSONException e) {
				}
			}
			cursors.close();
		}
		return jsonArray;
	}
	public static long update(String session_id,long   launch_datatime) {
		
		long result = 0;
		if (TextUtils.isEmpty(session_id)) {
			return result;
		}

		ContentValues cValues = new ContentValues();
		cValues.put(SESSION_ID, session_id);
		cValues.put(DATE, LogUtils.getDateNowString());
		cValues.put(TIME, LogUtils.getTimeNowString());
		cValues.put(DURATION, LogUtils.getDuration(launch_datatime,false));
		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		// The result is the number of rows updated; when none matched, the row is inserted instead
		// and the result becomes the new row id, or -1 if that insert fails.
		result = db.update(TABLE_NAME, cValues, SESSION_ID + "=?",new String[] { session_id });
		if (result <= 0) {
			result = db.insert(TABLE_NAME, null, cValues);
		}
		return result;
		
	}

	
}
