/*
 * Forwards drawing, bounds, state, intrinsic size, alpha and color filter to one wrapped Drawable.
 * It registers itself as that Drawable's callback, so the wrapped Drawable's invalidate and
 * schedule requests pass up through this wrapper to whatever hosts it. Subclasses change the
 * bounds or paint extra content, then call super.draw to paint the wrapped Drawable. Every method
 * tolerates a null wrapped Drawable.
 */
package com.fennovel.hddparent.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 包装另一个 Drawable：绘制、状态和尺寸都交给被包装者，子类在其外加绘制。
 */
public class CustomDrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * May be null; every forwarding method checks it. It is public, so a Drawable assigned here
     * directly does not get this wrapper as its callback, because only the constructor sets that.
     */
    public Drawable drawable;

    public CustomDrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        return drawable != null && drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return drawable != null && drawable.setState(state);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, so with no wrapped Drawable the wrapper is sized only from
        // its bounds.
        return drawable == null ? -1 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable == null ? -1 : drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the wrapped Drawable's own opacity is. This suits
        // subclasses such as the shadow, which paint partly transparent pixels around the content.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
