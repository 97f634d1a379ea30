// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): Web-Mercator pixels of the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between coordinates and pixels of the map view, for the status the map had when this
 * projection was taken. The world is 256 x 2^zoom pixels wide; the target sits in the view's centre.
 */
public class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldX(double lng) {
        return (lng + 180) / 360 * 256;
    }

    static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = Math.pow(2, status.zoom);
        double x = (worldX(latLng.longitude) - worldX(status.target.longitude)) * scale + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(status.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, status.zoom);
        double x = worldX(status.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(status.target.latitude) + (point.y - height / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
        return new LatLng(lat, x / 256 * 360 - 180);
    }
}
