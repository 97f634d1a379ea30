/*
 * Shows a non-cancelable progress dialog from dialog_loading through a shared instance. show()
 * closes any earlier waiting dialog, builds a new one in loading style, then applies the message.
 * setMessage() can change the text while the dialog is up, and dismiss() closes it and clears the
 * field.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 等待框（布局 dialog_loading）：请求期间显示，不可由用户取消，请求结束时由调用方关闭。
 */
public class WaitingDialog {

    public static WaitingDialog instance;
    public BaseDialog dialog;

    public static WaitingDialog getInstance() {
        if (instance == null) {
            instance = new WaitingDialog();
        }
        return instance;
    }

    /**
     * message 为空时只显示进度。先关闭上一个等待框。
     */
    public void show(Context context, String message) {
        dismiss();
        dialog = new BaseDialog.Builder(context)
                .setContentView(R.layout.dialog_loading)
                .setLoadingStyle()
                .setCancelable(false)
                .show();
        setMessage(message);
    }

    /**
     * 更新正在显示的等待框的文字。
     */
    public void setMessage(String message) {
        // Before show() or after dismiss(), the call is ignored.
        if (dialog == null) {
            return;
        }
        TextView textView = (TextView) dialog.getView(R.id.tv_loading_message);
        textView.setText(message);
        // A null or empty message hides the text view so only the progress shows; any other text
        // makes it visible again.
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
