/*
 * Detects a return to the foreground after at least five seconds in the background. activityStop
 * records, in elapsedRealtime, when the app stops being in front. activityResume compares the
 * current time against that moment. It reports true at most once per background period, because it
 * sets isActive back to true.
 */
package com.sina.sinavideo.util;

import android.os.SystemClock;

import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;

public class CheckAppOnForegroundUtil {
    private static final String TAG = CheckAppOnForegroundUtil.class.getSimpleName();

    // 距离上次应用至后台时间
    private static long lastTime = 0;

    // 应用是否处于活跃（前台）状态
    private static boolean isActive = true;

    // 达到上报要求的时间
    private static final long DIFF_TIME = 5 * 1000;

    /**
     * Activity恢复时判断是否由后台至前台
     */
    public static boolean activityResume() {
        VDLog.d(TAG, "activityResume isActive == " + isActive);
        boolean isToForeFlag = false;

        // Only the first resume after a stop that left the app inactive is measured; later resumes
        // return false.
        if (!isActive) {
            long currentTime = SystemClock.elapsedRealtime();
            // 判断时间差
            if (currentTime - lastTime >= DIFF_TIME) {
                isToForeFlag = true;
            }
            isActive = true;
            lastTime = currentTime;
        }

        return isToForeFlag;
    }

    /**
     * 当调用activity的onStop()方法时判断是否由前台转为后台
     */
    public static void activityStop() {
        VDLog.d(TAG, "activityStop isActive == " + isActive);

        // isActive takes whatever VDApkUtil reports for this package, and the stop time is
        // recorded only when that is false.
        isActive = VDApkUtil.isAppActivityInScreenFront(VDGlobal.getInstance().mAppContext.getPackageName());

        if (!isActive) {
            lastTime = SystemClock.elapsedRealtime();
        }
    }
}
