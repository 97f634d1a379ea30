// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation.ScaleAnimation): scales a marker through the given factors.
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
