/*
 * Shows centered toasts from any thread, with only one on screen at a time. init must run before
 * any show call. It keeps the application context through a weak reference and creates a Handler
 * on the main looper. Calls made off the main thread are posted to that Handler.
 */
package com.fennovel.hddparent.tools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {
    public static Toast mToast;
    public static Handler mHandler;
    public static WeakReference<Context>  contextRef;

    /**
     * Used by the posted runnable to store the new toast, so a later cancel() reaches it.
     */
    public static Toast setToast(Toast toast) {
        mToast = toast;
        return toast;
    }

    public static void cancel() {
        if (mToast != null) mToast.cancel();
    }

    public static void showResText( int resId) {
        // Looks up the string through the stored context, so init must have been called first.
        showToast(contextRef.get().getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void init(Context context) {
        contextRef =  new WeakReference<>(context.getApplicationContext());
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void showLong(final String message) {
        // Null or empty messages are ignored and show nothing.
        if (TextUtils.isEmpty(message)) return;
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showShort(final String message) {
        if (TextUtils.isEmpty(message)) return;
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast( final String message,final int duration) {
        // Cancels the previous toast so only one is on screen at a time; on the main thread, so the
        // toast a posted call made before is cancelled too.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            cancel();
            mToast = Toast.makeText(contextRef.get(), message, duration);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            // Toasts are built and shown on the main looper, so work from background threads is
            // posted there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancel();
                    setToast(Toast.makeText(contextRef.get(), message, duration));
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }             }
            );
        }
    }
}
