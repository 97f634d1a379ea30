/*
 * Draws a centered row of dots, one per ViewPager page, with the selected page's dot highlighted.
 * setWithViewPager reads the page count once and subscribes to page selection; each selection
 * updates current and triggers a redraw, and onDraw places the dots from count and current.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 圆点指示器：每页一个点，当前页为白色，其余为半透明。
 */
public class CustomerIndicator extends View {

    public int count;
    public int current;
    public float radius;
    public float spacing;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomerIndicator(Context context) {
        this(context, null);
    }

    public CustomerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 10 * density;
    }

    /**
     * 取 ViewPager 当前的页数和位置，并跟随其翻页。须在 setAdapter 之后调用。
     */
    public void setWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // The count is read only here, so pages added to the adapter later are not shown until
        // this is called again.
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 一页时不显示
        if (count <= 1) {
            return;
        }
        // Centers the row. For example, width 300, spacing 30 and count 5 give startX 90 and dots
        // at 90, 120, 150, 180 and 210.
        float startX = getWidth() / 2f - spacing * (count - 1) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
