// Stand-in for LoadSir 1.3.x (com.kingja.loadsir.core.LoadService): switches a registered target between its content and state pages.
package com.kingja.loadsir.core;

import android.os.Handler;
import android.os.Looper;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

/**
 * Returned by {@link LoadSir#register}. Calls from other threads are moved to the main thread.
 */
public class LoadService {

    private final LoadLayout loadLayout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadLayout.show(callback);
        } else {
            mainHandler.post(() -> loadLayout.show(callback));
        }
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    /** The frame that took the target's place. */
    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    /** Lets the caller change the views of one state page of this target. */
    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(loadLayout.getContext(), loadLayout.getPage(callback));
        return this;
    }
}
