/*
 * Lists contacts as "name number" rows in a shared list dialog and returns the chosen contact's
 * number. show() closes any earlier dialog, builds one row per PhoneListBean and stores the dialog
 * for dismiss().
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.entity.PhoneListBean;

import java.util.List;

/**
 * 选择要拨打的号码：每行“名字 号码”。号码可能为空，由回调方处理。
 */
public class PhoneListDialog {

    public static PhoneListDialog instance;
    public BaseDialog dialog;

    public static PhoneListDialog getInstance() {
        if (instance == null) {
            instance = new PhoneListDialog();
        }
        return instance;
    }

    /**
     * 选中后关闭对话框并回调号码。
     */
    public void show(Context context, List<PhoneListBean> phoneList, IOnPhoneSelectedListener listener) {
        dismiss();
        ChooseListDialog chooser = new ChooseListDialog(context, context.getString(R.string.dialog_phone_list_title));
        // A null list is accepted and gives a titled dialog with no rows.
        if (phoneList != null) {
            for (PhoneListBean bean : phoneList) {
                // The two-space separator is added only when a name exists: name "Mom" with phone
                // "123" gives "Mom  123", and no name gives just "123". When both are missing the
                // row is empty.
                String name = TextUtils.isEmpty(bean.getName()) ? "" : bean.getName() + "  ";
                String phone = TextUtils.isEmpty(bean.getPhone()) ? "" : bean.getPhone();
                chooser.addItem(name + phone, 0, v -> {
                    dismiss();
                    // The raw getPhone() value is returned, not the row text, so it may be null or
                    // empty even though the row showed a name.
                    listener.onPhoneSelected(bean.getPhone());
                });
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

    public interface IOnPhoneSelectedListener {
        void onPhoneSelected(String number);
    }
}
