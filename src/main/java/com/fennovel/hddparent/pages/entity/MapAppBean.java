/*
 * Has only a full constructor. NavigationDialog shows name and iconRes on each row and returns the
 * whole bean on selection.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 可用于导航的地图应用，id 1 谷歌 2 百度 3 高德 4 腾讯
 */
public class MapAppBean {
    public String name;
    public int iconRes;
    public int id;

    public MapAppBean(String name, int iconRes, int id) {
        this.name = name;
        this.iconRes = iconRes;
        this.id = id;
    }
}
