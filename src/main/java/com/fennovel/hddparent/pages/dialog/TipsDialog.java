/*
 * Shows one non-cancelable two-button dialog built from dialog_general, through a shared instance.
 * The show() and seven-argument showDialog() overloads only fill in defaults: the standard
 * cancel/confirm texts, or no icon. All of them end in the eight-argument showDialog(), which
 * closes the current dialog, builds and shows a new one, then sets or hides the icon. Subclasses
 * reuse this method but keep their own dialog field.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 提示对话框：图标、标题、内容和取消/确定两个按钮（布局 dialog_general）。
 */
public class TipsDialog {

    public static TipsDialog instance;
    public BaseDialog dialog;

    public static TipsDialog getInstance() {
        if (instance == null) {
            instance = new TipsDialog();
        }
        return instance;
    }

    /**
     * 按钮文字为“取消”和“确定”。
     */
    public void show(Context context, @DrawableRes int icon, String title, String content,
                     DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        showDialog(context, icon, title, content, context.getString(R.string.cancel), context.getString(R.string.confirm), cancel, confirm);
    }

    /**
     * 不带图标。
     */
    public void showDialog(Context context, String title, String content, String cancelText, String confirmText,
                           DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        showDialog(context, 0, title, content, cancelText, confirmText, cancel, confirm);
    }

    /**
     * icon 为 0 时隐藏图标；先关闭上一个提示框。
     */
    public void showDialog(Context context, @DrawableRes int icon, String title, String content, String cancelText,
                           String confirmText, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        dismiss();
        dialog = new BaseDialog.Builder(context)
                .setContentView(R.layout.dialog_general)
                .setCancelable(false)
                .setText(R.id.tv_dialog_general_title, title)
                .setText(R.id.tv_dialog_general_content, content)
                .setText(R.id.tv_dialog_general_cancel, cancelText)
                .setText(R.id.tv_dialog_general_confirm, confirmText)
                .setOnClickListener(R.id.tv_dialog_general_cancel, (d, v) -> cancel.onClick(d, DialogInterface.BUTTON_NEGATIVE))
                .setOnClickListener(R.id.tv_dialog_general_confirm, (d, v) -> confirm.onClick(d, DialogInterface.BUTTON_POSITIVE))
                .show();
        // The icon is handled on the dialog returned by show(), not through the builder. Icon 0
        // makes the image GONE, so it also gives up its space in the layout.
        ImageView image = (ImageView) dialog.getView(R.id.iv_dialog_general_img);
        if (icon != 0) {
            image.setImageResource(icon);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called when nothing is shown. The field is always reset to null, so a later show()
     * starts from a clean state.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
