// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus): the camera of a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Centre, zoom level, tilt and rotation. A built status leaves unset parts as null / NaN, and
 * applying it keeps the map's current values for those.
 */
public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final float rotate;

    MapStatus(LatLng target, float zoom, float overlook, float rotate) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.rotate = rotate;
    }

    @Override
    public String toString() {
        return "target: " + target + " zoom: " + zoom + " overlook: " + overlook + " rotate: " + rotate;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN, overlook = Float.NaN, rotate = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, rotate);
        }
    }
}
