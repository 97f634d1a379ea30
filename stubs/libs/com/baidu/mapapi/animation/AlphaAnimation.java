// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation.AlphaAnimation): fades a marker through the given alphas.
package com.baidu.mapapi.animation;

public class AlphaAnimation extends Animation {

    final float[] alphas;

    public AlphaAnimation(float... alphas) {
        this.alphas = alphas;
    }
}
