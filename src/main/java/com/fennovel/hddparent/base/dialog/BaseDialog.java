/*
 * Dialog built through Builder: create() inflates the layout, applies the cancel settings, fills
 * in texts and click listeners by view id, then sizes the window with applyStyle. Texts and
 * listeners are kept in SparseArrays keyed by id, so a second call for the same id replaces the
 * first. Ids missing from the layout are skipped silently, as are text ids whose views are not
 * TextViews.
 */
package com.fennovel.hddparent.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

/**
 * 通用对话框：内容布局、文字和点击事件由 {@link Builder} 设置。
 */
public class BaseDialog extends AppCompatDialog {

    /** 居中，宽度为屏幕的 80% */
    public static final int STYLE_CENTER = 0;
    /** 居中，宽度随内容，不变暗背景（加载框） */
    public static final int STYLE_LOADING = 1;
    /** 居中，宽度占满屏幕 */
    public static final int STYLE_MATCH_PARENT = 2;
    /** 底部弹出，宽度占满屏幕 */
    public static final int STYLE_BOTTOM = 3;

    /**
     * The last value passed to applyStyle; create() passes the builder's style.
     */
    public int style = STYLE_CENTER;

    public BaseDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView, so it is done in the
        // constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 按 style 设置窗口的宽度、位置和背景，须在 setContentView 之后调用。
     */
    public void applyStyle(int style) {
        this.style = style;
        Window window = getWindow();
        // When there is no window, the style is only recorded and nothing is applied.
        if (window == null) {
            return;
        }
        // A transparent window background lets only the layout's own background show, not the
        // theme's.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Only STYLE_BOTTOM anchors to the bottom; every other value, including unknown ones, is
        // centred.
        params.gravity = style == STYLE_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
        switch (style) {
            case STYLE_LOADING:
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Clearing the dim flag leaves the screen behind a loading box unchanged.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                break;
            case STYLE_MATCH_PARENT:
            case STYLE_BOTTOM:
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                // Multiplying before dividing keeps 4/5 from truncating to 0: a 1080 px wide
                // screen gives 1080 * 4 / 5 = 864 px.
                params.width = screenWidth * 4 / 5;
                break;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // 主题的最小宽度可能大于内容，内容在窗口中居中
        ViewGroup content = window.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0
                && content.getChildAt(0).getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity = Gravity.CENTER;
        }
    }

    /**
     * 取内容布局中的子 View，没有时返回 null。
     */
    public View getView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * 对话框内子 View 的点击回调。
     */
    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    /**
     * 链式构建，调用顺序不限；setContentView 以最后一次为准。
     */
    public static class Builder {
        public Context context;
        public int layoutId;
        /**
         * Also sets canceled-on-touch-outside in create().
         */
        public boolean cancelable = true;
        /**
         * The three style setters all write this field, so the last one called wins.
         */
        public int style = STYLE_CENTER;
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<OnClickListener> listeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setText(@IdRes int id, CharSequence text) {
            texts.put(id, text);
            return this;
        }

        public Builder setOnClickListener(@IdRes int id, OnClickListener listener) {
            listeners.put(id, listener);
            return this;
        }

        /** 加载框样式 */
        public Builder setLoadingStyle() {
            style = STYLE_LOADING;
            return this;
        }

        /** 宽度占满屏幕 */
        public Builder setWidthMatchParent() {
            style = STYLE_MATCH_PARENT;
            return this;
        }

        /** 底部弹出样式 */
        public Builder setDefaultStyle() {
            style = STYLE_BOTTOM;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // The layout is set first because the text and listener loops look views up in it, and
            // applyStyle reads the content view's child.
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            for (int i = 0; i < texts.size(); i++) {
                View textView = dialog.getView(texts.keyAt(i));
                if (textView instanceof TextView) {
                    ((TextView) textView).setText(texts.valueAt(i));
                }
            }
            for (int i = 0; i < listeners.size(); i++) {
                View view = dialog.getView(listeners.keyAt(i));
                OnClickListener listener = listeners.valueAt(i);
                if (view != null) {
                    // The dialog is passed along, so a listener can dismiss it without keeping its
                    // own reference.
                    view.setOnClickListener(v -> listener.onClick(dialog, v));
                }
            }
            dialog.applyStyle(style);
            return dialog;
        }

        public BaseDialog show() {
            // Shows at once; use create() when the dialog must be shown later.
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
