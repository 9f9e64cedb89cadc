/*
 * Reads the proxy of the device's preferred APN from the telephony content provider and, when one
 * is set, points the process-wide HTTP proxy system properties at it. It returns " Basic "
 * followed by the Base64.encode output of the APN's "user:password", or null when there is no APN,
 * no proxy or an error.
 */
package com.sina.push.spns.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Properties;

public class ApnUtil {

	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	public static String userProxy(Context context) {
		Cursor cursor = null;
		String auStr = null;
		try {
			cursor = context.getContentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);
			// A missing or empty result means there is no preferred APN, so null is returned and
			// the finally block still closes any cursor.
			if ((cursor == null) || (cursor.getCount() == 0)) {
				return auStr;
			}
			cursor.moveToFirst();
			String proxy = cursor.getString(cursor
					.getColumnIndex("proxy"));

			// Only a non-empty proxy changes global state. Properties set here stay set for the
			// whole process even if a later column read throws and null is returned.
			if ((!"".equals(proxy)) && (proxy != null)) {
				Properties properties = System.getProperties();
				System.getProperties().put("proxySet", "true");
				properties.setProperty("http.proxyHost",
						cursor.getString(cursor
								.getColumnIndex("proxy")));
				properties.setProperty("http.proxyPort",
						cursor.getString(cursor
								.getColumnIndex("port")));
				String authentication = cursor.getString(cursor
						.getColumnIndex("user"))
						+ ":"
						+ cursor.getString(cursor
								.getColumnIndex("password"));
				String encoded = new String(Base64.encode(authentication.getBytes()));
				auStr = " Basic " + encoded;
			}
		} catch (Exception e) {
			// no usable APN proxy; fall through and return what was found
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return auStr;
	}
}
