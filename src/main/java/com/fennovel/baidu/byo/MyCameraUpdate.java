/*
 * Builds a Baidu MapStatusUpdate from a target, a zoom level or both; each setter stores its value
 * and rebuilds mMapStatusUpdate, so the latest call sets what the update holds.
 */
package com.fennovel.baidu.byo;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * 地图视角变化: a target, a zoom level or both.
 */
public class MyCameraUpdate {

    public MapStatusUpdate mMapStatusUpdate;
    public MyLatLng target;
    public Float zoom;

    public MyCameraUpdate target(MyLatLng latLng) {
        target = latLng;
        return update();
    }

    public MyCameraUpdate zoomTo(float zoom) {
        this.zoom = zoom;
        return update();
    }

    /**
     * Picks the factory by which fields are set: target alone gives newLatLng, zoom alone gives
     * zoomTo, and both give newLatLngZoom, e.g. target(p).zoomTo(15f) ends with newLatLngZoom(p,
     * 15).
     */
    private MyCameraUpdate update() {
        if (target == null) {
            mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        } else if (zoom == null) {
            mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(target.mLatLng);
        } else {
            mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(target.mLatLng, zoom);
        }
        return this;
    }
}
