/*
 * One bind request as received, with getters only. type tells whose request it is and status gives
 * its review state.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 绑定申请。type 1：别人申请绑定我管理的学生卡，等我审核；2：我自己的申请
 */
public class BindBean {
    public String id;
    /**
     * type is an int, while status is a string, so they are compared differently: type == 1 versus
     * "0".equals(status).
     */
    public int type;
    public String imei;
    /** 申请人手机号与称呼 */
    public String phone;
    public String applicantName;
    public String studentName;
    /** "0" 待审核，"2" 已拒绝 */
    public String status;
    public String createTime;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getImei() {
        return imei;
    }

    public String getPhone() {
        return phone;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
