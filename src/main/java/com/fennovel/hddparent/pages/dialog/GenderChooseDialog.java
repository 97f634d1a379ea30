/*
 * Shows a two-option gender picker as a shared list dialog and passes the tapped option to the
 * caller. get() creates the single instance on first use. showChooser() closes any earlier
 * chooser, builds a ChooseListDialog with the male and female strings, and colours the one equal
 * to currentSex. It keeps the dialog so dismiss() can close it later. Tapping an item does not
 * close the dialog.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 性别选择：“男”或“女”，当前性别以主题色显示。
 */
public class GenderChooseDialog {

    public static GenderChooseDialog instance;
    public BaseDialog dialog;

    public static GenderChooseDialog get() {
        if (instance == null) {
            instance = new GenderChooseDialog();
        }
        return instance;
    }

    public void showChooser(Context context, String currentSex, IOnGenderItemClickListener listener) {
        dismiss();
        ChooseListDialog chooser = new ChooseListDialog(context, context.getString(R.string.dialog_gender_title));
        String[] genders = {context.getString(R.string.dialog_gender_male), context.getString(R.string.dialog_gender_female)};
        for (String gender : genders) {
            TextView item = chooser.addItem(gender, 0, v -> listener.onGenderSelected(chooser, gender));
            // Matching is by exact text, so currentSex must equal the localized item string; null
            // or any other value leaves both items uncoloured.
            if (TextUtils.equals(gender, currentSex)) {
                item.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            }
        }
        dialog = chooser;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 选中性别的回调，由回调方关闭对话框。
     */
    public interface IOnGenderItemClickListener {
        void onGenderSelected(BaseDialog dialog, String gender);
    }
}
