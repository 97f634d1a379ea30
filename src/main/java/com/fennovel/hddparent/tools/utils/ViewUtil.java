package com.fennovel.hddparent.tools.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

/**
 * 尺寸换算、图片尺寸与缩放、旋转动画
 */
public class ViewUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpToPx(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /**
     * 图片的固有尺寸 {宽, 高}，单位 px
     */
    public static int[] getDrawableSize(Resources resources, @DrawableRes int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    /**
     * 图片的固有宽度，单位 px
     */
    public static int getDrawableWidth(Resources resources, @DrawableRes int resId) {
        return getDrawableSize(resources, resId)[0];
    }

    /**
     * 把图片画成 width × height dp 的 Bitmap
     */
    public static Bitmap getScaledBitmap(Resources resources, @DrawableRes int resId, int width, int height) {
        int w = dpToPx(resources, width);
        int h = dpToPx(resources, height);
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 绕中心不停旋转，每圈 duration 毫秒；view.clearAnimation() 停止
     */
    public static void startRotation(View view, int duration) {
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(duration);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }
}
