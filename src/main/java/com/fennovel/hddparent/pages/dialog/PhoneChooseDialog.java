/*
 * Offers a list of phone numbers in a shared list dialog. show() closes any earlier one, adds one
 * plain row per string in phones, and keeps the dialog so dismiss() can reach it.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

import java.util.List;

/**
 * 一个联系人有多个号码时，选择其中一个。
 */
public class PhoneChooseDialog {

    public static PhoneChooseDialog instance;
    public BaseDialog dialog;

    public static PhoneChooseDialog getInstance() {
        if (instance == null) {
            instance = new PhoneChooseDialog();
        }
        return instance;
    }

    /**
     * 点击号码后关闭对话框并回调该号码。
     */
    public void show(Context context, List<String> phones, IOnPhoneChooseListener listener) {
        dismiss();
        ChooseListDialog chooser = new ChooseListDialog(context, context.getString(R.string.dialog_phone_choose_title));
        for (String phone : phones) {
            // The row closes the dialog before passing on its own number. An empty list still
            // shows the titled dialog, with no rows.
            chooser.addItem(phone, 0, v -> {
                dismiss();
                listener.onPhoneChosen(phone);
            });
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

    public interface IOnPhoneChooseListener {
        void onPhoneChosen(String phone);
    }
}
