/*
 * Holds one day of a repeat cycle with three flags and passes it through a Parcel, where the four
 * fields travel as one string followed by three single bytes.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 重复周期里的一天。checked 当前勾选；enable 这一天还能再加时段；select 编辑前原本就选了这一天
 */
public class RepeatBean implements Parcelable {
    public String day;
    public boolean checked;
    public boolean enable;
    public boolean select;

    public RepeatBean() {
    }

    /**
     * Each boolean comes back from one byte, and any non-zero byte counts as true; the order day,
     * checked, enable, select must match writeToParcel exactly.
     */
    protected RepeatBean(Parcel in) {
        day = in.readString();
        checked = in.readByte() != 0;
        enable = in.readByte() != 0;
        select = in.readByte() != 0;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        // Booleans are written as one byte, 1 or 0, because the Parcel constructor decodes them
        // with != 0.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepeatBean> CREATOR = new Creator<RepeatBean>() {
        @Override
        public RepeatBean createFromParcel(Parcel in) {
            return new RepeatBean(in);
        }

        @Override
        public RepeatBean[] newArray(int size) {
            return new RepeatBean[size];
        }
    };
}
