/*
 * Checks the map wrapper's rules under Robolectric: how location fixes update the location marker
 * and listener, that clearing the map rebuilds the location marker, and how map type codes become
 * BaiduMap types. Each test gets a fresh Map initialized on a fresh MapView through the instance
 * initializer.
 */
package com.fennovel.baidu;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.baidu.byo.MyMarker;
import com.fennovel.hddparent.pages.main.location.LocationJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    final Application app = RuntimeEnvironment.getApplication();
    final MapView view = new MapView(app);
    final Map<MapView> map = new Map<>();

    {
        // Runs for each test instance after the field initializers above, so initMap always
        // receives the view.
        map.initMap(app, view);
    }

    static BDLocation fix(double lat, double lng) {
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void zeroFixIsDroppedAndClearingRebuildsTheLocationMarker() {
        map.initLocationMarker(new View(app));
        MyMarker marker = map.getLocationMarker();
        assertFalse(marker.isVisible());
        List<MyLatLng> heard = new ArrayList<>();
        map.setOnLocationListener((latLng, address) -> heard.add(latLng));
        MyLocationListener listener = new MyLocationListener();
        listener.map = map;

        // A fix at 0,0 counts as no fix: nothing is stored, shown or reported.
        listener.onReceiveLocation(fix(0, 0));
        assertNull(map.getLastLocation());
        assertFalse(marker.isVisible());
        assertTrue(heard.isEmpty());

        LatLng here = new LatLng(22.54, 113.94);
        listener.onReceiveLocation(fix(here.latitude, here.longitude));
        assertTrue(marker.isVisible());
        assertEquals(here, marker.mMarker.getPosition());
        assertEquals(here, heard.get(0).mLatLng);

        // After clear, the location marker is a new object that keeps the last position. It is
        // drawn with z-index 2 and is the map's only overlay.
        map.clear();
        MyMarker rebuilt = map.getLocationMarker();
        assertNotSame(marker, rebuilt);
        assertEquals(here, rebuilt.mMarker.getPosition());
        assertTrue(rebuilt.isVisible());
        assertEquals(2, rebuilt.mMarker.getZIndex());
        assertEquals(1, LocationJobsTest.overlays(view.getMap()).size());
    }

    @Test
    public void mapTypeOneIsNormalTwoSatelliteOthersKeepIt() {
        map.setMapType(2);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, view.getMap().getMapType());
        // 0 is neither known code, so the satellite type set before stays.
        map.setMapType(0);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, view.getMap().getMapType());
        map.setMapType(1);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, view.getMap().getMapType());
    }
}
