/*
 * Describes a parent-defined circular danger zone, with its id, name, address, radius, centre and
 * map zoom, and passes it through a Parcel. Only the protected Parcel constructor is declared and
 * there are no setters, so the shown code builds instances through CREATOR, while the public
 * fields can still be assigned directly.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家长自定义的危险区域（圆形）
 */
public class SecurityBean implements Parcelable {
    public String geozoneId;
    public String geozoneName;
    public String address;
    /** 半径（米，整数） */
    public String radius;
    public double latitude;
    public double longitude;
    /** 地图缩放级别 */
    public int scale;

    /**
     * Read order must match writeToParcel: four strings, then latitude and longitude as doubles,
     * then scale as an int.
     */
    protected SecurityBean(Parcel in) {
        geozoneId = in.readString();
        geozoneName = in.readString();
        address = in.readString();
        radius = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        scale = in.readInt();
    }

    public String getGeozoneId() {
        return geozoneId;
    }

    public String getGeozoneName() {
        return geozoneName;
    }

    public String getAddress() {
        return address;
    }

    public String getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geozoneId);
        dest.writeString(geozoneName);
        dest.writeString(address);
        dest.writeString(radius);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // scale is written last as an int; a new field must be added at the same place in both
        // this method and the Parcel constructor.
        dest.writeInt(scale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecurityBean> CREATOR = new Creator<SecurityBean>() {
        @Override
        public SecurityBean createFromParcel(Parcel in) {
            return new SecurityBean(in);
        }

        @Override
        public SecurityBean[] newArray(int size) {
            return new SecurityBean[size];
        }
    };
}
