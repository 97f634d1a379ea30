/*
 * Declares its own static instance and getInstance(), so its dialog field is separate from the
 * WaitingDialog singleton's and each dismiss() closes only its own dialog.
 */
package com.fennovel.hddparent.pages.dialog;

/**
 * 加载框：与 {@link WaitingDialog} 相同，但为独立实例，可与等待框分别关闭。
 */
public class LoadingDialog extends WaitingDialog {

    public static LoadingDialog instance;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }
}
