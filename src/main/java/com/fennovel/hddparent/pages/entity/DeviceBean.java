/*
 * A bound card in the device list, holding its imei, name and avatar address. isAdd defaults to
 * false, so any item not explicitly flagged is a real card.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 已绑定的学生卡
 */
public class DeviceBean {
    /** 列表末尾“添加设备”卡片的标记，不来自服务器 */
    public boolean isAdd;
    public String imei;
    public String babyname;
    /** 头像地址 */
    public String headimg;

    public String getImei() {
        return imei;
    }

    public String getBabyname() {
        return babyname;
    }

    public String getHeadimg() {
        return headimg;
    }
}
