/*
 * Defines the favorites table: column names, the content URI, MIME types, two integer codes and
 * the CREATE TABLE text assembled in the static block.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 收藏表 ：字段信息
 * 
 */
public class FavoriteVideoColumns extends VDColumn {
    public static final int ITEMS = 0x201;

    public static final int ITEM_ID = 0x202;

    /**
     * TABLE is read here before it is declared. This works only because TABLE is a compile-time
     * constant that the compiler inlines; if it were not constant, these fields would be built
     * with the text null in place of the table name.
     */
    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + FavoriteVideoColumns.TABLE);

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + FavoriteVideoColumns.TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + FavoriteVideoColumns.TABLE;

    public static final String VIDEO_ID = "video_id";

    public static final String IMAGE_URL = "image_url";

    public static final String VIDEO_NAME = "video_name";

    public static final String VIDEO_TYPE = "video_type";

    public static final String COLLECT_TIME = "collect_time";

    public static final String TABLE = "favorite_video";

    public static final StringBuffer createFavoriteSQL = new StringBuffer();
    static {
        createFavoriteSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        createFavoriteSQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ");
        // 数据库字段
        createFavoriteSQL.append(VIDEO_ID).append(" TEXT").append(", ");
        createFavoriteSQL.append(VIDEO_NAME).append(" TEXT").append(", ");
        createFavoriteSQL.append(IMAGE_URL).append(" TEXT").append(", ");
        // video_type is INTEGER while video_id is TEXT, so ids are compared as strings.
        createFavoriteSQL.append(VIDEO_TYPE).append(" INTEGER").append(", ");
        // LONG takes NUMERIC affinity in SQLite, so collection times stored as whole numbers stay
        // integers.
        createFavoriteSQL.append(COLLECT_TIME).append(" LONG");
        createFavoriteSQL.append(")");

    }

}
