/*
 * Callback given the clicked marker as MyMarker, returning a boolean.
 */
package com.fennovel.baidu.listener;

import com.fennovel.baidu.byo.MyMarker;

/**
 * 标记点击监听
 */
public interface JimiOnMarkerClickListener {

    boolean onMarkerClick(MyMarker marker);
}
