/*
 * Settings screen that sends each row tap to its sub-screen and runs two confirmed account
 * actions, sign out and account deletion, through SettingPresenter. initView reads phone, token
 * and refreshToken from Hawk once. The confirm buttons in showSignOutDialog and showLogoutDialog
 * show the shared WaitingDialog and then pass those values to the presenter. The presenter answers
 * through the ISettingView callbacks, each of which dismisses that WaitingDialog first and then
 * either toasts the error or completes the action. Cache size and notification state appear as end
 * text on their rows, and the notification state is refreshed in every onStart.
 */
package com.fennovel.hddparent.pages.main.mine.setting;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.MyApplication;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.main.mine.setting.about.AboutActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.ChangeAccountActivity;
import com.fennovel.hddparent.pages.main.mine.setting.feedback.FeedbackActivity;
import com.fennovel.hddparent.pages.main.mine.setting.modify.ModifyPasswordActivity;
import com.fennovel.hddparent.pages.main.mine.setting.notification.NotificationActivity;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.tools.PermissionUtil;
import com.fennovel.hddparent.tools.utils.FileUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.BarButtonView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingActivity extends BaseActivity<SettingPresenter> implements ISettingView {
    @BindView(R.id.bbv_setting_notification)
    public BarButtonView bbvSettingNotification;
    @BindView(R.id.bbv_setting_change_number)
    public BarButtonView bbvSettingChangeNumber;
    @BindView(R.id.bbv_setting_change_password)
    public BarButtonView bbvSettingChangePassword;
    @BindView(R.id.bbv_setting_clear_cache)
    public BarButtonView bbvSettingClearCache;
    @BindView(R.id.bbv_setting_feedback)
    public BarButtonView bbvSettingFeedback;
    @BindView(R.id.bbv_setting_about)
    public BarButtonView bbvSettingAbout;
    @BindView(R.id.bbv_setting_version)
    public BarButtonView bbvSettingVersion;
    @BindView(R.id.btn_setting_sign_out)
    public AppCompatButton btnSettingSignOut;
    @BindView(R.id.ll_setting_top)
    public LinearLayout llSettingTop;
    @BindView(R.id.tv_setting_logout)
    public AppCompatTextView tvSettingLogout;
    @BindView(R.id.ll_setting_center)
    public LinearLayout llSettingCenter;
    @BindView(R.id.fl_setting_about)
    public FrameLayout flSettingAbout;

    /**
     * Credentials read from Hawk in initView and passed unchanged to the presenter; this activity
     * does not reload them later.
     */
    public String phone;
    public String token;
    public String refreshToken;

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Hands the base activity's lifecycle binding to the presenter, which composes it into
        // each request so the subscription follows this activity's lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_setting_title));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        phone = Hawk.get("phone");
        token = Hawk.get("token");
        refreshToken = Hawk.get("refreshToken");
        // Cache size text is computed by FileUtil when the view is built; it changes again only
        // after a successful clear in showClearCacheDialog.
        bbvSettingClearCache.setEndText(FileUtil.getCacheSize(this));
        // The version label is a fixed string, formatted as V1.0.1, and is not read from the
        // package.
        bbvSettingVersion.setEndText(String.format(Locale.ENGLISH, "V%s", "1.0.1"));
    }

    @Override
    public void setListener() {
        /*设置-消息通知*/
        setOnClick(bbvSettingNotification, unused -> {
            ActivityUtils.startActivity(NotificationActivity.class);
        });
        /*设置-修改号码*/
        setOnClick(bbvSettingChangeNumber, unused -> {
            ActivityUtils.startActivity(ChangeAccountActivity.class);
        });
        /*设置-修改密码*/
        setOnClick(bbvSettingChangePassword, unused -> {
            ActivityUtils.startActivity(ModifyPasswordActivity.class);
        });
        /*设置-清理缓存*/
        setOnClick(bbvSettingClearCache, unused -> {
                showClearCacheDialog();

        });
        /*设置-意见反馈*/
        setOnClick(bbvSettingFeedback, unused -> {
            ActivityUtils.startActivity(FeedbackActivity.class);
        });
        /*设置-关于*/
        setOnClick(bbvSettingAbout, unused -> {
            ActivityUtils.startActivity(AboutActivity.class);
        });
        /*设置-退出登录*/
        setOnClick(btnSettingSignOut, unused -> {
                showSignOutDialog();
        });
        /*注销账号*/
        setOnClick(tvSettingLogout, unused -> {
                showLogoutDialog();
        });
    }

    /**
     * 注销账号成功
     */
    @Override
    public void onLogoutSuccess() {
        // Closes the waiting dialog opened by showLogoutDialog before anything else, as
        // onLogoutFailed also does.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_setting_logout_account_success));
        // Wipes every Hawk entry, including the phone, token and refreshToken that initView read.
        Hawk.deleteAll();
        Map<String,Object> value=new HashMap<>();
        value.put("logout","logout");
        // Records an analytics event named logout with a single attribute before leaving the
        // screen.
        MobclickAgent.onEventObject(this,"logout",value);
        // LoginActivity is started first and then excluded from finishOtherActivities, so it stays
        // open while the other activities are finished.
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }

    /**
     * 注销账号失败
     *
     * @param errCode 错误码
     * @param message 错误信息
     */
    @Override
    public void onLogoutFailed(int errCode, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    /**
     * 退出登录确认
     */
    public void showSignOutDialog() {
        // The tips dialog is a shared instance; the cancel button only closes it, and the confirm
        // button starts the request.
        TipsDialog.getInstance().showDialog(this,
                R.drawable.img_dialog_exit,
                getResources().getString(R.string.dialog_exit_title),
                getResources().getString(R.string.dialog_exit_message),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.cancel();
                },
                (dialog, which) -> {
                    // The waiting dialog stays up until onSignOutSuccess or onSignOutFailed
                    // dismisses it.
                    WaitingDialog.getInstance().show(this,getResources().getString(R.string.dialog_waiting_sig_out));
                    mPresenter.signOut(token, refreshToken);

                    dialog.dismiss();
                });
    }

    /**
     * 退出登录成功
     */
    @Override
    public void onSignOutSuccess() {
        WaitingDialog.getInstance().dismiss();

        // The remaining sign-out work is left to the application object; this method itself clears
        // no stored data.
        MyApplication.getInstance().signOut();
    }

    /**
     * 退出登录失败
     *
     * @param errCode 错误码
     * @param message 错误信息
     */
    @Override
    public void onSignOutFailed(int errCode, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    public void showClearCacheDialog() {
        TipsDialog.getInstance().showDialog(this,
                R.drawable.img_dialog_deleted,
                getResources().getString(R.string.dialog_clear_cache_title),
                getResources().getString(R.string.dialog_clear_cache_content),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.cancel();

                },
                (dialog, which) -> {
                    // The row text is reset only when clearCache reports success; on failure the
                    // old size stays shown.
                    if (FileUtil.clearCache(this)) {
                        ToastUtil.showShort(getResources().getString(R.string.activity_setting_clear_cache_success));
                        // %s prints the double 0.00 as 0.0, and the literal 0B follows, so the row
                        // reads 0.00B.
                        bbvSettingClearCache.setEndText(String.format(Locale.ENGLISH, "%s0B", 0.00));
                    } else {
                        ToastUtil.showShort(getResources().getString(R.string.activity_setting_clear_cache_failed));
                    }
                    dialog.dismiss();
                });
    }

    public void showLogoutDialog() {
        TipsDialog.getInstance().showDialog(this,
                R.drawable.img_dialog_deleted,
                getResources().getString(R.string.dialog_log_out_title),
                getResources().getString(R.string.dialog_logout_content),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.cancel();
                },
                (dialog, which) -> {
                    // Account deletion sends phone and token but not refreshToken; onLogoutSuccess
                    // or onLogoutFailed dismisses this waiting dialog.
                    WaitingDialog.getInstance().show(this,getResources().getString(R.string.dialog_waiting_logout));
                    mPresenter.logoutAccount(phone, token);

                    dialog.dismiss();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs come from getInstance and were shown with this activity, so they are closed
        // here, even while a request is still pending.
        WaitingDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart rather than initView so the label picks up changes made in system
        // settings while the screen was hidden.
        String permissionStatus = PermissionUtil.areNotificationsEnabled(this) ? getResources().getString(R.string.activity_notification_open) :
                getResources().getString(R.string.activity_notification_close);
        /*设置推送权限描文字*/
        bbvSettingNotification.setEndText(permissionStatus);
    }
}
