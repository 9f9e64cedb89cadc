/*
 * Stores app-update state in the "app_update" preferences and answers update questions from it.
 * init must run first, because every method except compareVersion uses the static preference
 * helper, which is null until then. The saved download id links saveTaskId to apkIsDownLoading,
 * which asks the system DownloadManager for that id's status. compareVersion stands alone and
 * works only on strings.
 */
package com.sina.sinavideo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

public class AppUpdateUtil {

    static SharePreferenceUtil mSharePreferenceUtil = null;

    /**
     * 初始化
     */
    public static void init(Context context) {
        mSharePreferenceUtil = new SharePreferenceUtil(context, "app_update");
    }

    /** 是否有版本更新*/
    public static void setHasNewVersion(boolean isHas){
        mSharePreferenceUtil.writeBooleanValue("update_has_new_version", isHas);
    }

    /** 是否有新版本 */
    public static boolean hasOrNotNewVersion(){
        return mSharePreferenceUtil.getBooleanValue("update_has_new_version", false);
    }


    /** 下载ID */
    public static void saveTaskId(long id){
        mSharePreferenceUtil.writeLongValue("update_download_apk_id",id);
    }

    /** 获取下载ID */
    public static long getDownTaskId(){
        // Returns 0 when no id was saved.
        return mSharePreferenceUtil.getLongValue("update_download_apk_id", 0L);
    }

    /** 清除ID */
    public static void cleanTaskId(){
        mSharePreferenceUtil.remove("update_download_apk_id");
    }

    /**
     * apk是否正在下载
     * @param context
     * @return
     */
    public static boolean apkIsDownLoading(Context context){
        // With no saved id, this queries id 0.
        long taskId = getDownTaskId();

        DownloadManager dManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query mQuery = new DownloadManager.Query();
        mQuery.setFilterById(taskId);
        Cursor cur = null;
        try {
            cur = dManager.query(mQuery);
            if (cur != null && cur.moveToFirst()) {
                int mIndex = cur.getInt(cur
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only a running download counts. Pending, paused, failed or finished downloads
                // return false, and so do a missing row and any exception.
                if(mIndex == DownloadManager.STATUS_RUNNING)
                    return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * 比较版本号的大小
     * @param oldVersion 旧的版本号
     * @param newVersion 新的版本号
     * @return newVersion > oldVersion ，则返回true，否则false
     */
    public static boolean compareVersion(String oldVersion, String newVersion) {
        if (oldVersion == null || newVersion == null) {
            return false;
        }
        boolean isNew = false;
        try {
            String[] versionArray1 = oldVersion.split("\\.");// 注意此处为正则匹配，不能用"."；
            String[] versionArray2 = newVersion.split("\\.");
            int idx = 0;
            // Compares the dot-separated segments as numbers and stops at the first one that
            // differs. For example, "1.10" against "1.9" gives diff 1 at the second segment, so
            // the result is false.
            int minLength = Math.min(versionArray1.length, versionArray2.length);// 取最小长度值
            int diff = 0;
            while (idx < minLength
                    && (diff = Integer.valueOf(versionArray1[idx]).compareTo(Integer.valueOf(versionArray2[idx]))) == 0) {// 逐段比较
                ++idx;
            }
            // If every compared segment is equal, the code compares the lengths of the whole
            // strings. For example, "1.2" against "1.2.1" gives true.
            if(diff < 0){
                isNew = true;
            }else if(diff > 0){
                isNew = false;
            }else{
                // 前面各段都相同时，较长的版本号视为较新
                isNew = oldVersion.length() < newVersion.length();
            }
        } catch (Exception e) {
            // A segment that is not a number, such as "2b", makes Integer.valueOf throw, so the
            // method returns false.
            e.printStackTrace();
        }
        return isNew;
    }


}
