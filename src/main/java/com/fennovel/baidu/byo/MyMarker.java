/*
 * Wraps a Baidu Marker and caches its position as MyLatLng; mMarker must be assigned before any
 * method is called, and initMarker() then fills latLng.
 */
package com.fennovel.baidu.byo;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;

/**
 * 地图标记
 */
public class MyMarker {

    public Marker mMarker;
    public MyLatLng latLng;

    /** Takes the position from the wrapped marker. */
    public void initMarker() {
        if (mMarker.getPosition() != null) latLng = new MyLatLng(mMarker.getPosition());
    }

    public void setVisible(boolean visible) {
        mMarker.setVisible(visible);
    }

    public boolean isVisible() {
        return mMarker.isVisible();
    }

    /**
     * Updates the cached latLng along with the marker so the two stay in step.
     */
    public void setPosition(MyLatLng position) {
        latLng = position;
        mMarker.setPosition(position.mLatLng);
    }

    public void setExtraInfo(Bundle extraInfo) {
        mMarker.setExtraInfo(extraInfo);
    }

    public void remove() {
        mMarker.remove();
    }
}
