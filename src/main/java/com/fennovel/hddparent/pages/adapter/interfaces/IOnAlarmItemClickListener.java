/*
 * Callback for a click on an alarm list item, giving its position and the AlarmBean at that
 * position.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.AlarmBean;

/**
 * 报警列表条目点击（SOS 条目）
 */
public interface IOnAlarmItemClickListener {

    void onAlarmItemClick(int position, AlarmBean alarmItem);
}
