/*
 * Draws a footstep trail on a map and keeps the number of drawn footstep markers in step with a
 * playback position. The helper holds a copy of the footsteps, the markers it has added (oldest
 * first) and mIndex, the count of footsteps that should be visible. updateMarker advances one step
 * at a time, while refreshMarkers grows or trims the trail to mIndex in one batch. Each batch
 * reports every added or removed marker, and then its end, to an optional listener.
 */
package com.fennovel.hddparent.tools.helper;

import android.util.Log;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.baidu.Map;
import com.fennovel.baidu.byo.MyBitmapDescriptor;
import com.fennovel.baidu.byo.MyCameraUpdate;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.baidu.byo.MyMarker;
import com.fennovel.baidu.byo.MyMarkerOptions;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.FootstepsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MarkerToMapHelper {

    /**
     * Markers added by addMarker, oldest first; removeMarkers trims from the end of this list.
     */
    public List<MyMarker> markers;
    public List<FootstepsBean> footstepList;
    public Map<MapView> mMapView;
    /**
     * Number of footsteps meant to be visible, used as a 1-based position: updateMarker(3) shows
     * footstepList.get(2).
     */
    public int mIndex;

    public MyBitmapDescriptor markerIcon;

    public MarkerToMapHelper(Map<MapView> mapView) {
        this.mMapView = mapView;
        init();
    }

    /**
     * True only while onDragMarker or removeMarkers runs; an updateMarker call made meanwhile,
     * such as from a listener callback on the same thread, records the index without adding a
     * marker.
     */
    public boolean updating = false;

    /**
     * Copies the given list, or empties it on null; either way the tracked markers are forgotten
     * without touching the map, so the next onDragMarker rebuilds from the first footstep.
     */
    public void setFootsteps(List<FootstepsBean> footsteps) {
        if (footsteps != null) {
            footstepList = new ArrayList<>(footsteps);
        } else {
            footstepList.clear();
        }
        markers.clear();
    }

    /**
     * Start and end markers are not put in markers, so removeMarkers never takes them away; the
     * camera goes to the start point at zoom 15.
     */
    public void showStartAndEnd(FootstepsBean start, FootstepsBean end) {
        MyLatLng startPoint = new MyLatLng(start.getLat(), start.getLng());
        MyLatLng endPoint = new MyLatLng(end.getLat(), end.getLng());
        mMapView.addMarker(startPoint, R.drawable.icon_map_start);
        mMapView.addMarker(endPoint, R.drawable.icon_map_end);
        mMapView.setCenter(startPoint);
        MyCameraUpdate status = new MyCameraUpdate().target(startPoint).zoomTo(15f);
        mMapView.animateCamera(status);
    }

    public synchronized void updateMarker(int index) {
        // An index past the list is ignored, while an index equal to the size shows the last
        // footstep.
        if (index > footstepList.size()) return;
        mIndex = index;
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "updateMarkerBefore: index: %02d size:%02d", mIndex, markers.size()));
        if (!updating) {
            FootstepsBean foot = footstepList.get(index - 1);
            MyLatLng point = new MyLatLng(foot.getLat(), foot.getLng());
            addMarker(point);
            mMapView.moveTo(point);
        }
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "updateMarkerAfter: index: %02d size:%02d", mIndex, markers.size()));
    }

    public IOnAddMarkerListener addMarkerListener;

    public final synchronized void addMarker(MyLatLng point) {
        MyMarkerOptions option = new MyMarkerOptions().position(point).icon(markerIcon);
        option.mMarkerOptions.yOffset(-4);
        option.mMarkerOptions.zIndex(1);
        MyMarker marker = mMapView.addMarker(option);
        markers.add(marker);
    }

    public final void init() {
        mMapView.setOnMapLoadedListener(this::fitBounds);
        footstepList = new ArrayList<>();
        markers = new ArrayList<>();
        mIndex = 0;
        markerIcon = new MyBitmapDescriptor(R.drawable.icon_foot_step);
    }

    public final synchronized void onDragMarker() {
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "onDragMarkerBefore: index: %02d, size:%02d", mIndex, markers.size()));

        updating = true;
        // Adds the missing footsteps from markers.size() up to mIndex - 1: with 2 markers and
        // mIndex 5, footsteps 2, 3 and 4 are added, leaving 5 markers.
        for (int index = markers.size(); index < mIndex; index++) {
            FootstepsBean foot = footstepList.get(index);
            final MyLatLng point = new MyLatLng(foot.getLat(), foot.getLng());
            addMarker(point);
            if (addMarkerListener != null) {
                addMarkerListener.onMarkerProgress();
            }
        }
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "onDragMarkerAfter: index: %02d size:%02d", mIndex, markers.size()));
        updating = false;
        if (addMarkerListener != null) {
            addMarkerListener.onDragMarkerEnd();
        }
    }

    public void clearMarkers() {
        mMapView.clear();
        if (markers == null) {
            markers = new ArrayList<>();
        } else {
            markers.clear();
        }
    }

    /**
     * Clears updating, then grows the trail when mIndex exceeds the marker count and otherwise
     * trims it; with equal counts removeMarkers removes nothing but still fires
     * onRemoveMarkersEnd.
     */
    public synchronized void refreshMarkers() {
        updating = false;
        if (mIndex > markers.size()) {
            onDragMarker();
        } else {
            removeMarkers();
        }
    }

    public final synchronized void removeMarkers() {
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "removeMarkerBefore: index: %02d size:%02d", mIndex, markers.size()));

        updating = true;
        // Drop markers from the end until only mIndex of them remain
        int removeCount = markers.size() - mIndex;
        // Reversing puts the newest marker first so the iterator removes from the tail, and the
        // second reverse restores oldest-first order; 6 markers with mIndex 4 give removeCount 2,
        // and a zero or negative count leaves the loop at once.
        Collections.reverse(markers);
        Iterator<MyMarker> markerItr = markers.iterator();
        int removedCount = 0;
        while (markerItr.hasNext()) {
            if (removedCount >= removeCount) break;
            MyMarker marker = markerItr.next();
            // Takes the marker off the map as well as out of the list.
            marker.remove();
            markerItr.remove();
            removedCount++;
            if (addMarkerListener != null) {
                addMarkerListener.onMarkerProgress();
            }
        }
        Log.d("MarkerToMapHelper", String.format(Locale.CHINA, "removeMarkerAfter: index: %02d size:%02d", mIndex, markers.size()));

        Collections.reverse(markers);
        updating = false;
        if (addMarkerListener != null) {
            addMarkerListener.onRemoveMarkersEnd();
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setOnAddMarkerListener(IOnAddMarkerListener addMarkerListener) {
        this.addMarkerListener = addMarkerListener;
    }

    /**
     * Runs once the map has loaded and frames every footstep; an empty list leaves the map as it
     * is.
     */
    public final void fitBounds() {
        if (mMapView == null) return;
        if (footstepList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (FootstepsBean step : footstepList) {
                builder.include(new LatLng(step.getLat(), step.getLng()));
            }
            LatLngBounds bounds = builder.build();
            mMapView.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    public interface IOnAddMarkerListener {
        void onDragMarkerEnd();

        void onRemoveMarkersEnd();

        void onMarkerProgress();
    }
}
