/*
 * Opens the local log database through one shared SQLiteOpenHelper, creating tables through
 * AbsTable and rebuilding them on upgrade.
 */
package cn.com.galvevio.locallog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper helper = null;

	private static int DateBase_Version = 4;
	private SQLiteDatabase db = null;

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DateBase_Version);
	}

	public static DatabaseHelper getInstance(Context context, String dbName) {
		// The first context and name win; later calls get the same helper whatever they pass.
		if (helper == null)
			helper = new DatabaseHelper(context, dbName);
		return helper;
	}

	public SQLiteDatabase getDatabase() {
		db = helper.getWritableDatabase();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AbsTable.onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		version3(oldVersion, db);
	}

	private void version3(int oldVersion, SQLiteDatabase db) {
		// Any database older than version 4 loses all log tables and their data, then gets fresh
		// ones; errors here are ignored.
		if (oldVersion < 4) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + EventsTable.TABLE_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + ActivitiesTable.TABLE_NAME);
				db.execSQL("DROP TABLE IF EXISTS terminate");
				db.execSQL("DROP TABLE IF EXISTS " + LaunchTable.TABLE_NAME);
				onCreate(db);
			} catch (Exception localException) {
			}
		}

		version4(oldVersion, db);
	}

	private void version4(int oldVersion, SQLiteDatabase db) {

	}
}
