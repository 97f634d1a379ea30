// Stand-in for Baidu search (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocoding from the stand-in place list.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main looper. A point within 3 km of a known place gets the nearest place's
 * address and the places within 3 km; any other point gets RESULT_NOT_FOUND.
 */
public class GeoCoder {

    private static final double RANGE_METRES = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<PoiInfo> near = new ArrayList<>();
        // Only the fixed list from Places is searched here, unlike Baidu's GeoCoder, which sends
        // the point to Baidu's server and answers from its data.
        for (PoiInfo poi : Places.all()) {
            if (Places.distance(poi.location, option.location) <= RANGE_METRES) near.add(poi);
        }
        near.sort((a, b) -> Double.compare(Places.distance(a.location, option.location), Places.distance(b.location, option.location)));
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = near.get(0).address;
            result.poiList = near;
        }
        handler.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
