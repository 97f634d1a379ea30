/*
 * Holds a card's do-not-disturb settings: whether each day can take another period, and the
 * periods already set. The outer object is not Parcelable, but both nested types are, so a single
 * day or period can be handed to another screen. Each nested type writes its fields in
 * writeToParcel() and reads them back, in the same order, in its Parcel constructor, which CREATOR
 * calls.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 上课免打扰：dayList 为一周各天还能否再加时段，list 为已设的时段
 */
public class MobileDisturbBean {
    public List<DayListBean> dayList;
    public List<ListBean> list;

    public List<DayListBean> getDayList() {
        return dayList;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 一周中的一天，flag 为这一天还能再加时段 */
    public static class DayListBean implements Parcelable {
        public String day;
        public boolean flag;

        protected DayListBean(Parcel in) {
            day = in.readString();
            // The boolean travels as one byte: true is written as 1, false as 0, and any non-zero
            // byte reads back as true.
            flag = in.readByte() != 0;
        }

        public String getDay() {
            return day;
        }

        public boolean isFlag() {
            return flag;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(day);
            dest.writeByte((byte) (flag ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means the object holds no file descriptors.
            return 0;
        }

        public static final Creator<DayListBean> CREATOR = new Creator<DayListBean>() {
            @Override
            public DayListBean createFromParcel(Parcel in) {
                return new DayListBean(in);
            }

            @Override
            public DayListBean[] newArray(int size) {
                return new DayListBean[size];
            }
        };
    }

    /** 一个免打扰时段：time 为 "HH:mm-HH:mm"，days 用 "、" 分隔，indexs 为服务器上的时段编号 */
    public static class ListBean implements Parcelable {
        /**
         * Example period: time "08:00-11:30" splits at "-" into a start and an end, and days
         * splits at "、" into single days.
         */
        public String time;
        public String days;
        public String indexs;

        /**
         * Reads time, days and indexs in the order writeToParcel() writes them. All three are
         * strings, so reordering one side would swap their values without any error.
         */
        protected ListBean(Parcel in) {
            time = in.readString();
            days = in.readString();
            indexs = in.readString();
        }

        public String getTime() {
            return time;
        }

        public String getDays() {
            return days;
        }

        public String getIndexs() {
            return indexs;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(days);
            dest.writeString(indexs);
        }

        @Override
        public int describeContents() {
            // 0 means the object holds no file descriptors.
            return 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
