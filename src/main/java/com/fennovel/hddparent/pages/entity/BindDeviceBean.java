/*
 * A student card that can be assigned to a member. It is Parcelable so it can be passed between
 * screens. The Parcel constructor and writeToParcel() handle imei, babyname and headimg in the
 * same order, and must keep doing so.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 管理员名下、可以分配给成员的学生卡
 */
public class BindDeviceBean implements Parcelable {
    public String imei;
    public String babyname;
    public String headimg;

    /**
     * Only CREATOR calls this. It reads the three strings in the order they were written; a field
     * added on one side must be added at the same position on the other.
     */
    protected BindDeviceBean(Parcel in) {
        imei = in.readString();
        babyname = in.readString();
        headimg = in.readString();
    }

    public String getImei() {
        return imei;
    }

    public String getBabyname() {
        return babyname;
    }

    public String getHeadimg() {
        return headimg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(babyname);
        dest.writeString(headimg);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    public static final Creator<BindDeviceBean> CREATOR = new Creator<BindDeviceBean>() {
        @Override
        public BindDeviceBean createFromParcel(Parcel in) {
            return new BindDeviceBean(in);
        }

        @Override
        public BindDeviceBean[] newArray(int size) {
            return new BindDeviceBean[size];
        }
    };
}
