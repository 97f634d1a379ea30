// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): an icon at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    Animation animation;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** The stand-in draws nothing, so the animation is only kept. */
    public void startAnimation() {
    }
}
