package com.sina.sinavideo.util;

import android.content.Context;

/**
 * dp 与 px 的转换
 */
public class DipUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
