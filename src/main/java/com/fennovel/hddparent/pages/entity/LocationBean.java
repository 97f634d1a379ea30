/*
 * The latest state of a student card: its position in two coordinate systems, battery, online
 * status, time, and how the position was found. The GPS pair sits directly on the object, while
 * the Baidu pair is in the nested bd object.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 学生卡的最新位置与状态
 */
public class LocationBean {
    /** GPS 坐标 */
    public double latitude;
    public double longitude;
    /** 百度坐标 */
    public BdBean bd;
    /** 电量百分比 */
    public int battery;
    /** 1 离线 2 在线 其他 欠费 */
    public int status;
    public String studentName;
    /** yyyy-MM-dd HH:mm:ss */
    public String time;
    /** 1 GPS 2 WIFI 3 基站 */
    public int locationType;
    public String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public BdBean getBd() {
        return bd;
    }

    public int getBattery() {
        return battery;
    }

    public int getStatus() {
        return status;
    }

    public String getStudentName() {
        return studentName;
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

    /**
     * Uses lat/lng while the outer object uses latitude/longitude, so the two pairs are not
     * interchangeable by name.
     */
    public static class BdBean {
        public double lat;
        public double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
