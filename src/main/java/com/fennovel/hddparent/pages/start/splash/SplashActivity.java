/*
 * Decides where the app goes at launch. On a first launch (no stored "first" flag, or the flag
 * still true) it opens the guide pages and finishes at once. On a later launch it restyles the
 * system bars. It then finishes early if it was only brought to the front or is not the root of
 * its task. Otherwise it schedules a one-second delayed MyRunnable that picks the login, device
 * list or main screen from the stored token, userId and imei. onDestroy removes any pending run,
 * so navigation does not fire after the splash is destroyed.
 */
package com.fennovel.hddparent.pages.start.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsetsController;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.device.DeviceListActivity;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.start.guide.GuidePageActivity;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.orhanobut.hawk.Hawk;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Runs the delayed navigation; onDestroy drops it if the splash is left first.
     */
    public Handler handler;

    @Override
    public void initView(Bundle savedInstanceState) {
        // 非首次启动应用
        if (Hawk.contains("first") && !Hawk.get("first", true)) {
            hideSystemBars();
            // A launch that only brought an existing task forward closes the splash, keeping the
            // screen already on top of that task instead of navigating again.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }

            // When the splash is not the task root, other screens already sit below it, so
            // finishing returns to them rather than opening another login or main screen.
            if (!isTaskRoot()) {
                finish();
                return;
            }

            scheduleNavigation();
        } else {
            // 引导页
            ActivityUtils.startActivity(GuidePageActivity.class);
            finish();
        }
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setListener() {
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    /**
     * 设置系统栏显示样式
     */
    public final void hideSystemBars() {
        // On API 30+ a value of 0 with a mask clears only those appearance bits, so bar icons are
        // drawn light rather than dark. Older versions instead hide the navigation and status bars
        // outright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ 清除浅色状态栏和导航栏外观
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.setSystemBarsAppearance(0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                windowInsetsController.setSystemBarsAppearance(0,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        } else {
            // 旧版本API使用传统方法
            try {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 延迟后跳转页面
     */
    public final void scheduleNavigation() {
        // Bound to the main looper, so the runnable runs on the UI thread, the same thread
        // onDestroy uses to remove it.
        handler = new Handler(getMainLooper());
        handler.postDelayed(new MyRunnable(), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Empty defaults, together with TextUtils.isEmpty treating null and "" alike, make an
            // absent key and an empty stored value count the same below.
            String token = "";
            String userId = "";
            String imei = "";
            if (Hawk.contains("token")) {
                token = Hawk.get("token");
            }
            if (Hawk.contains("userId")) {
                userId = Hawk.get("userId");
            }
            if (Hawk.contains("imei")) {
                imei = Hawk.get("imei");
            }
            // The order matters: a missing token wins, so the login page opens even if userId and
            // imei are stored. A token with either userId or imei missing leads to device
            // selection, and only all three present reach the main screen.
            if (TextUtils.isEmpty(token)) {
                ActivityUtils.startActivity(LoginActivity.class);
            } else if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(userId)) {
                ActivityUtils.startActivity(DeviceListActivity.class);
            } else {
                ActivityUtils.startActivity(MainActivity.class);
            }
            finish();
        }
    }
}
