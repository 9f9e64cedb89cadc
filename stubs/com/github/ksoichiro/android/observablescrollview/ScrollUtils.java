// Stand-in for com.github.ksoichiro.android.observablescrollview.ScrollUtils (Android-ObservableScrollView): clamping and colour helpers for scroll effects.
package com.github.ksoichiro.android.observablescrollview;

public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** value kept between minValue and maxValue */
    public static float getFloat(final float value, final float minValue, final float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }

    /** baseColor with its alpha replaced by alpha (0..1) */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
