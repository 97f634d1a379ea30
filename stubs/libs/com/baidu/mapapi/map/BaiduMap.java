// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map model behind a MapView, drawing nothing.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the overlays, the camera (map status), the map type and the listeners. The loaded callback
 * runs once on the main looper after the view is made. Every status update applies at once (there
 * is no animation) and then reports start, change and finish on the main looper; a drag with one
 * finger pans the map while scroll gestures are on and reports when the finger lifts; a tap hits
 * the topmost marker near it, else the map.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    final List<Overlay> overlays = new ArrayList<>();
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded;
    private MyLocationData locationData;
    private float lastX, lastY;
    private boolean dragged;

    private OnMapClickListener mapClickListener;
    private OnMapDrawFrameCallback drawFrameCallback;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
        handler.post(() -> {
            loaded = true;
            if (loadedCallback != null) loadedCallback.onMapLoaded();
        });
    }

    public void clear() {
        for (Overlay overlay : overlays) overlay.map = null;
        overlays.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Null until the map has loaded. */
    public Projection getProjection() {
        return loaded ? new Projection(status, view.getWidth(), view.getHeight()) : null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * The data is only stored and never read or drawn. The real map draws its location layer from
     * it once that layer is enabled.
     */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeTo(update.applyTo(status, view.getWidth(), view.getHeight(), MIN_ZOOM, MAX_ZOOM), 3);
    }

    /** Like setMapStatus: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * Each update gives a single onMapStatusChange call. The real map calls it repeatedly while
     * the camera moves.
     */
    private void changeTo(final MapStatus newStatus, final int reason) {
        status = newStatus;
        handler.post(() -> {
            if (statusChangeListener != null) {
                statusChangeListener.onMapStatusChangeStart(newStatus);
                statusChangeListener.onMapStatusChangeStart(newStatus, reason);
                statusChangeListener.onMapStatusChange(newStatus);
                statusChangeListener.onMapStatusChangeFinish(newStatus);
            }
            // Only the one-argument overload runs, once per status change, never per frame. The
            // overload with GL10 is never called, unlike the real map.
            if (drawFrameCallback != null) drawFrameCallback.onMapDrawFrame(newStatus);
        });
    }

    /** Touches on the map view: tell the touch listener, then pan or tap. */
    void onTouch(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger panning is handled. Pinch zoom, rotation and tilt gestures,
                // which the real map supports, do nothing here.
                if (uiSettings.isScrollGesturesEnabled() && event.getPointerCount() == 1) {
                    Point centre = new Point(Math.round(view.getWidth() / 2f - (event.getX() - lastX)),
                            Math.round(view.getHeight() / 2f - (event.getY() - lastY)));
                    LatLng target = new Projection(status, view.getWidth(), view.getHeight()).fromScreenLocation(centre);
                    status = new MapStatus(target, status.zoom, status.overlook, status.rotate);
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) changeTo(status, 1);
                else tap(event.getX(), event.getY());
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    private void tap(float x, float y) {
        Projection projection = new Projection(status, view.getWidth(), view.getHeight());
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && overlay.visible && markerClickListener != null) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= slop) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                    return;
                }
            }
        }
        // onMapPoiClick is never called here, because no base-map places exist to hit, unlike the
        // real map.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** Stops the callbacks still waiting on the main looper. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(MapStatus status);

        void onMapDrawFrame(GL10 gl, MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** reason: 1 gesture, 2 animation, 3 a status set by the app. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
