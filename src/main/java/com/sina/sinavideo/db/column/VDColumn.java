/*
 * Holds the shared prefixes that each table's column class appends its table name to, and inherits
 * _ID and _COUNT from BaseColumns.
 */
package com.sina.sinavideo.db.column;

import android.provider.BaseColumns;

public class VDColumn implements BaseColumns {
    protected static final String STR_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sinavideo.";

    protected static final String STR_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.sinavideo.";

    protected static final String STR_CONTENT_AUTHORITY =  "content://com.sina.sinavideo/";
}
