/*
 * Defines the sport like table, which stores a team_liked integer against a vid, along with its
 * content URI, MIME types, two codes and CREATE TABLE text.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 运动信息：字段信息
 * 
 */
public class SportLikeColumns extends VDColumn {
	public static final int ITEMS = 0xE01;

	public static final int ITEM_ID = 0xE02;

	public static final Uri CONTENT_URI = Uri.parse(STR_CONTENT_AUTHORITY
			+ SportLikeColumns.TABLE);

	public static final String CONTENT_TYPE = STR_CONTENT_TYPE + SportLikeColumns.TABLE;

	public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE
			+ SportLikeColumns.TABLE;

	public static final String TABLE = "sport_like";

	public static final String VID = "vid";

	public static final String TEAM_LIKED = "team_liked";

	/**
	 * Redeclares BaseColumns._ID with the same value.
	 */
	public static final String _ID = "_id";

	public static final StringBuffer createSportLikeTableSQL = new StringBuffer();

	static {
		createSportLikeTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(
				TABLE).append("(");
		createSportLikeTableSQL.append(_ID).append(
				" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
		createSportLikeTableSQL.append(VID).append(" TEXT").append(", ");
		// Rows inserted without team_liked get 0. vid has no UNIQUE constraint, so one vid can
		// have several rows.
		createSportLikeTableSQL.append(TEAM_LIKED).append(
				" INTEGER DEFAULT 0 ");
		createSportLikeTableSQL.append(")");

	}

}
