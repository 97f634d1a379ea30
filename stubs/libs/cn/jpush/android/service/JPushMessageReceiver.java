// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): base of the app's receiver of alias results.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Declare a subclass in the manifest with an intent filter for
 * {@link JPushInterface#ACTION_RECEIVE_MESSAGE}; alias results arrive in
 * {@link #onAliasOperatorResult}.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Any intent with this action is read as an alias result, whereas the real JPush receiver also
     * dispatches tag, custom-message and notification callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message != null) {
            onAliasOperatorResult(context, message);
        }
    }

    /** Result of setAlias or deleteAlias. */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
