/*
 * Title bar view inflated from view_title_bar with a back button, a centred title and a checkable
 * text button on the right. BaseActivity places it above the page content and routes the right
 * button to onClickRightCtv.
 */
package com.fennovel.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fennovel.hddparent.R;

/**
 * 通用标题栏：左侧返回（关闭所在 Activity）、居中标题、右侧可选文字按钮
 */
public class TitleBar extends FrameLayout {

    public AppCompatTextView tvBack;
    public AppCompatTextView tvTitle;
    public AppCompatCheckedTextView ctvRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        // Uses the same colour resource as BaseActivity's default status bar colour, so the bar
        // and the status bar match.
        setBackgroundResource(R.color.title_bar_background);
        tvBack = findViewById(R.id.tv_title_bar_back);
        tvTitle = findViewById(R.id.tv_title_bar_title);
        ctvRight = findViewById(R.id.ctv_title_bar_right);
        // Back finishes the host only when the view's context is an Activity itself; with a
        // wrapped context the tap does nothing.
        tvBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(@StringRes int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * 右侧文字按钮，默认隐藏；点击由 BaseActivity 转给 onClickRightCtv()
     */
    public AppCompatCheckedTextView getRightCtv() {
        return ctvRight;
    }
}
