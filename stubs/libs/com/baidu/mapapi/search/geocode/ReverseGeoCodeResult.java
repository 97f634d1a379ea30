// Stand-in for Baidu search (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the address at a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    String address;
    LatLng location;
    List<PoiInfo> poiList;

    /** The address of the nearest place; null with an error. */
    public String getAddress() {
        return address;
    }

    /** The point that was looked up. */
    public LatLng getLocation() {
        return location;
    }

    /** The places near the point, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
