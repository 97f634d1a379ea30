/*
 * Turns an alarm list's push times into the strings the time axis needs: a group title per date
 * and an HH:mm time. part splits a push time at spaces, giving the date at index 0 and the clock
 * time at index 1. getTitle compares the date with today and yesterday in the device's default
 * time zone, and getTime shortens the clock time. Positions refer to the list given to setList, so
 * it has to be the list the adapter shows.
 */
package com.fennovel.hddparent.pages.adapter.decoration;

import android.content.Context;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.AlarmBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 从告警列表的推送时间（"yyyy-MM-dd HH:mm:ss"）取时间轴的分组标题（日期，今天/昨天用文字）和时间（HH:mm）。
 * 位置越界时返回空串。
 */
public class TimeAxisHelper {

    public Context mContext;
    public List<AlarmBean> list = new ArrayList<>();

    public TimeAxisHelper(Context context) {
        mContext = context;
    }

    public void setList(List<AlarmBean> list) {
        // Null becomes an empty list, so every lookup returns an empty string.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public String getTitle(int position) {
        String date = part(position, 0);
        // The fixed English locale keeps the formatted digits in the same form as the push time
        // string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // An empty date (from a missing push time) matches neither today nor yesterday, so the
        // title comes back empty.
        if (date.equals(format.format(calendar.getTime()))) {
            return mContext.getString(R.string.time_axis_today);
        }
        // Stepping back one day with Calendar crosses month and year boundaries correctly.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (date.equals(format.format(calendar.getTime()))) {
            return mContext.getString(R.string.time_axis_yesterday);
        }
        return date;
    }

    public String getTime(int position) {
        String time = part(position, 1);
        // Keeps the first five characters, so "14:05:33" becomes "14:05"; shorter strings are
        // returned unchanged.
        return time.length() > 5 ? time.substring(0, 5) : time;
    }

    /**
     * 告警类型，如 "in"、"out"。
     */
    public String getType(int position) {
        if (position < 0 || position >= list.size() || list.get(position).getAlarmType() == null) {
            return "";
        }
        return list.get(position).getAlarmType();
    }

    /**
     * 推送时间按空格分开后的第 index 段。
     */
    public final String part(int position, int index) {
        if (position < 0 || position >= list.size() || list.get(position).getPushTime() == null) {
            return "";
        }
        // The split is on a single space, so two spaces in a row give an empty part; trim only
        // removes spaces at the ends.
        String[] parts = list.get(position).getPushTime().trim().split(" ");
        // An index past the last part, for example 1 for a time with no space, gives an empty
        // string.
        return index < parts.length ? parts[index] : "";
    }
}
