/*
 * Lets the user pick a map app for navigation from a shared list dialog. show() closes any
 * previous chooser and adds one row per MapAppBean, showing its name and iconRes. It stores the
 * dialog so dismiss() can reach it.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.entity.MapAppBean;
import com.fennovel.hddparent.tools.utils.MapUtil;

/**
 * 选择用哪个地图应用导航，列表来自 MapUtil.createMapAppList()。
 */
public class NavigationDialog {

    public static NavigationDialog instance;
    public BaseDialog dialog;

    public static NavigationDialog getInstance() {
        if (instance == null) {
            instance = new NavigationDialog();
        }
        return instance;
    }

    /**
     * 选中后关闭对话框并回调所选地图。
     */
    public void show(Context context, IOnMapAppSelectedListener listener) {
        dismiss();
        ChooseListDialog chooser = new ChooseListDialog(context, context.getString(R.string.dialog_navigation_choose_title));
        for (MapAppBean bean : MapUtil.createMapAppList()) {
            // Each row captures its own bean and closes the dialog before calling back, so the
            // listener can open another screen without clearing this chooser first.
            chooser.addItem(bean.name, bean.iconRes, v -> {
                dismiss();
                listener.onMapAppSelected(bean);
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

    public interface IOnMapAppSelectedListener {
        void onMapAppSelected(MapAppBean bean);
    }
}
