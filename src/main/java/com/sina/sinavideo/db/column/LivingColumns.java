/*
 * Defines the live broadcast table: column names, the content URI, MIME types, two codes and the
 * CREATE TABLE text. Several constants are named differently from their columns. For example,
 * TITLE is stored as name and LIVETYPE as category, and the TEAM, LOGO and SCORE pairs map to red_
 * and blue_ columns, so queries should go through the constants.
 */
package com.sina.sinavideo.db.column;

import android.net.Uri;

/**
 * 直播表 ： 字段信息
 * 
 */
public class LivingColumns extends VDColumn {
    public static final int ITEMS = 0xc01;

    public static final int ITEM_ID = 0xc02;

    /**
     * TABLE is read before it is declared. This works only because it is a compile-time constant
     * that the compiler inlines.
     */
    public static final Uri CONTENT_URI = Uri
            .parse(STR_CONTENT_AUTHORITY + LivingColumns.TABLE);

    public static final String CONTENT_TYPE = STR_CONTENT_TYPE + LivingColumns.TABLE;

    public static final String CONTENT_ITEM_TYPE = STR_CONTENT_ITEM_TYPE + LivingColumns.TABLE;

    public static final String TABLE = "living";

    public static final StringBuffer createLivingTableSQL = new StringBuffer();

    /**
     * Redeclares BaseColumns._ID with the same value, hiding the inherited field.
     */
    public static final String _ID ="_id";
    
    public static final String URL ="url";

    public static final String VID = "vid";

    public static final String TITLE = "name"; // 直播的title

    public static final String DESCRIPTION = "description"; // 直播的描述

    public static final String BEGTIME = "start_time";

    public static final String ENDTIME = "end_time";

    public static final String PIC = "pic";

    public static final String LIVETYPE = "category";// 直播类型

    /**
     * Apart from _id, STATUS is the only INTEGER column; every other column is VARCHAR.
     */
    public static final String STATUS = "live_status"; // 直播状态
    
    public static final String SYSTIME = "systime";
    
    /**
     * Stored as VARCHAR(20), so the count comes back as a string.
     */
    public static final String ONLINE = "online_count";// 在线用户

    /**
     * Scores are stored as text, so sorting or comparing them in SQL goes by characters; for
     * example, 10 sorts before 9.
     */
    public static final String SCORE1 = "red_score";// 比分1

    public static final String SCORE2 = "blue_score";// 比分2

    public static final String SCHEDULE = "competition_process";// 比赛进程

    public static final String TEAM1 = "red_name";// 第一队名称

    public static final String TEAM2 = "blue_name";// 第二队名称

    public static final String LOGO1 = "red_logo_url";// 第一队logo

    public static final String LOGO2 = "blue_logo_url";// 第二队logo

    static {

        // 生成建表的SQL语句
        createLivingTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");

        createLivingTableSQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        createLivingTableSQL.append(URL).append(" VARCHAR(200)").append(", ");
        createLivingTableSQL.append(VID).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(TITLE).append(" VARCHAR(100)").append(", ");
        createLivingTableSQL.append(DESCRIPTION).append(" VARCHAR(100)").append(", ");
        // Times are VARCHAR(50) text. SQLite does not enforce VARCHAR lengths and only gives such
        // columns TEXT affinity.
        createLivingTableSQL.append(BEGTIME).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(ENDTIME).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(PIC).append(" VARCHAR(200)").append(", ");
        createLivingTableSQL.append(LIVETYPE).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(STATUS).append(" INTEGER").append(", ");
        createLivingTableSQL.append(SYSTIME).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(ONLINE).append(" VARCHAR(20)").append(", ");
        createLivingTableSQL.append(SCORE1).append(" VARCHAR(20)").append(", ");
        createLivingTableSQL.append(SCORE2).append(" VARCHAR(20)").append(", ");
        createLivingTableSQL.append(SCHEDULE).append(" VARCHAR(50)").append(", ");
        createLivingTableSQL.append(TEAM1).append(" VARCHAR(20)").append(", ");
        createLivingTableSQL.append(TEAM2).append(" VARCHAR(20)").append(", ");
        createLivingTableSQL.append(LOGO1).append(" VARCHAR(200)").append(", ");
        // The last column ends with a space instead of a comma, so the closing parenthesis follows
        // directly.
        createLivingTableSQL.append(LOGO2).append(" VARCHAR(200) ");
        createLivingTableSQL.append(")");

    }
}
