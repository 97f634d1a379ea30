// Stand-in for Baidu location (com.baidu.location.LocationClient): hands on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * On start, takes the newest last-known fix of the GPS and network providers, converts it to BD-09
 * and gives it to every registered listener on the main looper. Without a fix (or without the
 * location permission) the listeners get latitude and longitude 0.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports one last-known fix, once. The real client keeps locating as set by its
     * LocationClientOption and flags a failure through the location type. Here a missing fix gives
     * plain zero coordinates instead.
     */
    public void start() {
        final BDLocation bdLocation = new BDLocation();
        Location fix = lastKnownFix();
        if (fix != null) {
            LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
            bdLocation.setLatitude(bd.latitude);
            bdLocation.setLongitude(bd.longitude);
            bdLocation.setRadius(fix.getAccuracy());
        }
        handler.post(() -> {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(bdLocation);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        return best;
    }
}
