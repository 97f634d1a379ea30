/*
 * Sets or deletes the JPush alias for this device and retries some failures after a delay.
 * applyAlias stores each request under its sequence number in aliasCallbacks, then calls the push
 * SDK. The result comes back through onAliasOperatorResult, which removes the entry on success and
 * otherwise asks shouldRetry. For error codes 6002 and 6014 on a connected network, shouldRetry
 * posts the request to DelayHandler for 60 seconds. DelayHandler then reissues it under a new
 * sequence from the shared retrySequence counter. Both entry points store the application context,
 * which the connectivity check and the retry depend on.
 */
package com.fennovel.hddparent.tools.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushMessage;

import com.fennovel.push.PushSDK;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;

public class JPushHelper {

    @SuppressLint("StaticFieldLeak")
    public static JPushHelper instance;

    /**
     * Set by applyAlias and onAliasOperatorResult; shouldRetry and the delayed retry read it, and
     * each is reached only after one of those has run.
     */
    public Context context;
    /**
     * Pending requests keyed by sequence; an entry is removed only when a success result for its
     * sequence arrives.
     */
    public SparseArray<JPushBean> aliasCallbacks;
    /**
     * Static and starting at 1; each delayed retry increments it before use, so the first retry
     * uses sequence 2 and the next one 3.
     */
    public static int retrySequence = 1;
    public DelayHandler handler;

    public JPushHelper() {
        aliasCallbacks = new SparseArray<>();
        // Built without a looper argument, the handler binds to the looper of the thread that
        // constructs the helper, and delayed retries run there.
        handler = new DelayHandler(this);
    }

    public static JPushHelper getInstance() {
        if (instance == null) {
            synchronized (JPushHelper.class) {
                if (instance == null) {
                    instance = new JPushHelper();
                }
            }
        }
        return instance;
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface Action {
    }

    /**
     * 极光Alias回调
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        this.context = context.getApplicationContext();
        int sequence = jPushMessage.getSequence();
        JPushBean jPushBean = aliasCallbacks.get(sequence);
        // Results for sequences this helper never registered are ignored.
        if (jPushBean == null) {
            return;
        }
        // Error code 0 counts as success, and only then is the pending entry removed.
        if (jPushMessage.getErrorCode() == 0) {
            aliasCallbacks.remove(sequence);
            Log.d("JPushHelper", "设置Alias成功！");
            return;
        }
        if (!shouldRetry(jPushMessage.getErrorCode(), jPushBean)) {
            Log.d("JPushHelper", "errorCode" + jPushMessage.getErrorCode() + "无法设置Alia！");
            return;
        }
        Log.d("JPushHelper", "延迟60秒，重新设置Alias！");
    }

    /**
     * 申请Alias
     */
    public void applyAlias(Context context, int sequence, JPushBean jPushBean) {
        this.context = context.getApplicationContext();
        if (jPushBean == null) {
            return;
        }


        // The request is recorded before the SDK call, so the result callback can find it by
        // sequence.
        aliasCallbacks.put(sequence, jPushBean);
        // Any action other than 1 or 2 stays registered but sends nothing to the SDK.
        switch (jPushBean.action) {
            case 1: // 设置Alias
                PushSDK.JPush.setAlias(context, sequence, jPushBean.alias);
                break;
            case 2: // 删除Alias
                PushSDK.JPush.deleteAlias(context, sequence);
                break;
        }
    }

    /**
     * 判断是否需要重新申请Alias
     * 处理errorCode为6002 和6014 时，延时60s
     */
    public final boolean shouldRetry(int errorCode, JPushBean jPushBean) {
        // Without a connection no retry is scheduled, whatever the error code.
        if (!isConnected(context)) {
            return false;
        }
        if (errorCode == 6002 || errorCode == 6014) {
            Log.d("JPushHelper", "retry");
            if (jPushBean != null) {
                // what = 3 is the only code DelayHandler acts on; the bean rides in obj and is
                // resent after 60,000 ms.
                Message message = new Message();
                message.what = 3;
                message.obj = jPushBean;
                handler.sendMessageDelayed(message, 60000);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 检测当前网络是否连接可用
     */
    public final boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // From API 23 on, it returns true as soon as any network reports NET_CAPABILITY_VALIDATED.
        // Earlier versions rely on the active network's isConnected. A null ConnectivityManager
        // gives false on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Network[] networks = new Network[]{};
            if (cm != null) {
                networks = cm.getAllNetworks();
            }
            for (Network network : networks) {
                NetworkCapabilities nwc = null;
                if (cm != null) {
                    nwc = cm.getNetworkCapabilities(network);
                }
                if (nwc != null && nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                }
            }

        } else {
            NetworkInfo netInfo = null;
            if (cm != null) {
                netInfo = cm.getActiveNetworkInfo();
            }
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }


    public static class JPushBean {

        @Action
        public int action;
        public String alias;

        public void setAction(@Action int action) {
            this.action = action;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public String toString() {
            return "JPushBean{" +
                    "action" + action +
                    "alias" + alias +
                    '｝';
        }
    }


    /**
     * Holds the helper only weakly, so a queued retry message does not by itself keep the helper
     * reachable.
     */
    private static class DelayHandler extends Handler {

        public WeakReference<JPushHelper> helperRef;

        public DelayHandler(JPushHelper helper) {

            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            JPushHelper helper = helperRef.get();

            if (msg.what == 3) {
                // The fresh sequence means the retry's result is matched against the new entry,
                // not the failed one.
                ++retrySequence;
                JPushHelper.JPushBean jPushBean = (JPushHelper.JPushBean) msg.obj;
                helper.aliasCallbacks.put(retrySequence, jPushBean);
                helper.applyAlias(helper.context, retrySequence, jPushBean);
            }
        }
    }
}
