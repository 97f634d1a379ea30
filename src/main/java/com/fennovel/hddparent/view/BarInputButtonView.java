package com.fennovel.hddparent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennovel.hddparent.R;

/**
 * 一行输入框：左侧文字，右侧输入（布局 view_bar_input_button）。
 * 布局属性：app:bibv_startText、app:bibv_hint、android:inputType。
 */
public class BarInputButtonView extends LinearLayout {

    public TextView startText;
    public AppCompatEditText editText;

    public BarInputButtonView(Context context) {
        this(context, null);
    }

    public BarInputButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarInputButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_bar_input_button, this, true);
        startText = findViewById(R.id.tv_bar_input_start_text);
        editText = findViewById(R.id.edt_bar_input_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarInputButtonView);
        startText.setText(a.getText(R.styleable.BarInputButtonView_bibv_startText));
        editText.setHint(a.getText(R.styleable.BarInputButtonView_bibv_hint));
        editText.setInputType(a.getInt(R.styleable.BarInputButtonView_android_inputType, InputType.TYPE_CLASS_TEXT));
        a.recycle();
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public AppCompatEditText getEditText() {
        return editText;
    }
}
