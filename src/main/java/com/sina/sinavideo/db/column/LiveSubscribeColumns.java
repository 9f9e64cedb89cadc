/*
 * Defines the live subscription table: column names, the content URI, MIME types, two codes and
 * the CREATE TABLE text built in the static block.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 直播订阅表 ： 字段信息
 * 
 */
public class LiveSubscribeColumns extends VDColumn {
    public static final String VID = "vid";
    public static final String TABLE = "live_subscribe";
    
    /**
     * Hides the inherited BaseColumns._ID with the same value, so code using either name reads the
     * same column.
     */
    public static final String _ID ="_id";

    /**
     * The Java name and the column name differ: LIVE_TIME maps to begin_time.
     */
    public static final String LIVE_TIME = "begin_time";

    public static final String LIVE_TIME_STRING = "time_str";

    public static final String LIVE_SURPLUS_ELAPSED_TIME = "surplus_elapsed_time";

    public static final String LIVE_SERVER_TIME = "server_time";
    
    public static final String LIVE_TITLE = "title";

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + TABLE;

    public static final int ITEMS = 0x501;

    public static final int ITEM_ID = 0x502;

    public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer();
    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + TABLE);

    static {

        // 生成建表的SQL语句
        CREATE_TABLE_SQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");

        CREATE_TABLE_SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        // In SQLite, VARCHAR(n) gives TEXT affinity and the length is not enforced, so longer
        // values are still stored.
        CREATE_TABLE_SQL.append(VID).append(" VARCHAR(200)").append(", ");
        CREATE_TABLE_SQL.append(LIVE_TIME).append(" VARCHAR(20)").append(", ");
        CREATE_TABLE_SQL.append(LIVE_TIME_STRING).append(" VARCHAR(20)").append(", ");
        CREATE_TABLE_SQL.append(LIVE_SURPLUS_ELAPSED_TIME).append(" VARCHAR(20)").append(" ,");
        CREATE_TABLE_SQL.append(LIVE_SERVER_TIME).append(" VARCHAR(20)").append(" ,");
        // This is the final column: only a space follows, then the closing parenthesis.
        CREATE_TABLE_SQL.append(LIVE_TITLE).append(" VARCHAR(20)").append(" ");
       
        CREATE_TABLE_SQL.append(")");

    }
}
