/*
 * One alarm for a student card, read through plain getters. The alarm position is held in the
 * nested bd object.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 安全提醒（报警）一条。alarmType："1" SOS，"in"/"out" 进出围栏，"riskPointAlarm" 危险区域，其余见提醒列表
 */
public class AlarmBean {
    public String alarmType;
    public String imei;
    public String address;
    public String studentName;
    public String pushTime;
    /** 报警位置（百度坐标） */
    public BdBean bd;

    public String getAlarmType() {
        return alarmType;
    }

    public String getImei() {
        return imei;
    }

    public String getAddress() {
        return address;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getPushTime() {
        return pushTime;
    }

    public BdBean getBd() {
        return bd;
    }

    /**
     * Holds the alarm coordinates as primitive doubles, so values that are never set read as 0.0
     * rather than null.
     */
    public static class BdBean {
        public double latitude;
        public double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
