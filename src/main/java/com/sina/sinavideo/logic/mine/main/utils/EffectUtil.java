/*
 * Image and animation helpers for the profile screen. croppedRoundBitmap reads only the size of a
 * drawable resource to choose a radius and passes it to getCroppedRoundBitmap, which center-crops
 * a bitmap, scales it and masks it into a circle. loadMineMainListAnimation attaches a staggered
 * fade-and-slide layout animation to a ListView.
 */
package com.sina.sinavideo.logic.mine.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * 个人中心用到的效果：圆形头像、列表进场动画
 */
public class EffectUtil {

    /**
     * 把头像裁成圆形，直径取占位图resId宽高较小者的一半的两倍
     */
    public static Bitmap croppedRoundBitmap(Context context, Bitmap bmp, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only: no pixels are loaded and decodeResource returns null, but outWidth
        // and outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int picW = options.outWidth;
        int picH = options.outHeight;
        int finalWidth = picW < picH ? picW : picH;
        // E.g. a 120x100 placeholder gives a minimum of 100 and a radius of 50, so
        // getCroppedRoundBitmap outputs a 100x100 circle.
        finalWidth = finalWidth / 2;
        return getCroppedRoundBitmap(bmp, finalWidth);
    }

    /**
     * 取图片中间最大的正方形，缩放到直径radius * 2，裁成圆形
     */
    public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
        // Bitmap.createScaledBitmap and createBitmap throw IllegalArgumentException for a width or
        // height of 0 or less, so radius must be at least 1.
        int diameter = radius * 2;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Bitmap squareBitmap;
        if (bmpHeight > bmpWidth) {
            // Center crop: e.g. a 200x300 image starts at y = (300-200)/2 = 50 and keeps 200x200.
            squareBitmap = Bitmap.createBitmap(bmp, 0, (bmpHeight - bmpWidth) / 2, bmpWidth, bmpWidth);
        } else if (bmpHeight < bmpWidth) {
            squareBitmap = Bitmap.createBitmap(bmp, (bmpWidth - bmpHeight) / 2, 0, bmpHeight, bmpHeight);
        } else {
            squareBitmap = bmp;
        }
        Bitmap scaledSrcBmp;
        if (squareBitmap.getWidth() != diameter || squareBitmap.getHeight() != diameter) {
            // filter true smooths the resample; e.g. a 200x200 square with radius 50 becomes
            // 100x100.
            scaledSrcBmp = Bitmap.createScaledBitmap(squareBitmap, diameter, diameter, true);
        } else {
            scaledSrcBmp = squareBitmap;
        }
        Bitmap output = Bitmap.createBitmap(scaledSrcBmp.getWidth(), scaledSrcBmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, scaledSrcBmp.getWidth(), scaledSrcBmp.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears the output to fully transparent so the area outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(scaledSrcBmp.getWidth() / 2f, scaledSrcBmp.getHeight() / 2f,
                scaledSrcBmp.getWidth() / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, which cuts the square
        // down to a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledSrcBmp, rect, rect, paint);
        return output;
    }

    /**
     * 个人中心列表的进场动画：各条目依次淡入并从下方移入
     */
    public static void loadMineMainListAnimation(ListView listView) {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        set.addAnimation(alpha);
        // Each item starts one full height of its own below its place (a Y delta of 1.0 relative
        // to itself) and ends in place.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(300);
        set.addAnimation(translate);
        // Each child starts 0.3 of the 300 ms duration, i.e. 90 ms, after the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        listView.setLayoutAnimation(controller);
    }
}
