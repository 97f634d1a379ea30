/*
 * One alarm type's push switch. alarmStatus is the only mutable field.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 一种报警的推送开关，alarmStatus 1 开 0 关
 */
public class AlarmSettingBean {
    public String alarmType;
    /** 报警名称，列表上显示 */
    public String alarmName;
    public int alarmStatus;

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * Changes only this object; nothing is sent from here.
     */
    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
