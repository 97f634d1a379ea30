/*
 * Callback that carries the position, the alarm type and the new status after a setting switch is
 * toggled.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

/**
 * 告警消息设置：开关被用户切换。
 */
public interface IOnAlarmMessageSettingItemClickListener {
    void onAlarmSettingChanged(int position, String alarmType, boolean alarmStatus);
}
