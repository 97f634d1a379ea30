/*
 * Runs MarkerToMapHelper.refreshMarkers off the UI thread on one shared background thread.
 * getInstance lazily creates the single manager, whose constructor starts a HandlerThread and
 * binds a Handler to its looper with this object as the callback. enqueueMarker posts a helper,
 * and handleMessage runs queued helpers one at a time in the order they were sent.
 */
package com.fennovel.hddparent.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fennovel.hddparent.tools.helper.MarkerToMapHelper;

public class HandlerThreadManager implements Handler.Callback {

    public static HandlerThreadManager instance;
    public HandlerThread handlerThread;
    public Handler handler;

    public HandlerThreadManager() {
        handlerThread = new HandlerThread("trackPointThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public static HandlerThreadManager getInstance() {
        if (instance == null) {
            synchronized (HandlerThreadManager.class) {
                if (instance == null) {
                    instance = new HandlerThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 放置到后台线程队列中处理
     */
    public void enqueueMarker(MarkerToMapHelper markerToMapHelper) {
        Message message = new Message();
        message.what = 0;
        message.obj = markerToMapHelper;
        handler.sendMessage(message);
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        Object obj = msg.obj;
        // Messages whose obj is not a MarkerToMapHelper are passed over without work.
        if (obj instanceof MarkerToMapHelper) {
            ((MarkerToMapHelper)msg.obj).refreshMarkers();
        }
        // Returning false lets the Handler also run its own handleMessage, which the plain Handler
        // created here leaves empty.
        return false;
    }
}
