/*
 * Snaps a RecyclerView so that the chosen item's decorated leading edge lines up with the list's
 * leading padding, not its center. findSnapView picks the child closest to that edge, and
 * calculateDistanceToFinalSnap returns how far to scroll to align it.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向卡片的整页吸附：卡片左边（含分隔装饰）对齐列表的左内边距，而不是居中。
 */
public class CustomerPagerSnapHelper extends PagerSnapHelper {

    public Context mContext;

    public CustomerPagerSnapHelper(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // Positive when the item sits past the padding edge, so the list scrolls forward. For
            // example, decorated left 120 with padding 16 gives 104.
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft();
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        }
        return out;
    }

    /**
     * 取左边最靠近列表起点的卡片。
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        // Only children currently laid out are compared. With none, null is returned and no snap
        // happens; on a tie the earlier child is kept.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = layoutManager.canScrollHorizontally()
                    ? Math.abs(layoutManager.getDecoratedLeft(child) - layoutManager.getPaddingLeft())
                    : Math.abs(layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop());
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
