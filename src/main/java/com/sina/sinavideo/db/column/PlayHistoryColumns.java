/*
 * Defines the play history table, plus a view that joins each history row to any download of the
 * same video. Each table row holds one video's series, name, vid, order id, image, duration,
 * progress and times. The view play_history_view adds the download URL, sizes, path and seen flag
 * from downloadinfo by matching video_vid to vid. Table and view each get their own content URI,
 * and four integer codes cover them, two for each.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 播放表： 字段定义信息
 * 
 */
public class PlayHistoryColumns extends VDColumn {
    public static final int ITEMS = 0x301;

    public static final int ITEM_ID = 0x302;

    /**
     * 0x303 and 0x304 follow the table's 0x301 and 0x302, keeping all four inside this class's
     * 0x3xx range.
     */
    public static final int VIEW_ITEMS = 0x303;

    public static final int VIEW_ITEM_ID = 0x304;

    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + PlayHistoryColumns.TABLE);

    /**
     * Points at the view name, not the table. No MIME type constants for the view are declared
     * here.
     */
    public static final Uri CONTENT_VIEW_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + PlayHistoryColumns.TABLE_VIEW);

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + PlayHistoryColumns.TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + PlayHistoryColumns.TABLE;

    public static final String TABLE = "play_history";

    /**
     * The view selects from play_history LEFT JOIN downloadinfo ON video_vid = vid, so every
     * history row appears even with no download, with the download columns null. If two
     * downloadinfo rows share a vid, the history row appears twice. The view's _id is
     * play_history._id, so it identifies history rows, not downloads.
     */
    public static final String TABLE_VIEW = "play_history_view";

    public static final StringBuffer createVideoInfoTableSQL = new StringBuffer();

    // 视频所属电视剧id
    public static final String VIDEO_SERIES_INFO_ID = "video_series_info_id";

    // 视频所属电视剧名称
    public static final String VIDEO_SERIES_INFO_NAME = "video_series_info_name";

    // 视频名称
    public static final String VIDEO_NAME = "video_name";

    // 视频视频id。唯一标识
    public static final String VIDEO_VID = "video_vid";
    
    // 视频orderid
    public static final String VIDEO_ORDER_ID = "video_orderid";

    // 视频图片链接
    public static final String VIDEO_IMAGE_LINK = "image_link";

    // 是不是有版权的视频
    public static final String IS_PLAY = "is_play";
    
    /**
     * These are the values for IS_PLAY. The column defaults to 1, so a row inserted without
     * is_play counts as VIDEO_PLAY_COPYRIGHT.
     */
    public static final int VIDEO_PLAY_COPYRIGHT = 1;
    
    public static final int VIDEO_PLAY_NO_COPYRIGHT = 0;
    
    // 总时间
    public static final String TRAG_TIME = "trag_time";

    // 播放进度
    public static final String PLAY_PROGRESS = "play_progress";
    
    // 创建时间
    public static final String CREATE_TIME = "create_time";
    
    // 最后播放时间
    public static final String LAST_TIME = "last_time";

    // 播放记录与下载信息关联的视图
    public static final String createPlayHistoryViewSQL = "CREATE VIEW IF NOT EXISTS " + TABLE_VIEW + " AS"
    			            + " SELECT"
    			            + 	" " + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns._ID
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_SERIES_INFO_ID
    			        	+ 	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_SERIES_INFO_NAME
    			        	+ 	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_NAME
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_VID
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_IMAGE_LINK
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.TRAG_TIME
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.PLAY_PROGRESS
    			        	+  	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.CREATE_TIME
    			    	    +  	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.LAST_TIME
    			    	    +   "," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.IS_PLAY
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.UNIQUE
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.DOWNLOAD_URL
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.DOWNLOAD_SIZE
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.FILE_SIZE
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.FILE_NAME
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.FULL_DIR
    			        	+	"," + PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_ORDER_ID
    			        	+	"," + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.HAS_SAW
    			        	+ " FROM"
    			        	+	" " + PlayHistoryColumns.TABLE + " as " + PlayHistoryColumns.TABLE
    			        	+ " LEFT JOIN"
    			        	+   " " + DownloadInfoColumns.TABLE + " as " + DownloadInfoColumns.TABLE
    			        	+ " ON ("
    			        	+	    PlayHistoryColumns.TABLE + "." + PlayHistoryColumns.VIDEO_VID
    			        	+ 	" = " + DownloadInfoColumns.TABLE + "." + DownloadInfoColumns.UNIQUE
    			        	+    ")";

    static {
    	// The table text is built here at class init, while the view string is a plain constant.
    	// The column order here need not match the view, which names each column explicitly.
    	createVideoInfoTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        createVideoInfoTableSQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        createVideoInfoTableSQL.append(VIDEO_SERIES_INFO_ID).append(" TEXT").append(", ");
        createVideoInfoTableSQL.append(VIDEO_SERIES_INFO_NAME).append(" TEXT").append(", ");
        createVideoInfoTableSQL.append(VIDEO_NAME).append(" TEXT").append(", ");
        createVideoInfoTableSQL.append(VIDEO_VID).append(" TEXT").append(", ");
        // video_orderid is TEXT, so ordering by it compares strings.
        createVideoInfoTableSQL.append(VIDEO_ORDER_ID).append(" TEXT").append(", ");
        createVideoInfoTableSQL.append(VIDEO_IMAGE_LINK).append(" TEXT").append(", ");
        // Duration, progress and time columns use LONG, which SQLite maps to NUMERIC affinity, so
        // whole numbers are stored as integers.
        createVideoInfoTableSQL.append(TRAG_TIME).append(" LONG").append(", ");
        createVideoInfoTableSQL.append(PLAY_PROGRESS).append(" LONG").append(", ");
        createVideoInfoTableSQL.append(CREATE_TIME).append(" LONG").append(", ");
        createVideoInfoTableSQL.append(LAST_TIME).append(" LONG").append(", ");
        createVideoInfoTableSQL.append(IS_PLAY).append(" INTEGER DEFAULT 1");
        
        createVideoInfoTableSQL.append(")");
	}
}
