/*
 * Describes the download table: column names, the content URI, MIME types, two integer codes and
 * the CREATE TABLE text built in the static block. PlayHistoryColumns joins this table into its
 * view on the vid column, so renaming UNIQUE, DOWNLOAD_URL, DOWNLOAD_SIZE, FILE_SIZE, FILE_NAME,
 * FULL_DIR or HAS_SAW changes that view too.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 下载表： 字段定义信息
 * 
 */
public class DownloadInfoColumns extends VDColumn {
    public final static StringBuffer createDownloadInfoTableSQL = new StringBuffer();

    public final static String TABLE = "downloadinfo";

    public static final int ITEMS = 0x101;

    public static final int ITEM_ID = 0x102;

    /**
     * The column is named vid whatever the constant's name says. The schema gives it no UNIQUE
     * constraint, so several rows may share one vid.
     */
    public final static String UNIQUE = "vid";

    public final static String VIDEO_SERIES_INFO_ID = "video_series_info_id";

    public final static String VIDEO_SERIES_INFO_NAME = "video_series_info_name";

    public final static String ROOT_PATH = "root_path";

    public final static String DOWNLOAD_URL = "download_url";

    public final static String FILE_NAME = "file_name";

    public final static String FULL_DIR = "full_dir";

    public final static String FILE_SIZE = "file_size";

    public final static String BLOCK_SIZE = "block_size";

    public final static String DOWNLOAD_SIZE = "download_size";

    public final static String STATUE = "statue";

    public final static String CREATE_DATE = "create_date";

    public final static String IMAGE_URL = "image_url";

    public final static String VIDEO_NAME = "video_name";
    
    public final static String VIDEO_DESC = "video_desc";
    
    public final static String DOWNLOAD_TYPE = "download_type";
    
    public final static String HAS_SAW = "has_saw";
    
    /**
     * 子频道id
     */
    public final static String UNITID = "unitid";

    /**
     * Expands to the directory MIME prefix followed by the table name, e.g.
     * vnd.android.cursor.dir/vnd.sinavideo.downloadinfo.
     */
    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + TABLE;

    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + TABLE);

    static {
        // The buffer is complete only after this block has run. Appending to the public field
        // later would change the statement for every reader.
        createDownloadInfoTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE)
                .append("(");
        
        createDownloadInfoTableSQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ");
        createDownloadInfoTableSQL.append(VIDEO_SERIES_INFO_ID).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(VIDEO_SERIES_INFO_NAME).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(UNIQUE).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(ROOT_PATH).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(DOWNLOAD_URL).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(FILE_NAME).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(FULL_DIR).append(" TEXT").append(", ");
        // SQLite has no LONG type. By its affinity rules a declared type of LONG gets NUMERIC
        // affinity, which still stores whole numbers as integers.
        createDownloadInfoTableSQL.append(FILE_SIZE).append(" LONG").append(", ");
        createDownloadInfoTableSQL.append(BLOCK_SIZE).append(" LONG").append(", ");
        createDownloadInfoTableSQL.append(DOWNLOAD_SIZE).append(" LONG").append(",");
        createDownloadInfoTableSQL.append(STATUE).append(" INTEGER").append(", ");
        createDownloadInfoTableSQL.append(CREATE_DATE).append(" LONG").append(", ");
        createDownloadInfoTableSQL.append(IMAGE_URL).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(VIDEO_NAME).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(VIDEO_DESC).append(" TEXT").append(", ");
        createDownloadInfoTableSQL.append(DOWNLOAD_TYPE).append(" TEXT").append(", ");
        // Rows inserted without has_saw start at 0.
        createDownloadInfoTableSQL.append(HAS_SAW).append(" INTEGER DEFAULT 0").append(", ");
        // This is the last column, so no comma follows it before the closing parenthesis is
        // appended.
        createDownloadInfoTableSQL.append(UNITID).append(" TEXT ");
        createDownloadInfoTableSQL.append(")");
    }

}
