// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): which gestures the map view follows.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean rotateGestures = true;
    private boolean overlookingGestures = true;
    private boolean scrollGestures = true;

    UiSettings() {
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    /** Whether dragging with one finger pans the map. */
    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
