/*
 * Shows a cancelable single-button dialog, through a shared instance, with a tips title, the
 * caller's message and a button that opens this app's page in the system settings. show() closes
 * any previous dialog, builds and shows the new one, then sets the settings image on it.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;

/**
 * 权限被拒绝且不再询问时的警告框（布局 dialog_general_single），按钮打开本应用的系统设置页。
 */
public class WarningDialog {

    public static WarningDialog instance;
    public BaseDialog dialog;

    public static WarningDialog getInstance() {
        if (instance == null) {
            instance = new WarningDialog();
        }
        return instance;
    }

    public void show(Context context, String message) {
        dismiss();
        dialog = new BaseDialog.Builder(context)
                .setContentView(R.layout.dialog_general_single)
                .setCancelable(true)
                .setText(R.id.tv_dialog_general_single_title, context.getString(R.string.dialog_tips))
                .setText(R.id.tv_dialog_general_single_content, message)
                .setText(R.id.tv_dialog_general_single_confirm, context.getString(R.string.dialog_warning_go_setting))
                .setOnClickListener(R.id.tv_dialog_general_single_confirm, (d, v) -> {
                    // The "package" URI carries this app's package name, which the
                    // application-details settings action needs in order to open this app's page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // NEW_TASK lets startActivity() work when context is not an Activity, such as
                    // an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Dismissing through d leaves the dialog field pointing at the closed dialog.
                    // The next dismiss() sees that it is not showing and only clears the field.
                    d.dismiss();
                })
                .show();
        ((ImageView) dialog.getView(R.id.iv_dialog_general_single_img)).setImageResource(R.drawable.img_dialog_setting);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
