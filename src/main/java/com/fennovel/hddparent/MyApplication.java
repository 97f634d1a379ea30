/*
 * Sets up process-wide services in onCreate, which runs before any page, and exposes the instance
 * through a static field. signOut depends on two of them: Hawk for the stored login keys and
 * ActivityUtils, initialised here, to switch to the login page and close the rest.
 */
package com.fennovel.hddparent;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.callback.EmptyCallback;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.tools.CrashHandler;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.helper.JPushHelper;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;

/**
 * 应用入口：初始化 Toast、Hawk、LoadSir、崩溃处理、Activity 记录、服务器地址和地图，并负责退出登录
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() already works for code run by the later init calls.
        instance = this;
        ToastUtil.init(this);
        Hawk.init(this).build();
        // LoadingCallback is the default, so every LoadSir registration starts on the loading page
        // until showSuccess is called.
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
        // CrashHandler 只能初始化一次（同一进程内再次创建 Application 时跳过）
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init();
        }
        ActivityUtils.init(this);
        ApiManager.init(this);
        SDKInitializer.initialize(this);
    }

    /**
     * 退出登录（服务器已注销登录后调用）：清除 token、refreshToken、userId（保留 phone、imei），
     * 清空内存中的账号信息，删除推送别名，打开登录页并关闭其他页面
     */
    public void signOut() {
        // Only these keys are deleted; other stored Hawk entries survive sign-out.
        Hawk.delete("token");
        Hawk.delete("refreshToken");
        Hawk.delete("userId");
        Information.getInfo().setAdminBean(null);
        Information.getInfo().setDeviceBean(null);
        Information.getInfo().setLatLng(null);
        // Incremented before use so this alias request carries a new sequence number.
        JPushHelper.retrySequence++;
        JPushHelper.JPushBean jPushBean = new JPushHelper.JPushBean();
        jPushBean.setAction(2);
        JPushHelper.getInstance().applyAlias(this, JPushHelper.retrySequence, jPushBean);
        // The login page is started before the others are finished, and finishing by class keeps
        // any login page open, including the new one.
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }
}
