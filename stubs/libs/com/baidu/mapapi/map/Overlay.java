// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stays in its map's overlay list until removed or until the map is cleared.
 */
public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
