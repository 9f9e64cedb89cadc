/*
 * Answers questions about the app's task state from ActivityManager.getRunningTasks and converts
 * dp to pixels. Each check looks at the package of a task's top or base activity. The first two
 * checks look only at the newest task, while isAppStarted and isMainPageStarted scan up to 100
 * tasks against a fixed package name instead of the context's.
 */
package com.sina.sinavideo.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.SplashActivity;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.List;

public class AppUtil {

	public static boolean isAppOnForeground(Context context) {
		VDLog.e("Util","in isAppOnForeground() ");
		ActivityManager activitymanager = ((ActivityManager) context
				.getSystemService("activity"));
		// 当前包名
		String packageName = context.getPackageName();
		List<ActivityManager.RunningTaskInfo> taskInfo = activitymanager
				.getRunningTasks(1);
		// An empty task list counts as not in the foreground.
		if (taskInfo.size() > 0) {
			String topApplication = taskInfo.get(0).topActivity
					.getPackageName();

			VDLog.e("Util","top applicationi is " +topApplication);

			if(packageName.equals(topApplication)){
				return true;
			}

		}
		return false;
	}
	//Android判断是否显示启动页的时候可用
	public static boolean isTaskHasActivity(Context context){
		ActivityManager activitymanager = ((ActivityManager) context
				.getSystemService("activity"));
		List<ActivityManager.RunningTaskInfo> taskInfo = activitymanager
				.getRunningTasks(1);
		boolean isHasActivity = false;
		if(taskInfo != null && taskInfo.size() > 0){
			ComponentName componentName = taskInfo.get(0).topActivity;
			// True only when the top activity belongs to this package and is not SplashActivity,
			// so a task showing only the splash screen counts as having no activity.
			isHasActivity = componentName.getPackageName().equals(context.getPackageName()) && !SplashActivity.class.getName().equals(componentName.getClassName());
		}
		return isHasActivity;
	}

	public static boolean isAppStarted(Context context){
		boolean isAppRunning = false;
		String MY_PKG_NAME = "com.sina.sinavideo";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			// Both the top and the base activity must belong to the package, and the first
			// matching task ends the scan.
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					&& info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
	public static boolean isMainPageStarted(Context context){
		boolean isAppRunning = false;
		String MY_PKG_NAME = "com.sina.sinavideo";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					&& info.baseActivity.getPackageName().equals(MY_PKG_NAME)
					&& (info.baseActivity.getClassName().contains(MainActivity.class.getSimpleName()))) {
				VDLog.i("app_util", info.baseActivity.getClassName());
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}


	public static int  dip2Px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 15dp at density 1.5 gives 22.5 + 0.5 = 23 pixels.
		return (int) (dpValue * scale + 0.5f);
	}
}
