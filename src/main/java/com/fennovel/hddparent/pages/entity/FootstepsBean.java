package com.fennovel.hddparent.pages.entity;

/**
 * 足迹中的一个点（百度坐标）
 */
public class FootstepsBean {
    public double lat;
    public double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
