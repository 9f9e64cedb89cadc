/*
 * A test favourites video "v100" through FavoriteOperator, lists it with FavoriteAdapter from a
 * content-provider cursor, then removes it and swaps in a fresh cursor. It checks that a second
 * favourite of the same vid is refused, that the bound row shows the title and today's date, and
 * that the list is empty after removal.
 */
package com.sina.sinavideo.logic.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.FrameLayout;

import com.sina.sinavideo.db.column.FavoriteVideoColumns;
import com.sina.sinavideo.db.operator.FavoriteOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A video favourited from its detail screen is listed in Mine, favourites, until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAdapterTest {

    /**
     * Queries every favourite row with no projection, selection or sort order.
     */
    private static Cursor query(Activity activity) {
        return activity.getContentResolver().query(FavoriteVideoColumns.CONTENT_URI, null, null, null, null);
    }

    @Test
    public void favouritedVideoIsListedOnceAndGoneWhenRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(FavoriteOperator.FAVORITE_SUCCESS,
                FavoriteOperator.collectFavorite(activity, "v100", "新闻联播", "http://127.0.0.1/v100.jpg"));
        // The same vid a second time returns FAVORITE_EXIST, so one vid is stored once.
        assertEquals(FavoriteOperator.FAVORITE_EXIST,
                FavoriteOperator.collectFavorite(activity, "v100", "新闻联播", "http://127.0.0.1/v100.jpg"));
        assertTrue(FavoriteOperator.hasCollected(activity, "v100"));

        FavoriteAdapter adapter = new FavoriteAdapter(activity, query(activity));
        assertEquals(1, adapter.getItemCount());
        // A plain FrameLayout serves as the parent, and 0 is the view type.
        FavoriteVideoHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("v100", holder.vid);
        assertEquals("新闻联播", holder.favorite_video_adapter_item_title.getText().toString());
        // The size field holds the favourite's date in yyyy/MM/dd, compared against the date at
        // test time.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
                holder.favorite_video_adapter_item_size.getText().toString());

        // Deleting by vid reports one removed row.
        assertEquals(1, FavoriteOperator.deleteFavoriteByVid(activity, "v100"));
        assertFalse(FavoriteOperator.hasCollected(activity, "v100"));
        // The adapter keeps its old cursor until changeCursor is given a new query, after which
        // the count drops to 0.
        adapter.changeCursor(query(activity));
        assertEquals(0, adapter.getItemCount());
    }
}
