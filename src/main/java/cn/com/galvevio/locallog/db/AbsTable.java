/*
 * Base for the local log tables: each subclass gives a table name and a column list, from which a
 * CREATE TABLE statement with an autoincrement _id key is built. onCreate runs that statement for
 * the four log tables, and the static insert and deleteIn helpers write through the database that
 * LogManager.getDatabaseHelper returns.
 */
package cn.com.galvevio.locallog.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.com.galvevio.locallog.manager.LogManager;

import java.util.ArrayList;

/**
 * 本地日志表的基类：子类给出表名和字段，建表、插入、按session删除在这里
 */
public abstract class AbsTable {

	/** 每张表的自增主键 */
	public static final String ID = "_id";

	/**
	 * 表名
	 */
	public abstract String getTableName();

	/**
	 * 字段定义，形如 "name TEXT, time TEXT, "
	 */
	public abstract String getFieldInfo();

	/**
	 * getFieldInfo ends with a comma, as in "name TEXT, time TEXT, "; trimming and then dropping
	 * one trailing comma gives "name TEXT, time TEXT", so the column list closes cleanly before
	 * ")".
	 */
	private String getCreateSql() {
		String fields = getFieldInfo().trim();
		if (fields.endsWith(",")) {
			fields = fields.substring(0, fields.length() - 1);
		}
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ fields + ")";
	}

	/**
	 * 建全部日志表
	 */
	public static void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS in each statement lets this run on a database that already holds some of
		// these tables.
		AbsTable[] tables = new AbsTable[] { new LaunchTable(), new TerminateTable(), new ActivitiesTable(),
				new EventsTable() };
		for (AbsTable table : tables) {
			db.execSQL(table.getCreateSql());
		}
	}

	/**
	 * 插入一行，返回行ID，失败为-1
	 */
	protected static long insert(ContentValues values, String tableName) {
		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		return db.insert(tableName, null, values);
	}

	/**
	 * 删除 whereIn(...) 中的行，如 deleteIn("events", "session_id in ", sids)
	 * 
	 * @return 删除的行数
	 */
	protected static long deleteIn(String tableName, String whereIn, ArrayList<String> values) {
		// Null or empty values delete nothing and return 0 without opening the database.
		if (values == null || values.isEmpty()) {
			return 0;
		}
		// One placeholder per value: three session ids give "session_id in (?,?,?)", and the ids
		// are bound to them in list order.
		StringBuilder sb = new StringBuilder(whereIn).append("(");
		for (int i = 0; i < values.size(); i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		sb.append(")");
		SQLiteDatabase db = LogManager.getDatabaseHelper().getDatabase();
		return db.delete(tableName, sb.toString(), values.toArray(new String[values.size()]));
	}
}
