/*
 * Static helpers that convert between epoch milliseconds, Date, Calendar and strings built from
 * SimpleDateFormat patterns. Parsing goes from parseDate to parseTimeMillis, which returns -1 when
 * a string fails to parse; parseDate turns that into null. Formatting goes through formatDate or a
 * Calendar-based overload. Each call creates a new SimpleDateFormat with Locale.ENGLISH. The
 * getters return one calendar field. Some of them shift it so it can be used directly: getMonth
 * gives 1–12, and getWeekIndex gives an index into the weekday name arrays.
 */
package com.fennovel.hddparent.tools.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 与时间相关的工具类
 *
 */
public class DateUtil {


    /**
     * Index 0 is Sunday, matching getWeekIndex. weekdayNamesAlt uses the same order with the short
     * names.
     */
    public static final String[] weekdayNames = {
            "星期日" , "星期一", "星期二" , "星期三" , "星期四" , "星期五" , "星期六"
    };
    public static final String[] weekdayNamesAlt = {
            "周日" , "周一", "周二" , "周三" , "周四" , "周五" , "周六"
    };

    /*
        yyyy：年        4位
        MM： 月（必须大写） 2位（不足用0补齐）
        dd：日         2位
        HH：小时（24小时） 2位
        hh：小时（12小时） 2位
        mm：分         2位
        ss：秒         2位
        SSS：毫秒      3位
    **/

    /**
     * 获取当前时间
     */
    public static Calendar nowCalendar() {
        // Locale.ENGLISH fixes the calendar rules, such as the first day of the week, no matter
        // what the device locale is.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(System.currentTimeMillis());

        return calendar;
    }

    /**
     * 按 pattern 将日期字符串转为 Date，解析失败返回 null
     */
    public static Date parseDate(String pattern,@NonNull String dateStr) {
        long millis = parseTimeMillis(pattern,dateStr);
        if (millis == -1) {
            return null;
        }

        return dateFromMillis(millis);
    }

    public static long parseTimeMillis(String pattern,String dateStr) {
        // SimpleDateFormat is not thread-safe. A new instance per call lets these static methods
        // run on any thread, and the fixed English locale keeps month and day names the same on
        // every device.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When the parse fails, the exception is printed and date stays null, so the result is -1.
        return date != null ? date.getTime() : -1;
    }

    /**
     * 根据格式代码将日期转换为字符串
     */
    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * 获取日
     */
    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前日期之后的n天的calendar对象
     */
    public static Calendar calendarAfterDays(int days) {
        // Uses the default locale, unlike nowCalendar. add() carries into the month and year: day
        // 30 of a 31-day month plus 3 days gives day 2 of the next month. A negative count moves
        // back.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar;
    }

    /**
     * 获取月份
     */
    public static int getMonth(Calendar calendar) {
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Date 转换为 Calendar
     */
    public static Calendar calendarFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * 得到年份
     */
    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 格式化 calendar 按照 pattern 模式
     */
    public static String getDate(String pattern, Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // DateFormat.format(Object) accepts a Number, so the millisecond value is formatted
        // directly.
        return format.format(calendar.getTimeInMillis()) ;
    }

    /**
     * 格式化当前时间  按照 pattern 模式
     */
    public static String formatNow(String pattern){
        return formatMillis(pattern,System.currentTimeMillis());
    }

    /**
     * 格式化当前时间n天后的时间
     */
    public static String formatDateAfterDays(String pattern, int days) {
        return getDate(pattern, calendarAfterDays(days));
    }

    /**
     * 转换日期格式
     *
     * @param oldDatePattern 旧的日期格式
     * @param newDatePattern 新的日期格式
     * @param oldDateStr     旧的的日期字符串
     */
    public static String convertDateFormat(String oldDatePattern, String newDatePattern, String oldDateStr) {
        // 将旧的日期字符串转成日期对象
        Date date = parseDate(oldDatePattern,oldDateStr);
        // When parsing fails, the input string is returned unchanged rather than null.
        if (date == null) {
            Log.d("DateUtil", "convertDateStrToNewDateStr: 日期格式重新格式化失败");
            return oldDateStr;
        }

        // 将date转成字符串
        return formatDate(newDatePattern, date);
    }

    /**
     * 将毫秒转成Calendar
     */
    public static Calendar calendarFromMillis(long timeMillis){
        Date date =dateFromMillis(timeMillis);
        return   calendarFromDate(date);
    }

    public static Date dateFromMillis(long timeMillis){
        return new Date(timeMillis);
    }

    /**
     * 获取星期索引（周日为0）
     */
    public static int getWeekIndex(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For example, Monday is 2, which
        // becomes index 1, which is "星期一".
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 毫秒值按模式转成String
     * @param pattern 模式
     * @param timeMillis 毫秒值
     * @return   模式日期格式
     */
    public static String formatMillis(String pattern,long timeMillis){
        Date date =new Date(timeMillis);
        return formatDate(pattern,date);
    }


}
