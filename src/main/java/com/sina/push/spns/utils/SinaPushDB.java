/*
 * Keeps the push service's SQLite data in two tables. push_values is a key-value store read with
 * getValueByKey and written with updateValueByKey. push_msgs holds the ids and data of received
 * messages, checked with isMsgExist and added with insertPushDataWithLimit. getInstance gives one
 * instance per process, and every public method is synchronized on it, so reads and writes from
 * several threads do not interleave.
 */
package com.sina.push.spns.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.push.spns.response.PushMsgPacket;

/** the push service's own store: its settings (gdid, aid, ...) and the ids of the messages it got */
public class SinaPushDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "sina_push.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_VALUES = "push_values";
	private static final String TABLE_MSGS = "push_msgs";
	/** how many received messages are kept to drop the same message coming twice */
	private static final int MAX_MSGS = 100;

	private static SinaPushDB instance;

	private SinaPushDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized SinaPushDB getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold the Activity or
			// Service that first asked for it.
			instance = new SinaPushDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_VALUES + " (key TEXT PRIMARY KEY, value TEXT)");
		// msgid is UNIQUE, so replacing with a known msgid deletes the old row and inserts a new
		// one with a higher _id, which makes it the newest again.
		db.execSQL("CREATE TABLE " + TABLE_MSGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT UNIQUE, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** the value stored under key, "" if none */
	public synchronized String getValueByKey(String key) {
		Cursor c = getReadableDatabase().query(TABLE_VALUES, new String[] { "value" }, "key=?",
				new String[] { key }, null, null, null);
		try {
			// A row whose value is NULL reads as "", the same as a missing key, so callers cannot
			// tell the two apart.
			if (c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
			return "";
		} finally {
			c.close();
		}
	}

	public synchronized void updateValueByKey(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		// Because key is the primary key, replace inserts a new row or overwrites the one with the
		// same key.
		getWritableDatabase().replace(TABLE_VALUES, null, cv);
	}

	public synchronized boolean isMsgExist(String msgId) {
		Cursor c = getReadableDatabase().query(TABLE_MSGS, new String[] { "_id" }, "msgid=?",
				new String[] { String.valueOf(msgId) }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** keeps the message, and only the newest MAX_MSGS of them */
	public synchronized void insertPushDataWithLimit(PushMsgPacket packet) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("msgid", packet.getMsgID());
		cv.put("data", packet.getMsgData());
		db.replace(TABLE_MSGS, null, cv);
		// Keeps only the MAX_MSGS rows with the largest _id: with 101 rows holding _id 1 to 101,
		// the row with _id 1 is deleted.
		db.execSQL("DELETE FROM " + TABLE_MSGS + " WHERE _id NOT IN (SELECT _id FROM " + TABLE_MSGS
				+ " ORDER BY _id DESC LIMIT " + MAX_MSGS + ")");
	}
}
