/*
 * Reuses TipsDialog's showDialog() with a fixed icon, a permission title and cancel/grant button
 * texts; only the message comes from the caller. Its own static instance and getInstance() give it
 * a dialog field separate from the TipsDialog singleton's. Like every showDialog() result, it is
 * not cancelable, so only the two buttons act on it.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.fennovel.hddparent.R;

/**
 * 权限说明对话框：说明为何需要权限，确定后由调用方再次申请。
 */
public class PermissionDialog extends TipsDialog {

    public static PermissionDialog instance;

    public static PermissionDialog getInstance() {
        if (instance == null) {
            instance = new PermissionDialog();
        }
        return instance;
    }

    public void show(Context context, String message, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        showDialog(context, R.drawable.img_dialog_tips, context.getString(R.string.dialog_permission_title), message,
                context.getString(R.string.cancel), context.getString(R.string.dialog_permission_grant), cancel, confirm);
    }
}
