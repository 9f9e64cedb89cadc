/*
 * Defines the channel table's schema: its column names, the content URI and MIME types built from
 * the VDColumn prefixes, two integer codes, and a CREATE TABLE statement assembled once in the
 * static block. Other code can read these constants so that queries and the schema use the same
 * names.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

public class ChannelColumns extends VDColumn {
    public static final String TABLE = "channel";

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + "channel";

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + "channel";

    public static final Uri CONTENT_URI = Uri.parse(STR_CONTENT_AUTHORITY + "channel");

    public static final String DROP_TABLE_SQL = "drop table if exists channel";

    public static final String CHANNEL_ID = "channel_id";

    public static final String NAME = "name";

    public static final String KEY = "key";

    public static final String ICON = "icon";

    /**
     * Keep 0x401 and 0x402 distinct from the codes in the other column classes, where each table
     * uses its own high byte.
     */
    public static final int ITEMS = 0x401;

    public static final int ITEM_ID = 0x402;

    /**
     * The builder is public and mutable. It holds the full statement only after the static block
     * has run, and any later append would change that statement for every reader.
     */
    public static final StringBuilder CREATE_TABLE_SQL = new StringBuilder();

    static {

        // 生成建表的SQL语句
        CREATE_TABLE_SQL.append("CREATE TABLE IF NOT EXISTS channel").append("(");

        CREATE_TABLE_SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        CREATE_TABLE_SQL.append(CHANNEL_ID).append(" INTEGER").append(", ");
        CREATE_TABLE_SQL.append(NAME).append(" TEXT").append(", ");
        CREATE_TABLE_SQL.append(KEY).append(" TEXT").append(", ");
        CREATE_TABLE_SQL.append(ICON).append(" TEXT");


        CREATE_TABLE_SQL.append(")");

    }
}
