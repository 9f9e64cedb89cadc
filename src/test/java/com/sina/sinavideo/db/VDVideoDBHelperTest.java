/*
 * Checks that the play-history view built by VDVideoDBHelper pairs each history row with the
 * download whose unique key equals its video id. History rows with no download are kept. It writes
 * two history rows and one download into a fresh writable database, then reads the view sorted by
 * video id.
 */
package com.sina.sinavideo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.sinavideo.db.column.DownloadInfoColumns;
import com.sina.sinavideo.db.column.PlayHistoryColumns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDVideoDBHelperTest {

    @Test
    public void playHistoryViewJoinsTheDownloadOfTheSameVideo() {
        SQLiteDatabase db = new VDVideoDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues history = new ContentValues();
        history.put(PlayHistoryColumns.VIDEO_VID, "v1");
        history.put(PlayHistoryColumns.VIDEO_NAME, "first");
        // insert returns the new row id, or -1 on failure, so a positive id proves the table
        // exists and accepts the row.
        assertTrue(db.insert(PlayHistoryColumns.TABLE, null, history) > 0);
        // Reusing the same ContentValues overwrites both keys, so the second row differs only in
        // its vid and name.
        history.put(PlayHistoryColumns.VIDEO_VID, "v2");
        history.put(PlayHistoryColumns.VIDEO_NAME, "second");
        db.insert(PlayHistoryColumns.TABLE, null, history);
        ContentValues download = new ContentValues();
        download.put(DownloadInfoColumns.UNIQUE, "v2");
        download.put(DownloadInfoColumns.FILE_NAME, "v2.mp4");
        assertTrue(db.insert(DownloadInfoColumns.TABLE, null, download) > 0);

        // Sorting by VIDEO_VID puts "v1" first and "v2" second, which fixes the cursor positions
        // checked below.
        Cursor c = db.query(PlayHistoryColumns.TABLE_VIEW, new String[] { PlayHistoryColumns.VIDEO_NAME,
                DownloadInfoColumns.FILE_NAME }, null, null, null, null, PlayHistoryColumns.VIDEO_VID);
        // Two rows: v1 is kept although it has no download, and the single download does not
        // duplicate v2.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("first", c.getString(0));
        // v1 has no matching download, so its file-name column comes back null.
        assertTrue(c.isNull(1));
        c.moveToNext();
        assertEquals("v2.mp4", c.getString(1));
        c.close();
    }
}
