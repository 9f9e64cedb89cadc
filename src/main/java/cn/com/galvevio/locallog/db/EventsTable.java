/*
 * Logs tagged events per session into the events table, with the current date and time and
 * optional key/value attributes stored as JSON text. insert builds that text by hand. getEvents
 * reads every row back as JSON and also collects each row's session id into the caller's list.
 * delete removes rows by session id.
 */
package cn.com.galvevio.locallog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galvevio.locallog.manager.LogManager;
import cn.com.galvevio.locallog.manager.LogUtils;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsTable extends AbsTable {

	public static final String TABLE_NAME = "events";
	public static final String SESSION_ID = "session_id";
	public static final String TAG = "tag";
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String EVENT_ID = "event_id";
	public static final String ATTRIBUTES = "attributes";

	private static final String KEYVALUE_SEPERATOR = ":";
	private static final String ATTRIBUTES_SEPERATOR = ",";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getFieldInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(SESSION_ID).append(" TEXT, ");
		sb.append(TAG).append(" TEXT, ");
		sb.append(DATE).append(" TEXT, ");
		sb.append(TIME).append(" TEXT, ");
		sb.append(EVENT_ID).append(" TEXT, ");
		sb.append(ATTRIBUTES).append(" TEXT, ");
		return sb.toString();
	}

	public static long insert(String session_id, String logType, String funId, String... extraString) {
		long l;
		if (TextUtils.isEmpty(session_id)){
			l = 0;
		} else {
			ContentValues cValues = new ContentValues();
			cValues.put(SESSION_ID, session_id);
			cValues.put(TAG, logType);
			cValues.put(DATE, LogUtils.getDateNowString());
			cValues.put(TIME, LogUtils.getTimeNowString());
			cValues.put(EVENT_ID, funId);
			// extraString holds key, value, key, value; an odd count fails the junit assertion
			// with an AssertionFailedError.
			if ((extraString != null) && (extraString.length > 0)){
				Assert.assertEquals("key-value对必须成对出现", true,
						extraString.length % 2 == 0);
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				int i = 0;
				// The loop writes every pair but the last with a trailing comma, and the last pair
				// is written after it without one; with a single pair the loop body never runs.
				for (; i < extraString.length - 2; i += 2) {
					String jsonvalid = extraString[(1 + i)];
					// JSON values are written unquoted, everything else as a string
					String isJson = "\"";
					// A value that parses as a JSON object or array is written unquoted so it
					// nests; anything else is wrapped in quotes. Keys and values are not escaped.
					try {
						new JSONObject(jsonvalid);
						isJson = "";
					} catch (JSONException jSONObject) {
					}
					try {
						new JSONArray(jsonvalid);
						isJson = "";
					} catch (JSONException jSONArray) {
					}
					sb.append("\"").append(extraString[i]).append("\"").append(":").append(isJson).append(jsonvalid)
					.append(isJson).append(",");
				}
				String isJson = "\"";
				String jsonvalid = extraString[(i + 1)];
				try {
					new JSONObject(jsonvalid);
					isJson = "";
				} catch (JSONException jSONObject) {
				}
				try {
					new JSONArray(jsonvalid);
					isJson = "";
				} catch (JSONException jSONArray) {
				}
				sb.append("\"").append(extraString[i]).append("\"").append(":").append(isJson).append(jsonvalid).append(isJson);
				sb.append("}");
				// Example: ("a", "1", "b", "[2]") gives {"a":"1","b":[2]}.
				cValues.put(ATTRIBUTES, sb.toString());
			}
			l = insert(cValues, TABLE_NAME);
		}
		return l;
	}

	public static long delete(ArrayList<String> arrayListSid) {
		return deleteIn(TABLE_NAME, SESSION_ID + " in ", arrayListSid);
	}
	
	public static JSONArray getEvents(ArrayList<String> arrayListSid) {
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		final String SQL = "select * from events";
		// No where clause: rows of every session are returned, whatever the list holds on entry.
		Cursor cursors = db.rawQuery(SQL, null);
		if (cursors != null) {
			while (cursors.moveToNext()) {
				String session_id = cursors.getString(cursors
						.getColumnIndex(SESSION_ID));
				String tag = cursors
						.getString(cursors.getColumnIndex(TAG));
				String date = cursors.getString(cursors.getColumnIndex(DATE));
				String time = cursors.getString(cursors.getColumnIndex(TIME));
				String event_id = cursors.getString(cursors
						.getColumnIndex(EVENT_ID));
				String attributes = cursors.getString(cursors
						.getColumnIndex(ATTRIBUTES));

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put(SESSION_ID, session_id);
					jsonObject.put(TAG, tag);
					jsonObject.put(DATE, date);
					jsonObject.put(TIME, time);
					jsonObject.put(EVENT_ID, event_id);
					putAttributes(jsonObject, attributes);
					jsonArray.put(jsonObject);
					// The list acts as an output; each session id is added once, after its row is
					// in the array.
					if (!arrayListSid.contains(session_id))
						arrayListSid.add(session_id);
				} catch (JSONException localJSONException) {
				}
			}
			cursors.close();
		}
		return jsonArray;
	}

	private static void putAttributes(JSONObject jsonObject, String attributes)
			throws JSONException {
		// Empty or null attributes leave the key out.
		if ((jsonObject != null) && (!TextUtils.isEmpty(attributes))) {
			JSONObject attributeJsonObject = null;
			try {
				attributeJsonObject = new JSONObject(attributes);
			} catch (Exception localException) {
				Log.e("adanchou", attributes);
			}
			// If parsing failed the value is null, and org.json's put with null removes the key,
			// so the event appears without attributes.
			jsonObject.put(ATTRIBUTES, attributeJsonObject);
		}
	}
}
