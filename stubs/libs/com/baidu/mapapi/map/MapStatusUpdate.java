// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map's camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Made by MapStatusUpdateFactory; the map applies it to its current status.
 */
public final class MapStatusUpdate {

    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    float overlook = Float.NaN;
    float rotate = Float.NaN;
    LatLngBounds bounds;

    MapStatusUpdate() {
    }

    /** The status this update leads to from current, on a view of width x height pixels. */
    MapStatus applyTo(MapStatus current, int width, int height, float minZoom, float maxZoom) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            if (width > 0 && height > 0) {
                double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                z = (float) (Math.log(Math.min(width / dx, height / dy)) / Math.log(2));
            }
        }
        return new MapStatus(t, Math.max(minZoom, Math.min(maxZoom, z)),
                Float.isNaN(overlook) ? current.overlook : overlook, Float.isNaN(rotate) ? current.rotate : rotate);
    }
}
