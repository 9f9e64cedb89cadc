/*
 * Defines the search history table: two columns, the content URI, MIME types, one integer code and
 * the CREATE TABLE text.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 搜索表 ： 字段信息
 * 
 */
public class SearchHistoryColumns extends VDColumn {
    /**
     * Only this one code is declared; there is no ITEM_ID here.
     */
    public static final int ITEMS = 0x901;

    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + SearchHistoryColumns.TABLE);

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + SearchHistoryColumns.TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + SearchHistoryColumns.TABLE;

    public static final String TABLE = "search_history";

    public static final String SEARCH_KEY = "search_key";

    public static final String SEARCH_TIME = "search_time";

    public final static StringBuffer createSearchHistorySQL = new StringBuffer();
    static {
        // No _id column is declared, so rows carry only SQLite's implicit rowid. Duplicate search
        // keys are allowed, since no column is unique.
        createSearchHistorySQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE)
                .append("(");
        // 数据库字段
        createSearchHistorySQL.append(SEARCH_KEY).append(" TEXT").append(", ");
        createSearchHistorySQL.append(SEARCH_TIME).append(" LONG");
        createSearchHistorySQL.append(")");

    }

}
