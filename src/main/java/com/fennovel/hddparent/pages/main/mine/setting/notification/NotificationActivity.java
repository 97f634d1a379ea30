/*
 * Shows whether notifications are enabled for this app, opens the system screen where that can be
 * changed, and links to the alarm message settings page. The page uses no presenter. The status
 * label is set in onStart rather than initView, so it is read again each time the page becomes
 * visible.
 */
package com.fennovel.hddparent.pages.main.mine.setting.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.main.mine.alarm.AlarmMessageSettingActivity;
import com.fennovel.hddparent.tools.PermissionUtil;
import com.fennovel.hddparent.view.BarButtonView;

/**
 * 消息通知：系统通知权限的状态（点击去系统设置修改）和告警消息设置入口
 */
public class NotificationActivity extends BaseActivity {

    @BindView(R.id.bbv_notification_permission)
    public BarButtonView bbvNotificationPermission;
    @BindView(R.id.bbv_notification_alarm_message)
    public BarButtonView bbvNotificationAlarmMessage;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_notification;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created, and nothing on this page uses mPresenter.
        return null;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_notification_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {
        setOnClick(bbvNotificationPermission, v -> openNotificationSettings());
        setOnClick(bbvNotificationAlarmMessage, v -> ActivityUtils.startActivity(AlarmMessageSettingActivity.class));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    /**
     * 每次回到本页都重新读取，从系统设置返回后状态是新的
     */
    @Override
    public void onStart() {
        super.onStart();
        bbvNotificationPermission.setEndText(getString(PermissionUtil.areNotificationsEnabled(this)
                ? R.string.activity_notification_open : R.string.activity_notification_close));
    }

    /**
     * 打开本应用的系统通知设置（Android 8.0 以下打开应用详情）
     */
    public final void openNotificationSettings() {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26 and needs EXTRA_APP_PACKAGE to open
        // this app's entry. Older versions fall back to the app details screen, addressed by a
        // package: URI built from this app's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
        }
        // The system settings screen opens on top of this page, so returning from it goes through
        // onStart and refreshes the label.
        startActivity(intent);
    }
}
