/*
 * Exposes the video database through a ContentProvider under one authority. A static UriMatcher
 * turns each path into an int code, and each operation maps that code to a table name before
 * calling SQLiteDatabase. Query and update accept collection URIs and "/#" item URIs, and replace
 * the caller's selection with an _id match for items; insert and delete accept collection URIs
 * only. Successful writes notify observers, and applyBatch runs the base class's per-operation
 * dispatch inside one database transaction. Every method shares the single helper built in
 * onCreate.
 */
package com.sina.sinavideo.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.ChannelColumns;
import com.sina.sinavideo.db.column.DownloadInfoColumns;
import com.sina.sinavideo.db.column.FavoriteVideoColumns;
import com.sina.sinavideo.db.column.LiveSubscribeColumns;
import com.sina.sinavideo.db.column.LivingColumns;
import com.sina.sinavideo.db.column.PlayHistoryColumns;
import com.sina.sinavideo.db.column.SearchHistoryColumns;
import com.sina.sinavideo.db.column.SportLikeColumns;

import java.util.ArrayList;

public class VDVideoProvider extends ContentProvider {
    private static final String TAG = "VDVideoProvider";
    public static final String AUTHORITY = "com.sina.sinavideo";
    /**
     * Built once in onCreate; each operation asks it for a database, and the helper hands back the
     * same opened instance after the first call.
     */
    private VDVideoDBHelper mDBOpenHelper;

    /**
     * Unregistered paths give NO_MATCH, which lands in each switch's default branch and throws
     * IllegalArgumentException.
     */
    private static final UriMatcher matcher;

    /**
     * The high byte names the table and the low byte the shape: 01 for the whole table, 02 for one
     * row by id, so 0x0102 is one downloadinfo row. The values only need to be distinct.
     */
    private static final int DOWNLOADINFO = 0x0101;
    private static final int DOWNLOADINFO_ITEM = 0x0102;

    private static final int FAVORITE_VIDEO = 0x0201;
    private static final int FAVORITE_VIDEO_ITEM = 0x0202;

    private static final int PLAY_HISTORY = 0x0301;
    private static final int PLAY_HISTORY_ITEM = 0x0302;
    private static final int PLAY_HISTORY_VIEW = 0x0303;
    private static final int PLAY_HISTORY_VIEW_ITEM = 0x0304;

    private static final int CHANNEL = 0x0401;
    private static final int CHANNEL_ITEM = 0x0402;

    private static final int SUBSCRIBE = 0x0501;
    private static final int SUBSCRIBE_ITEM = 0x0502;

    private static final int LIVING = 0x0c01;
    private static final int LIVING_ITEM = 0x0c02;

    private static final int SPORTLIKE = 0x0e01;
    private static final int SPORTLIKE_ITEM = 0x0e02;

    /**
     * Only a collection code exists, so a path like "search_history/5" gives NO_MATCH and is
     * rejected.
     */
    private static final int SEARCH_HISTORY = 0x0901;

    static {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "downloadinfo", DOWNLOADINFO);
        // "#" matches only a numeric segment, so "downloadinfo/abc" gives NO_MATCH.
        matcher.addURI(AUTHORITY, "downloadinfo/#", DOWNLOADINFO_ITEM);

        matcher.addURI(AUTHORITY, "favorite_video", FAVORITE_VIDEO);
        matcher.addURI(AUTHORITY, "favorite_video/#", FAVORITE_VIDEO_ITEM);

        matcher.addURI(AUTHORITY, "channel", CHANNEL);
        matcher.addURI(AUTHORITY, "channel/#", CHANNEL_ITEM);

        matcher.addURI(AUTHORITY, "play_history", PLAY_HISTORY);
        matcher.addURI(AUTHORITY, "play_history/#", PLAY_HISTORY_ITEM);

        matcher.addURI(AUTHORITY, "play_history_view", PLAY_HISTORY_VIEW);
        matcher.addURI(AUTHORITY, "play_history_view/#", PLAY_HISTORY_VIEW_ITEM);

        matcher.addURI(AUTHORITY, "live_subscribe", SUBSCRIBE);
        matcher.addURI(AUTHORITY, "live_subscribe/#", SUBSCRIBE_ITEM);

        matcher.addURI(AUTHORITY, "living", LIVING);
        matcher.addURI(AUTHORITY, "living/#", LIVING_ITEM);

        matcher.addURI(AUTHORITY, "sport_like", SPORTLIKE);
        matcher.addURI(AUTHORITY, "sport_like/#", SPORTLIKE_ITEM);

        matcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database; it is opened lazily by the first
        // get*Database call.
        mDBOpenHelper = new VDVideoDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String groupBy = null;
        String limit = null;
        String table = null;
        boolean isItemID = false;
        SQLiteDatabase mDataBase = null;
        try {
            // If the database cannot be opened, the caller gets a null cursor instead of an
            // exception.
            mDataBase = mDBOpenHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        switch (matcher.match(uri)) {
            // Each item case sets the flag and then falls through to its collection case to pick
            // the table name.
            case LIVING_ITEM:
                isItemID = true;
            case LIVING:
                table = "living";
                break;
            case SUBSCRIBE_ITEM:
                isItemID = true;
            case SUBSCRIBE:
                table = "live_subscribe";
                break;
            case CHANNEL_ITEM:
                isItemID = true;
            case CHANNEL:
                table = "channel";
                break;
            case DOWNLOADINFO_ITEM:
                isItemID = true;
            case DOWNLOADINFO:
                table = "downloadinfo";
                break;
            case FAVORITE_VIDEO_ITEM:
                isItemID = true;
            case FAVORITE_VIDEO:
                table = "favorite_video";
                break;
            // The view cases are written out separately but reach the same result as the
            // fall-through pairs above.
            case PLAY_HISTORY_VIEW:
                table = "play_history_view";
                break;
            case PLAY_HISTORY_VIEW_ITEM:
                isItemID = true;
                table = "play_history_view";
                break;
            case PLAY_HISTORY_ITEM:
                isItemID = true;
            case PLAY_HISTORY:
                table = "play_history";
                break;
            case SPORTLIKE_ITEM:
                isItemID = true;
            case SPORTLIKE:
                table = "sport_like";
                break;
            case SEARCH_HISTORY:
                table = "search_history";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // For item URIs, the caller's selection and arguments are discarded. For example,
        // "channel/42" with selection "name = ?" runs "_id = ?" with {"42"}.
        if (isItemID) {
            long itemId = ContentUris.parseId(uri);
            selection = "_id = ?";
            selectionArgs = new String[] {String.valueOf(itemId)};
        }
        cursor = mDataBase.query(table, projection, selection, selectionArgs, groupBy, limit, sortOrder);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase mDataBase = null;
        try {
            mDataBase = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        Uri matchUri = null;
        Uri contentUri = null;
        String table = null;
        // Starts at -1, the value SQLiteDatabase.insert returns on failure, so the log shows -1
        // whenever no row was added.
        long rowId = -1;
        switch (matcher.match(uri)) {
            case LIVING:
                table = "living";
                // The returned row URI is built from the column class's CONTENT_URI, not from the
                // incoming uri.
                contentUri = LivingColumns.CONTENT_URI;
                break;
            case SUBSCRIBE:
                table = "live_subscribe";
                contentUri = LiveSubscribeColumns.CONTENT_URI;
                break;
            case CHANNEL:
                table = "channel";
                contentUri = ChannelColumns.CONTENT_URI;
                break;
            case DOWNLOADINFO:
                table = "downloadinfo";
                contentUri = DownloadInfoColumns.CONTENT_URI;
                break;
            case FAVORITE_VIDEO:
                table = "favorite_video";
                contentUri = FavoriteVideoColumns.CONTENT_URI;
                break;
            case PLAY_HISTORY:
                table = "play_history";
                contentUri = PlayHistoryColumns.CONTENT_URI;
                break;
            case SPORTLIKE:
                table = "sport_like";
                contentUri = SportLikeColumns.CONTENT_URI;
                break;
            case SEARCH_HISTORY:
                table = "search_history";
                contentUri = SearchHistoryColumns.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // The table is always set here, because every unmatched URI has already thrown.
        if (table != null) {
            rowId = mDataBase.insert(table, null, values);
            // A failed insert returns -1. Row ids start at 1, so this test separates success from
            // failure.
            if (rowId > 0) {
                // For example, row 7 inserted into favorite_video returns
                // FavoriteVideoColumns.CONTENT_URI with "/7" appended, and observers of that URI
                // are notified.
                matchUri = ContentUris.withAppendedId(contentUri, rowId);
            }
        }
        if (matchUri != null) {
            getContext().getContentResolver().notifyChange(matchUri, null);
        } else {
            // On failure the request URI itself is returned, so callers see a URI with no row id
            // appended rather than null, and no notification is sent.
            VDLog.e(TAG,  "insert rowId = " + rowId + " -- matchUri = " + matchUri, new SQLException("Failed to insert row into " + uri));
            matchUri = uri;
        }
        return matchUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase mDataBase = null;
        try {
            mDataBase = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
        // Only collection URIs are handled; an item URI throws. To remove one row, pass "_id = ?"
        // as the selection. A null selection deletes every row in the table.
        switch (matcher.match(uri)) {
            case LIVING:
                affectedRows = mDataBase.delete("living", selection, selectionArgs);
                break;
            case SUBSCRIBE:
                affectedRows = mDataBase.delete("live_subscribe", selection, selectionArgs);
                break;
            case CHANNEL:
                affectedRows = mDataBase.delete("channel", selection, selectionArgs);
                break;
            case DOWNLOADINFO:
                affectedRows = mDataBase.delete("downloadinfo", selection, selectionArgs);
                break;
            case FAVORITE_VIDEO:
                affectedRows = mDataBase.delete("favorite_video", selection, selectionArgs);
                break;
            case PLAY_HISTORY:
                affectedRows = mDataBase.delete("play_history", selection, selectionArgs);
                break;
            case SPORTLIKE:
                affectedRows = mDataBase.delete("sport_like", selection, selectionArgs);
                break;
            case SEARCH_HISTORY:
                affectedRows = mDataBase.delete("search_history", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // Observers of the request URI are notified only when at least one row was removed.
        if (affectedRows > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        SQLiteDatabase mDataBase = null;
        try {
            mDataBase = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
        String table = null;
        boolean isItemID = false;
        // Same fall-through pattern as query, but play_history_view and search_history have no
        // case here and throw.
        switch (matcher.match(uri)) {
            case LIVING_ITEM:
                isItemID = true;
            case LIVING:
                table = "living";
                break;
            case SUBSCRIBE_ITEM:
                isItemID = true;
            case SUBSCRIBE:
                table = "live_subscribe";
                break;
            case CHANNEL_ITEM:
                isItemID = true;
            case CHANNEL:
                table = "channel";
                break;
            case DOWNLOADINFO_ITEM:
                isItemID = true;
            case DOWNLOADINFO:
                table = "downloadinfo";
                break;
            case FAVORITE_VIDEO_ITEM:
                isItemID = true;
            case FAVORITE_VIDEO:
                table = "favorite_video";
                break;
            case PLAY_HISTORY_ITEM:
                isItemID = true;
            case PLAY_HISTORY:
                table = "play_history";
                break;
            case SPORTLIKE_ITEM:
                isItemID = true;
            case SPORTLIKE:
                table = "sport_like";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // As in query, an item URI overrides any selection the caller passed.
        if (isItemID) {
            long itemId = ContentUris.parseId(uri);
            selection = "_id = ?";
            selectionArgs = new String[] {String.valueOf(itemId)};
        }
        // Any exception from the update is logged and swallowed, so updateCount stays 0, no
        // notification is sent, and the caller just sees zero rows changed.
        try {
            updateCount = mDataBase.update(table, values, selection, selectionArgs);
        } catch (Exception e) {
            VDLog.e(TAG, "update table = " + table + "throw exception", e);
        }
        if (updateCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updateCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results;

        SQLiteDatabase mDataBase = null;
        try {
            mDataBase = mDBOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        // super.applyBatch dispatches each operation to this provider's insert, update and delete.
        // Those calls get the same database from the helper on this thread, so their writes join
        // this transaction. An exception from any operation skips setTransactionSuccessful, and
        // endTransaction then rolls the batch back.
        mDataBase.beginTransaction();
        try {
            results = super.applyBatch(operations);
            mDataBase.setTransactionSuccessful();
        } finally {
            mDataBase.endTransaction();
        }
        // Returns null only when the database could not be opened; otherwise there is one result
        // per operation, in order.
        return results;
    }

    @Override
    public String getType(Uri uri) {
        // Collection codes map to "vnd.android.cursor.dir" types and item codes to
        // "vnd.android.cursor.item" types. play_history_view URIs have no case and reach the
        // exception.
        switch (matcher.match(uri)) {
            case LIVING:
                return "vnd.android.cursor.dir/vnd.sinavideo.living";
            case LIVING_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.living";
            case SUBSCRIBE:
                return "vnd.android.cursor.dir/vnd.sinavideo.live_subscribe";
            case SUBSCRIBE_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.live_subscribe";
            case CHANNEL:
                return "vnd.android.cursor.dir/vnd.sinavideo.channel";
            case CHANNEL_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.channel";
            case DOWNLOADINFO:
                return "vnd.android.cursor.dir/vnd.sinavideo.downloadinfo";
            case DOWNLOADINFO_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.downloadinfo";
            case FAVORITE_VIDEO:
                return "vnd.android.cursor.dir/vnd.sinavideo.favorite_video";
            case FAVORITE_VIDEO_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.favorite_video";
            case PLAY_HISTORY:
                return "vnd.android.cursor.dir/vnd.sinavideo.play_history";
            case PLAY_HISTORY_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.play_history";
            case SPORTLIKE:
                return "vnd.android.cursor.dir/vnd.sinavideo.sport_like";
            case SPORTLIKE_ITEM:
                return "vnd.android.cursor.item/vnd.sinavideo.sport_like";
            case SEARCH_HISTORY:
                return "vnd.android.cursor.item/vnd.sinavideo.search_history";
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Drops the named table if it exists and does nothing for a null name. The name is appended
     * directly into the SQL text, so it must be a plain table name.
     */
    public void deleteTable(SQLiteDatabase db, String tableName) {
        if (tableName != null) {
            StringBuilder sql = new StringBuilder("DROP TABLE IF EXISTS ");
            sql.append(tableName).append(";");
            db.execSQL(sql.toString());
        }
    }
}
