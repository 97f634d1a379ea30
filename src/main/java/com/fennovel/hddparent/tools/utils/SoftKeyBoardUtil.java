/*
 * Detects the soft keyboard by listening to global layout passes of one content view. It resizes
 * that view so it fits above the keyboard and reports onShow or onHide to an optional listener. On
 * each pass, the bottom of the visible window frame is compared with the root view height. A gap
 * larger than a quarter of the root height counts as the keyboard being shown. Call removeListener
 * when the screen goes away, so the view tree no longer calls back into this object.
 */
package com.fennovel.hddparent.tools.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class SoftKeyBoardUtil implements ViewTreeObserver.OnGlobalLayoutListener{
    public int lastBottom;
    public int fullContentHeight  ;
    public IOnSoftKeyBoardListener listener;
    public boolean isFirst  = true;
    public boolean isShow =  false; //软键盘是否显示
    public interface  IOnSoftKeyBoardListener{
        void onShow();
        void onHide();
    }

    public View contentView;
    public FrameLayout.LayoutParams  contentLayoutParams;

    public SoftKeyBoardUtil(AppCompatActivity activity,int contentViewId) {
        this.contentView = activity.findViewById(contentViewId);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The cast requires the content view's parent to be a FrameLayout. Otherwise it throws
        // ClassCastException.
        contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }


    public void removeListener(){
        if (null !=contentView && null !=contentView.getViewTreeObserver()){
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
    @Override
    public void onGlobalLayout() {
        if (isFirst){
            // The height measured on the first pass is treated as the full height, and it is
            // restored when the keyboard hides.
            fullContentHeight= contentView.getHeight();
            isFirst=false;
        }
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        // lastBottom starts at 0, so the first pass always gets through. After that, only a change
        // in the visible bottom causes work.
        if (bottom!=lastBottom){
            int rootViewHeight = contentView.getRootView().getHeight();
            Log.d("SoftKeyBoardGlobal", "onGlobalLayout: rootViewHeight "+rootViewHeight);
            int keyboardHeight = rootViewHeight - bottom;
            Log.d("SoftKeyBoardGlobal", "onGlobalLayout: contentViewHeight "+keyboardHeight);
            // Example: with a root height of 2000 and a visible bottom of 1200, the gap is 800,
            // which is more than 500, so the keyboard counts as shown. A bottom of 1900 leaves a
            // gap of 100, which counts as hidden.
            if (keyboardHeight > rootViewHeight / 4) {
                isShow=true;

                if (listener != null) {
                    listener.onShow();
                }

                contentLayoutParams.height = rootViewHeight - keyboardHeight; // 设置新高度等于根视图高度减去键盘高度

            } else {
                isShow=false;

                if (listener != null) {
                    listener.onHide();
                }

                contentLayoutParams.height = fullContentHeight;

            }
            contentView.setLayoutParams(contentLayoutParams);
            lastBottom=bottom;
        }
    }

    public void reset(){
        if(isShow){
            // This only runs while the keyboard is counted as shown, and it sets the view back to
            // MATCH_PARENT.
            contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(contentLayoutParams);
        }
    }


    public void setOnSoftKeyBoardListener(IOnSoftKeyBoardListener listener) {
        this.listener = listener;
    }


}
