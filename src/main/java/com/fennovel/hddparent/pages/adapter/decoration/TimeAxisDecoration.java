/*
 * Draws a timeline to the left of each item: a vertical line, the item's time, a type icon centred
 * on the line, and a bold group title above the first item of each group. All per-position data
 * comes from IOnGroupTitleCallback; with no callback, no space is reserved and nothing is drawn.
 * getItemOffsets reserves axisSpace on the left of every item and headerHeight above each group's
 * first item, and onDraw paints into exactly those areas. Both methods rely on isGroupFirst, so
 * they always agree on where titles go.
 */
package com.fennovel.hddparent.pages.adapter.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.R;

/**
 * 时间轴：条目左侧画竖线、类型图标和时间；分组（日期）变化的条目上方画分组标题。
 */
public class TimeAxisDecoration extends RecyclerView.ItemDecoration {

    public float density;
    /**
     * Left inset for the axis column, 80 dp; the line itself sits at 60 dp inside it.
     */
    public int axisSpace;
    /**
     * Space reserved above a group's first item, where its title is drawn.
     */
    public int headerHeight;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public IOnGroupTitleCallback callback;

    public TimeAxisDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        axisSpace = dp(80);
        headerHeight = dp(36);
        linePaint.setColor(ContextCompat.getColor(context, R.color.divider_color));
        linePaint.setStrokeWidth(dp(1));
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_general_gray_color));
        textPaint.setTextSize(dp(12));
        titlePaint.setColor(ContextCompat.getColor(context, R.color.text_general_black_color));
        titlePaint.setTextSize(dp(14));
        titlePaint.setFakeBoldText(true);
    }

    public void setOnGroupTitleCallback(IOnGroupTitleCallback callback) {
        this.callback = callback;
    }

    /**
     * 第一个条目或与上一条标题不同的条目是新分组的第一条。
     */
    public final boolean isGroupFirst(int position) {
        // Titles are compared with TextUtils.equals, so two null titles count as the same group.
        // This calls the callback for position - 1, so callers must already have checked that the
        // callback is non-null.
        return position == 0 || !TextUtils.equals(callback.getGroupTitle(position), callback.getGroupTitle(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (callback == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only left and top are set. Example at density 2: a group's first item gets 160 px on the
        // left and 72 px on top; other items get 160 px on the left and 0 on top.
        outRect.set(axisSpace, isGroupFirst(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (callback == null) {
            return;
        }
        // The line's x in pixels; icons are centred on it.
        float axisX = dp(60);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The vertical middle of the item, used to align the time text and the icon.
            float centerY = child.getTop() + child.getHeight() / 2f;
            // The line runs from each child's top to its bottom, so the header area above a
            // group's first item has no line.
            c.drawLine(axisX, child.getTop(), axisX, child.getBottom(), linePaint);
            if (isGroupFirst(position)) {
                String title = callback.getGroupTitle(position);
                // The baseline sits a third of headerHeight above the item's top, inside the
                // reserved header. A null title draws as empty.
                c.drawText(title == null ? "" : title, dp(16), child.getTop() - headerHeight / 3f, titlePaint);
            }
            String time = callback.getTime(position);
            // drawText places text by its baseline, so adding a third of the text size to centerY
            // roughly centres the text on the item's middle.
            c.drawText(time == null ? "" : time, dp(12), centerY + textPaint.getTextSize() / 3, textPaint);
            Bitmap icon = callback.getTypeIcon(position);
            if (icon != null) {
                // Drawn with no paint, centred on the axis x and the item's centre.
                c.drawBitmap(icon, axisX - icon.getWidth() / 2f, centerY - icon.getHeight() / 2f, null);
            }
        }
    }

    public final int dp(int value) {
        return Math.round(value * density);
    }

    /**
     * 提供每个位置的分组标题、时间和类型图标。
     */
    public interface IOnGroupTitleCallback {
        String getGroupTitle(int position);

        String getTime(int position);

        Bitmap getTypeIcon(int position);
    }
}
