/*
 * Reads and writes channel rows through the content provider at ChannelColumns.CONTENT_URI, and
 * createItem turns each row into a ChannelItem. The instance holds only the Context it uses to
 * reach the ContentResolver. saveChannelList replaces the whole table: it deletes every row, then
 * inserts each item with its own call. updateChannelList only changes existing rows matched by
 * channel_id and never inserts.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.column.ChannelColumns;
import com.sina.sinavideo.logic.channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelOperator {

	public static final String TAG = "ChannelOperator";

	private Context mContext;

	public ChannelOperator(Context context) {

		mContext = context;

	}

	/**
	 * Returns the first row whose channel_id equals id. It returns null when no row matches, when
	 * the cursor is null or when the query throws, and the finally block closes the cursor in each
	 * case.
	 */
	public ChannelItem getChannelItemById(String id) {
		ChannelItem item = null;

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ChannelColumns.CONTENT_URI, null,
					"channel_id=?", new String[] { id }, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					item = createItem(cursor);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return item;
	}

	/**
	 * 获取频道列表
	 */
	public ArrayList<ChannelItem> getChannelList() {
		ContentResolver RESOLVER = mContext.getContentResolver();
		ArrayList<ChannelItem> list = null;
		Cursor cursor = null;
		try {
			cursor = RESOLVER.query(ChannelColumns.CONTENT_URI, null, null,
					null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {

					// The list is created only once a first row exists, so an empty table returns
					// null rather than an empty list, and callers must check for null.
					list = new ArrayList<ChannelItem>();

					do {
						ChannelItem item = createItem(cursor);

						list.add(item);
					} while (cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * 保存及更新
	 * 
	 * @param list
	 */
	public void saveChannelList(List<ChannelItem> list) {

		// An empty list leaves the table untouched. Otherwise the delete runs first so that the
		// inserts below rebuild the table from this list alone. These are separate provider calls,
		// so an exception from one insert can leave the table only partly refilled.
		if (!list.isEmpty()) {
			try {
				mContext.getContentResolver().delete(
						ChannelColumns.CONTENT_URI, null, null);
			} catch (IllegalArgumentException e) {
				VDLog.e(TAG, "saveChannelList exception " + e.getMessage());
			}

			for (ChannelItem item : list) {
				saveChannelItem(item);
			}

		}

	}

	public void saveChannelItem(ChannelItem item) {
		ContentValues values = new ContentValues();

		values.put("channel_id", item.channel_id);
		values.put("name", item.name);
		values.put("icon", item.icon);
		values.put("key", item.key);

		mContext.getContentResolver().insert(ChannelColumns.CONTENT_URI, values);
	}

	public void updateChannelList(List<ChannelItem> list) {

		if (!list.isEmpty()) {

			ContentResolver resolver = mContext.getContentResolver();

			ContentValues values = new ContentValues();

			// One ContentValues is reused, but each pass overwrites all three keys, so no value
			// from an earlier item carries over. The key column is not written here, so it keeps
			// its stored value.
			for (ChannelItem item : list) {
				values.put("channel_id", item.channel_id);
				values.put("name", item.name);
				values.put("icon", item.icon);

				resolver.update(ChannelColumns.CONTENT_URI, values,
						"channel_id=?",
						new String[] { String.valueOf(item.channel_id) });
			}
		}

	}

	public void delChannelItem() {

	}

	/**
	 * Reads channel_id, name, key and icon by column name, so the cursor must already sit on a row
	 * that has those columns.
	 */
	public static ChannelItem createItem(Cursor cursor) {

		ChannelItem item = new ChannelItem();

		item.channel_id = cursor.getInt(cursor
				.getColumnIndex("channel_id"));
		item.name = cursor.getString(cursor
				.getColumnIndex("name"));
		item.key = cursor.getString(cursor.getColumnIndex("key"));
		item.icon = cursor.getString(cursor
				.getColumnIndex("icon"));

		return item;

	}

}
