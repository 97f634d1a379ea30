/*
 * Presents a SeekBar turned on its side. Measuring and size changes swap width and height so the
 * base class works as if it were horizontal, drawing rotates the canvas, and touches are mapped
 * from vertical position to progress. The base class's touch handling is replaced, so the start
 * and stop tracking callbacks are raised here through the stored listener.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为最大值。
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Kept because onTouchEvent must raise the tracking callbacks itself.
     */
    public OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed in swapped and the result is swapped back. A bar laid out 40 wide
        // and 300 tall is therefore measured by the base class as 300 by 40.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 degrees turns the track upward; shifting by the height moves the rotated
        // drawing back into the view's area.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * 按触点的高度设置进度，并回调开始/结束拖动。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                updateProgress(event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void updateProgress(float y) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        // For example, height 200 with top and bottom padding of 10 leaves 180. Then y 100 gives
        // half of max, y 10 gives max, and points outside the track are clamped.
        float ratio = 1f - (y - getPaddingTop()) / available;
        int progress = Math.round(Math.max(0f, Math.min(1f, ratio)) * getMax());
        setProgress(progress);
    }

    /**
     * 旋转后滑块位置按交换后的宽高重新计算。
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Replays the size change with the current size, so the swapped dimensions and the thumb
        // position are recomputed.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
