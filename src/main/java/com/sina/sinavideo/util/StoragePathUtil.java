package com.sina.sinavideo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机内置存储与外置SD卡的路径
 */
public class StoragePathUtil {

    private static final String ANDROID_DATA = File.separator + "Android" + File.separator + "data";

    /**
     * 内置存储(主外部存储)的根路径
     */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 每个已挂载的存储的根路径后加上 subPath, 内置存储在前
     */
    public static String[] getStoragePath(Context context, String subPath) {
        List<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf(ANDROID_DATA);
                String root = index > 0 ? path.substring(0, index) : path;
                String full = root + File.separator + subPath;
                if (!paths.contains(full)) {
                    paths.add(full);
                }
            }
        }
        if (paths.isEmpty()) {
            paths.add(getInnerSDCardPath() + File.separator + subPath);
        }
        return paths.toArray(new String[paths.size()]);
    }
}
