/*
 * Opens the app's SQLite database file and builds its whole schema the first time the file is
 * created: eight tables whose CREATE statements come from the column classes, plus a play-history
 * view joined to download records. Each time a helper is constructed it also deletes an older
 * database file by name.
 */
package com.sina.sinavideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.sinavideo.db.column.ChannelColumns;
import com.sina.sinavideo.db.column.DownloadInfoColumns;
import com.sina.sinavideo.db.column.FavoriteVideoColumns;
import com.sina.sinavideo.db.column.LiveSubscribeColumns;
import com.sina.sinavideo.db.column.LivingColumns;
import com.sina.sinavideo.db.column.PlayHistoryColumns;
import com.sina.sinavideo.db.column.SearchHistoryColumns;
import com.sina.sinavideo.db.column.SportLikeColumns;

public class VDVideoDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sinavideo_3.db";

    private static final String DATABASE_OLD_NAME = "sinavideo.db";//将老版本数据库文件删除

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; onCreate runs for
     * a new file, and onUpgrade runs only after this value is raised.
     */
    private static final int DATABASE_VERSION = 1;

    public VDVideoDBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The old file is deleted on every construction; once it is gone, deleteDatabase just returns
     * false.
     */
    public VDVideoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        context.deleteDatabase(DATABASE_OLD_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this once, when the database is first opened and has no stored
        // version yet.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(DownloadInfoColumns.createDownloadInfoTableSQL.toString());
        db.execSQL(FavoriteVideoColumns.createFavoriteSQL.toString());
        db.execSQL(PlayHistoryColumns.createVideoInfoTableSQL.toString());
        db.execSQL(ChannelColumns.CREATE_TABLE_SQL.toString());
        db.execSQL(LiveSubscribeColumns.CREATE_TABLE_SQL.toString());
        db.execSQL(SportLikeColumns.createSportLikeTableSQL.toString());
        db.execSQL(LivingColumns.createLivingTableSQL.toString());
        db.execSQL(SearchHistoryColumns.createSearchHistorySQL.toString());
        // The LEFT JOIN keeps every play_history row: download columns are null when no
        // downloadinfo row has a vid equal to video_vid, and a history row matching two download
        // rows appears twice.
        db.execSQL("CREATE VIEW IF NOT EXISTS play_history_view AS SELECT play_history._id,play_history.video_series_info_id,play_history.video_series_info_name,play_history.video_name,play_history.video_vid,play_history.image_link,play_history.trag_time,play_history.play_progress,play_history.create_time,play_history.last_time,play_history.is_play,downloadinfo.vid,downloadinfo.download_url,downloadinfo.download_size,downloadinfo.file_size,downloadinfo.file_name,downloadinfo.full_dir,play_history.video_orderid,downloadinfo.has_saw FROM play_history as play_history LEFT JOIN downloadinfo as downloadinfo ON (play_history.video_vid = downloadinfo.vid)");
    }

}
