/*
 * A school geofence passed between screens as a Parcelable. For a circle, latitude, longitude and
 * radius describe it; for any other type, point lists the polygon's vertices. Each vertex is a
 * PointBean, itself Parcelable, so the list is written with writeTypedList() and rebuilt with
 * createTypedArrayList(). scale travels along for the map view. Reading and writing follow one
 * fixed field order.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学校围栏：type "circle" 为圆（中心与半径），否则为多边形（point 各顶点）
 */
public class FenceBean implements Parcelable {
    public String geozoneName;
    public String address;
    public String type;
    /** 半径（米，整数） */
    public String radius;
    /** 地图缩放级别 */
    public int scale;
    public double latitude;
    public double longitude;
    public List<PointBean> point;

    /**
     * Reads fields in exactly the order writeToParcel() writes them: four strings, one int, two
     * doubles, then the vertex list. Changing the order on one side only shifts every later field.
     */
    protected FenceBean(Parcel in) {
        geozoneName = in.readString();
        address = in.readString();
        type = in.readString();
        radius = in.readString();
        scale = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Vertices are rebuilt through PointBean.CREATOR; a list written as null comes back as
        // null.
        point = in.createTypedArrayList(PointBean.CREATOR);
    }

    public String getGeozoneName() {
        return geozoneName;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getRadius() {
        return radius;
    }

    public int getScale() {
        return scale;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<PointBean> getPoint() {
        return point;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geozoneName);
        dest.writeString(address);
        dest.writeString(type);
        dest.writeString(radius);
        dest.writeInt(scale);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Each vertex is written by its own writeToParcel(), which is the layout PointBean.CREATOR
        // expects back.
        dest.writeTypedList(point);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild FenceBean instances from a
     * Parcel.
     */
    public static final Creator<FenceBean> CREATOR = new Creator<FenceBean>() {
        @Override
        public FenceBean createFromParcel(Parcel in) {
            return new FenceBean(in);
        }

        @Override
        public FenceBean[] newArray(int size) {
            return new FenceBean[size];
        }
    };

    /** 多边形顶点（百度坐标） */
    public static class PointBean implements Parcelable {
        public double latitude;
        public double longitude;

        /**
         * Reads latitude and then longitude, matching the order in PointBean.writeToParcel().
         */
        protected PointBean(Parcel in) {
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PointBean> CREATOR = new Creator<PointBean>() {
            @Override
            public PointBean createFromParcel(Parcel in) {
                return new PointBean(in);
            }

            @Override
            public PointBean[] newArray(int size) {
                return new PointBean[size];
            }
        };
    }
}
