/*
 * Carries an SOS alarm's coordinates, push time and address as a Parcelable so another screen can
 * receive them.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SOS 报警的位置与时间，交给 SOS 详情页
 */
public class SOSBean implements Parcelable {
    /**
     * lat and lng stay 0.0 when an instance comes from the no-arg constructor and they are never
     * assigned.
     */
    public double lat;
    public double lng;
    public String pushTime;
    public String address;

    public SOSBean() {
    }

    /**
     * Two doubles come first, then two strings; reading in any order other than the one
     * writeToParcel uses would misread the bytes, so both methods must change together.
     */
    protected SOSBean(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        pushTime = in.readString();
        address = in.readString();
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(pushTime);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SOSBean> CREATOR = new Creator<SOSBean>() {
        @Override
        public SOSBean createFromParcel(Parcel in) {
            return new SOSBean(in);
        }

        @Override
        public SOSBean[] newArray(int size) {
            return new SOSBean[size];
        }
    };
}
