/*
 * One point of a card's track, with its time, how the position was found, and its address.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 足迹中的一个点（百度坐标）
 */
public class FootstepsBean {
    /**
     * lat and lng are primitives, so a point whose coordinates are never set reads as 0.0, 0.0.
     */
    public double lat;
    public double lng;
    /** yyyy-MM-dd HH:mm:ss */
    public String time;
    /** 1 GPS 2 WIFI 3 基站 */
    public int locationType;
    public String address;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getTime() {
        return time;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }
}
