// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker icon; the stand-in draws nothing.
package com.baidu.mapapi.map;

/**
 * Remembers where the icon came from: a drawable resource id or a view.
 */
public final class BitmapDescriptor {

    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
