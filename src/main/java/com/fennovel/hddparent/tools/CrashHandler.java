/*
 * Installs a process-wide uncaught-exception filter that swallows a TimeoutException thrown on the
 * thread named FinalizerWatchdogDaemon and passes every other crash to the handler that was the
 * default before init ran.
 */
package com.fennovel.hddparent.tools;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeoutException;

/**
 * @Package: com.fennovel.hddparent.tools
 * @Description: 忽略FinalizerWatchdogDaemon线程的超时异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    private CrashHandler() {
    }

    public void init() {
        // The earlier default is captured before it is replaced, so crashes that are not swallowed
        // still reach it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        if ("FinalizerWatchdogDaemon".equals(t.getName()) && e instanceof TimeoutException) {
        } else {
            previousHandler.uncaughtException(t,e);
        }
    }

    private static class CrashHandlerHolder {
        public static final CrashHandler INSTANCE = new CrashHandler();
    }
}
