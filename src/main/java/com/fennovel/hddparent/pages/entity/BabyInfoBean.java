/*
 * Read-only holder for a student's profile. Every field, sex included, is kept as a string exactly
 * as received.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 宝贝信息
 */
public class BabyInfoBean {
    /**
     * The real name and the nickname are separate fields and are read independently.
     */
    public String studentName;
    public String nickName;
    public String sex;
    /** 学生卡号码 */
    public String sim;
    /** 头像地址 */
    public String photoAddr;
    public String schoolName;
    public String className;

    public String getStudentName() {
        return studentName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getSim() {
        return sim;
    }

    public String getPhotoAddr() {
        return photoAddr;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassName() {
        return className;
    }
}
