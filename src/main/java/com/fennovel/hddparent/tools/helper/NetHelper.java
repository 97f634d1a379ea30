/*
 * Reports network connectivity changes to one optional listener as a single available flag.
 * register and unregister choose the same mechanism by API level. Before Lollipop they use a
 * connectivity broadcast receiver, and from Lollipop on a ConnectivityManager network callback. So
 * they should be called in pairs on the same helper.
 */
package com.fennovel.hddparent.tools.helper;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class NetHelper {
    public Context mContext;
    public IOnNetworkChangeListener networkChangeListener;
    public NetworkChangeReceiver networkReceiver;
    public ConnectivityManager connectivityManager;
    /**
     * Networks the callback reported available and not yet lost; losing one while another remains
     * is not going offline.
     */
    public Set<Network> networks = new HashSet<>();

    public NetHelper(@NonNull Context mContext) {
        this.mContext = mContext;
        // May be null, in which case the register and unregister methods do nothing on Lollipop
        // and later.
        this.connectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            registerBroadcastReceiver();
        } else {
            registerNetworkCallback();
        }
    }

    public final void registerBroadcastReceiver() {
        // Reuses the receiver left by an earlier registration, if any.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(networkReceiver, filter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void registerNetworkCallback() {
        if (connectivityManager != null) {
            // Emptied first because the new registration reports the currently available networks
            // again through onAvailable.
            networks.clear();
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Reports online for each new network, even when another one was already available.
            networks.add(network);
            if (networkChangeListener != null) {
                networkChangeListener.onNetworkChanged(true);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            networks.remove(network);
            if (networkChangeListener != null) {
                // Offline only when the last tracked network is lost: with Wi-Fi and mobile both
                // up, losing Wi-Fi still reports true.
                networkChangeListener.onNetworkChanged(!networks.isEmpty());
            }
        }
    };

    public void unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unregisterBroadcastReceiver();
        } else {
            unregisterNetworkCallback();
        }
    }

    public final void unregisterBroadcastReceiver() {
        if (networkReceiver != null) {
            mContext.unregisterReceiver(networkReceiver);
            // Cleared so a second unregister does nothing and the next register builds a fresh
            // receiver.
            networkReceiver = null;
        }
    }

    public void setOnNetworkChangeListener(IOnNetworkChangeListener listener) {
        this.networkChangeListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void unregisterNetworkCallback() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // No active network, or one that is not available, counts as offline, as does a
                // missing ConnectivityManager.
                if (info != null && info.isAvailable()) {
                    if (networkChangeListener != null) {
                        networkChangeListener.onNetworkChanged(true);
                    }
                } else {
                    if (networkChangeListener != null) {
                        networkChangeListener.onNetworkChanged(false);
                    }
                }
            } else {
                if (networkChangeListener != null) {
                    networkChangeListener.onNetworkChanged(false);
                }
            }
        }
    }

    public interface IOnNetworkChangeListener {
        void onNetworkChanged(boolean available);
    }
}
