/*
 * Counts down after a password or phone number change, then signs the user out. processLogic posts
 * the first tick one second after start. DelayHandler lowers duration each second and updates the
 * button until it calls logout. The button and the back key call logout at once. logout and
 * onDestroy both clear the handler's queue, so a waiting tick cannot run after sign-out.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.hddparent.MyApplication;
import com.fennovel.hddparent.R;

import java.lang.ref.WeakReference;

/**
 * 修改密码或手机号成功：倒计时 3 秒后（或点击按钮时）退出登录回到登录页。
 * extra com.fennovel.qgparent.fromPassword 为 true 时是修改密码，false 时是修改手机号。
 */
public class ExitActivity extends BaseActivity {

    @BindView(R.id.tv_exit_title)
    public AppCompatTextView tvExitTitle;
    @BindView(R.id.btn_exit_return)
    public AppCompatButton button;

    /**
     * Seconds left, as shown on the button; it starts at 3 and only DelayHandler lowers it.
     */
    public int duration = 3;
    public DelayHandler handler;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_exit;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to true, so without the extra the password-changed text is shown.
        boolean fromPassword = getIntent().getBooleanExtra("com.fennovel.qgparent.fromPassword", true);
        tvExitTitle.setText(fromPassword ? R.string.activity_exit_password_changed : R.string.activity_exit_phone_changed);
        // The button shows 3 right away; the first tick, a second later, lowers it.
        button.setText(getString(R.string.main_logout_to_login_btn_return_text, duration));
        handler = new DelayHandler(this);
    }

    @Override
    public void setListener() {
        setOnClick(button, v -> logout());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 返回也是回到登录页
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    public final void logout() {
        // Waiting ticks are removed first, so the handler cannot call signOut a second time.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().signOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 每秒把按钮上的秒数减一，到 0 时退出登录
     */
    static class DelayHandler extends Handler {
        public WeakReference<ExitActivity> activityRef;

        public DelayHandler(ExitActivity activity) {
            // Bound to the main looper, so handleMessage can update the button directly.
            super(Looper.getMainLooper());
            // The weak reference lets the activity be collected while a delayed message is still
            // queued; once the reference is cleared, the countdown ends.
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ExitActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            // With duration 3, the first tick shows 2 and the second shows 1. The third tick finds
            // 1 and calls logout, three seconds after processLogic. The button never shows 0.
            if (act.duration > 1) {
                act.duration--;
                act.button.setText(act.getString(R.string.main_logout_to_login_btn_return_text, act.duration));
                sendEmptyMessageDelayed(0, 1000);
            } else {
                act.logout();
            }
        }
    }
}
