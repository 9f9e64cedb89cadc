/*
 * Loads and stores search history through the provider at SearchHistoryColumns.CONTENT_URI.
 * getSearchHistory returns every row ordered by search_time, newest first. saveSearchHistory
 * replaces the whole table with the given list in one batch, so that list becomes the complete
 * stored history.
 */
package com.sina.sinavideo.db.operator;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.sina.sinavideo.db.column.SearchHistoryColumns;
import com.sina.sinavideo.logic.search.model.SearchHistory;

import java.util.ArrayList;
import java.util.LinkedList;

public class SearchHistoryOperator {

	public static LinkedList<SearchHistory> getSearchHistory(Context context) {

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		LinkedList<SearchHistory> list = new LinkedList<SearchHistory>();
		try {
			StringBuilder builder = new StringBuilder();
			// The sort string "search_time DESC " is passed as the query's sortOrder. No second
			// key is given, so rows with equal times keep the order the provider returns.
			builder.append("search_time").append(" DESC ");
			cursor = resolver.query(SearchHistoryColumns.CONTENT_URI, null,
					null, null, builder.toString());

			if (cursor != null) {
				while (cursor.moveToNext()) {

					SearchHistory item = new SearchHistory();
					item.searchKey = cursor.getString(cursor
							.getColumnIndex("search_key"));
					item.searchTime = cursor.getLong(cursor
							.getColumnIndex("search_time"));
					list.add(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		// Returns an empty list, never null, when there are no rows or the query throws.
		return list;

	}

	public static void saveSearchHistory(LinkedList<SearchHistory> list,
			Context context) {

		ContentResolver resolver = context.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// DELETE SEARCH HISTORY TABLE
		ops.add(ContentProviderOperation.newDelete(
				SearchHistoryColumns.CONTENT_URI).build());

		// BATCH INSERT
		for (SearchHistory item : list) {
			ContentValues values = new ContentValues();
			values.put("search_key", item.searchKey);
			values.put("search_time", item.searchTime);
			ops.add(ContentProviderOperation
					.newInsert(SearchHistoryColumns.CONTENT_URI)
					.withValues(values).build());
		}
		try {

			// The delete is always queued, so an empty list clears all stored history, unlike
			// LivingOperator.saveLiveList. Failures are printed and not rethrown.
			resolver.applyBatch("com.sina.sinavideo", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

}
