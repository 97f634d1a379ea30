/*
 * Keeps a static list of live activities, ordered from oldest to most recently created or resumed,
 * fed by lifecycle callbacks that init() registers. The start methods launch from the top
 * unfinished activity and fall back to the Application with a new-task flag; the finish methods
 * walk a copy of the list. init must have run before startActivity can fall back to sApplication.
 */
package com.fennovel.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Activity 跳转与关闭工具。init(Application) 注册生命周期回调，记录打开中的 Activity，
 * 最近创建或回到前台的在栈顶。
 */
public final class ActivityUtils {

    public static Application sApplication;
    /**
     * The last element is the top; each activity appears at most once because moveToTop removes it
     * before appending.
     */
    public static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming an activity that comes back from the background moves it to the top again.
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing on destroy keeps the static list from holding destroyed activities.
            ACTIVITIES.remove(activity);
        }
    };

    private ActivityUtils() {
    }

    /**
     * 由 Application.onCreate 调用一次，开始记录 Activity
     */
    public static void init(Application application) {
        // A repeated init first unregisters the old callbacks and clears the list, so entries are
        // not duplicated.
        if (sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        ACTIVITIES.clear();
        sApplication = application;
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static void moveToTop(Activity activity) {
        // Remove, then append: e.g. with the list [A, B], resuming A gives [B, A].
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    /**
     * 栈顶未结束的 Activity，没有时返回 null
     */
    public static Activity getTopActivity() {
        // Walks from the top down and skips activities already finishing; e.g. with [A, B] and B
        // finishing, A is returned.
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 打开指定 Activity
     */
    public static void startActivity(Class<? extends Activity> cls) {
        Context context = getTopActivity() != null ? getTopActivity() : sApplication;
        startActivity(new Intent(context, cls));
    }

    /**
     * 从栈顶 Activity 打开 intent；没有 Activity 时从 Application 以新任务打开
     */
    public static void startActivity(Intent intent) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sApplication.startActivity(intent);
        }
    }

    /**
     * 关闭该类的全部 Activity
     */
    public static void finishActivity(Class<? extends Activity> cls) {
        // Iterates over a copy so that removals by the lifecycle callbacks cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭除该类以外的全部 Activity
     */
    public static void finishOtherActivities(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭全部 Activity
     */
    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
