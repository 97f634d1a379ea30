// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics server; events are written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics events, logged under the tag "MobclickAgent".
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** A custom event with its attributes. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    /** The signed-in account. */
    public static void onProfileSignIn(String puid) {
        Log.i(TAG, "sign in " + puid);
    }
}
