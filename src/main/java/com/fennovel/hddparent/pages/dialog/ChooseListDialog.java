/*
 * A bottom dialog with a title, rows added at runtime and a cancel button. The constructor
 * inflates the layout and keeps listLayout, and each addItem call appends one TextView row, so
 * rows appear in the order of the calls. A row click goes only to the listener given for it, so
 * closing the dialog after a choice is up to that listener. The cancel button calls cancel().
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 底部选择列表（布局 dialog_choose_list）：标题、若干选项和“取消”。导航、号码和性别选择共用。
 */
public class ChooseListDialog extends BaseDialog {

    public LinearLayout listLayout;

    public ChooseListDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_choose_list);
        ((TextView) getView(R.id.tv_dialog_choose_title)).setText(title);
        listLayout = (LinearLayout) getView(R.id.ll_dialog_choose_list);
        getView(R.id.tv_dialog_choose_cancel).setOnClickListener(v -> cancel());
        applyStyle(STYLE_BOTTOM);
    }

    /**
     * 添加一行选项；icon 为 0 时不显示图标。
     */
    public TextView addItem(CharSequence text, @DrawableRes int icon, View.OnClickListener listener) {
        Context context = getContext();
        // 16 dp converted to pixels, used as padding on every side and between the icon and the
        // text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        TextView item = new TextView(context);
        item.setText(text);
        // 16 in sp, the default unit of setTextSize.
        item.setTextSize(16);
        item.setTextColor(ContextCompat.getColor(context, R.color.text_general_black_color));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setCompoundDrawablePadding(padding);
        // A resource id of 0 draws no drawable, so icon 0 leaves the row text-only.
        item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        item.setOnClickListener(listener);
        listLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row is returned so callers can style or tag it further.
        return item;
    }
}
