/*
 * One weekday of the timetable: the day label and its course names, with list position giving the
 * period.
 */
package com.fennovel.hddparent.pages.entity;

import java.util.List;

/**
 * 课程表的一天：星期几与按节次排列的课程
 */
public class ClassScheduleBean {
    public String week;
    public List<String> courses;

    public String getWeek() {
        return week;
    }

    public List<String> getCourses() {
        return courses;
    }
}
