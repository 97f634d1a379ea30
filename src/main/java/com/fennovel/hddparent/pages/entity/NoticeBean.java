/*
 * A school notice or homework item that can be passed between screens as a Parcelable. Seven
 * strings are written and read in one fixed order. The list-only fields are left out, so a copy
 * rebuilt from a Parcel has id and type null and read false.
 */
package com.fennovel.hddparent.pages.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学校通知或作业
 */
public class NoticeBean implements Parcelable {
    public String title;
    public String courseName;
    public String teacherName;
    public String createTime;
    public String content;
    public String className;
    /** 图片地址，逗号分隔 */
    public String photoAddr;
    /** 列表接口带回的 id、类型（homework 为作业）和是否已读，不随 Parcel 传递 */
    public String id;
    public String type;
    public boolean read;

    /**
     * The read order must equal the write order in writeToParcel(). Since every field is a string,
     * a mismatch would quietly swap values such as title and content.
     */
    protected NoticeBean(Parcel in) {
        title = in.readString();
        courseName = in.readString();
        teacherName = in.readString();
        createTime = in.readString();
        content = in.readString();
        className = in.readString();
        photoAddr = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the comma-separated string unsplit; for example, "a.jpg,b.jpg" holds two images.
     */
    public String getPhotoAddr() {
        return photoAddr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(courseName);
        dest.writeString(teacherName);
        dest.writeString(createTime);
        dest.writeString(content);
        dest.writeString(className);
        dest.writeString(photoAddr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
