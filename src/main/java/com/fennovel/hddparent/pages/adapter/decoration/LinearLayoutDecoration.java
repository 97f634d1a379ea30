/*
 * Adds dp-based margins around every item of a linear RecyclerView, plus an extra gap before every
 * item except the first along the list direction. Margins are stored in dp and converted to pixels
 * with the screen density read once in the constructor. The setters change the values used on the
 * next layout pass.
 */
package com.fennovel.hddparent.pages.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表的间距（单位 dp）：每个条目四周加 start/top/end/bottom 边距，相邻条目之间再加 itemSpace。
 */
public class LinearLayoutDecoration extends RecyclerView.ItemDecoration {

    /**
     * Display density taken at construction; px multiplies by it.
     */
    public float density;
    public int orientation = RecyclerView.VERTICAL;
    public int startMargin;
    public int topMargin;
    public int endMargin;
    public int bottomMargin;
    public int itemSpace;

    /**
     * @param orientation RecyclerView.HORIZONTAL(0) 或 VERTICAL(1)
     */
    public LinearLayoutDecoration(Context context, int orientation) {
        density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
    }

    public LinearLayoutDecoration(Context context, int start, int top, int end, int bottom) {
        this(context, start, top, end, bottom, 0);
    }

    /**
     * These margin constructors always use vertical orientation.
     */
    public LinearLayoutDecoration(Context context, int start, int top, int end, int bottom, int itemSpace) {
        this(context, RecyclerView.VERTICAL);
        this.startMargin = start;
        this.topMargin = top;
        this.endMargin = end;
        this.bottomMargin = bottom;
        this.itemSpace = itemSpace;
    }

    public void setStartMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0, and views with no adapter position (NO_POSITION is -1), get no gap, so the
        // gap falls only between neighbours. Example: itemSpace 8 at density 3 gives 24 px before
        // every item from position 1 on.
        int space = position > 0 ? px(itemSpace) : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            // Horizontal lists put the gap on the left edge, vertical lists on the top edge.
            outRect.set(px(startMargin) + space, px(topMargin), px(endMargin), px(bottomMargin));
        } else {
            outRect.set(px(startMargin), px(topMargin) + space, px(endMargin), px(bottomMargin));
        }
    }

    public final int px(int dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * density);
    }
}
