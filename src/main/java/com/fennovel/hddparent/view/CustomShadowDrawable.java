/*
 * Paints a soft rounded shadow in the outer band of its bounds and shrinks the wrapped Drawable
 * inward by the shadow width on each side. The same band is reported as padding and added to the
 * intrinsic size. Draw paints the shadow layers first and the content over them.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * 带圆角阴影的背景：被包装的 Drawable 向内缩进阴影宽度，四周画由深到浅的阴影。
 */
public class CustomShadowDrawable extends CustomDrawableWrapper {

    public Context mContext;
    public float cornerRadius;
    /** 左右的阴影宽度 */
    public float shadowX;
    /** 上下的阴影宽度 */
    public float shadowY;
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF shadowRect = new RectF();

    public CustomShadowDrawable(Context context, Drawable drawable, float cornerRadius, float shadowX, float shadowY) {
        super(drawable);
        mContext = context;
        this.cornerRadius = cornerRadius;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            // Shadow widths are truncated to whole pixels. For example, bounds 0,0,100,60 with
            // shadowX 4.7 and shadowY 3 give content bounds 4,3,96,57.
            drawable.setBounds(bounds.left + (int) shadowX, bounds.top + (int) shadowY,
                    bounds.right - (int) shadowX, bounds.bottom - (int) shadowY);
        }
    }

    /**
     * 内容区四周留出阴影宽度。
     */
    @Override
    public boolean getPadding(@NonNull Rect padding) {
        padding.set((int) shadowX, (int) shadowY, (int) shadowX, (int) shadowY);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        int width = super.getIntrinsicWidth();
        // A negative width from the wrapped Drawable stays -1. Otherwise the shadow on both sides
        // is added, so a width of 40 with shadowX 5 gives 50.
        return width < 0 ? -1 : width + (int) (2 * shadowX);
    }

    @Override
    public int getIntrinsicHeight() {
        int height = super.getIntrinsicHeight();
        return height < 0 ? -1 : height + (int) (2 * shadowY);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Draws one black layer per pixel of the larger shadow width, and at least one. Each layer
        // is inset further, so the stacked alpha deepens toward the content. For example, shadowX
        // 10 and shadowY 6 give 10 layers: the first covers the full bounds with alpha 6, and the
        // last is inset by 9 and 5.4 with alpha 15.
        int steps = (int) Math.max(1, Math.max(shadowX, shadowY));
        for (int i = 0; i < steps; i++) {
            float fraction = (float) i / steps;
            shadowPaint.setColor(((int) (6 + 10 * fraction) << 24));
            shadowRect.set(bounds.left + shadowX * fraction, bounds.top + shadowY * fraction,
                    bounds.right - shadowX * fraction, bounds.bottom - shadowY * fraction);
            canvas.drawRoundRect(shadowRect, cornerRadius + (1 - fraction) * shadowX, cornerRadius + (1 - fraction) * shadowY, shadowPaint);
        }
        super.draw(canvas);
    }
}
