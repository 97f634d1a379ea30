package com.fennovel.hddparent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.fennovel.hddparent.R;

/**
 * 一行按钮：左侧图标和文字，右侧文字和箭头（布局 view_bar_button）。
 * 布局属性：app:bbv_startIcon、app:bbv_startText、app:bbv_endText、app:bbv_showArrow。
 */
public class BarButtonView extends LinearLayout {

    public ImageView startIcon;
    public TextView startText;
    public TextView endText;
    public ImageView arrow;

    public BarButtonView(Context context) {
        this(context, null);
    }

    public BarButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_bar_button, this, true);
        startIcon = findViewById(R.id.iv_bar_button_start_icon);
        startText = findViewById(R.id.tv_bar_button_start_text);
        endText = findViewById(R.id.tv_bar_button_end_text);
        arrow = findViewById(R.id.iv_bar_button_arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarButtonView);
        int icon = a.getResourceId(R.styleable.BarButtonView_bbv_startIcon, 0);
        if (icon != 0) {
            setStartDrawable(icon);
        }
        startText.setText(a.getText(R.styleable.BarButtonView_bbv_startText));
        endText.setText(a.getText(R.styleable.BarButtonView_bbv_endText));
        arrow.setVisibility(a.getBoolean(R.styleable.BarButtonView_bbv_showArrow, true) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setStartText(@StringRes int res) {
        startText.setText(res);
    }

    public void setStartDrawable(@DrawableRes int res) {
        startIcon.setImageResource(res);
        startIcon.setVisibility(View.VISIBLE);
    }

    public void setEndText(String text) {
        endText.setText(text);
    }

    public TextView getEndTextView() {
        return endText;
    }
}
