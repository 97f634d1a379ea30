/*
 * Lays out one square ImageView per URL in a three-column grid and loads each image with Glide. A
 * tap opens PhotosPreviewActivity with the full list and the tapped index. setImageUrls rebuilds
 * the children, and onMeasure and onLayout both take the cell size from the width through
 * cellSize, so the two must stay in agreement.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.main.alarm.notice.detail.PhotosPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片九宫格：每行 3 张正方形图片，由 Glide 加载；点击打开 PhotosPreviewActivity 从该张开始预览。
 */
public class ImageListLayout extends ViewGroup {

    public static final int COLUMNS = 3;

    public int spacing;
    public ArrayList<String> imageUrls = new ArrayList<>();

    public ImageListLayout(Context context) {
        this(context, null);
    }

    public ImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 替换显示的图片。
     */
    public void setImageUrls(List<String> urls) {
        removeAllViews();
        // Copies the list, so later changes to the caller's list do not affect the grid; the click
        // handlers read this field at tap time.
        imageUrls = new ArrayList<>(urls);
        for (int i = 0; i < imageUrls.size(); i++) {
            // Captured per child so each tap opens the preview at that child's own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), PhotosPreviewActivity.class);
                intent.putStringArrayListExtra("com.fennovel.qgparent.preview", imageUrls);
                intent.putExtra("com.fennovel.qgparent.selectPosition", position);
                getContext().startActivity(intent);
            });
            addView(imageView);
            Glide.with(this).load(imageUrls.get(i)).placeholder(R.drawable.img_loading).into(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; the height always follows from the number of rows.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rounds the row count up, so 4 images give 2 rows. With cell 102 and spacing 12 the
        // height is 2*102 + 12 plus the vertical padding, and no images give a height of 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }

    public final int cellSize(int width) {
        // For example, width 330 with no padding and spacing 12 gives (330 - 24) / 3 = 102. The
        // result is never negative for narrow widths.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }
}
