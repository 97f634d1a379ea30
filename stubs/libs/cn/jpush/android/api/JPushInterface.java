// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server; alias operations succeed and report back by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Alias operations. Each one succeeds and its result reaches the app's
 * {@link cn.jpush.android.service.JPushMessageReceiver} later, through a broadcast with
 * {@link #ACTION_RECEIVE_MESSAGE} sent to the app's own package.
 */
public class JPushInterface {

    /** Action the app's JPushMessageReceiver listens to in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Extra holding the {@link JPushMessage}. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";

    private static final String TAG = "JPushInterface";

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
        report(context, new JPushMessage(sequence, alias, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias " + sequence);
        report(context, new JPushMessage(sequence, null, 0));
    }

    /**
     * Both alias operations reach here at once, so the broadcast is sent during the call itself;
     * JPush answers only after a round trip to its server.
     */
    static void report(Context context, JPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
