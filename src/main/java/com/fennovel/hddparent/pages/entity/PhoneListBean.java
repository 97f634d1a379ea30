/*
 * Plain holder for one dialable card number and its name; the fields are public and are read
 * through getters.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 可拨打的学生卡号码（拨号列表一项）
 */
public class PhoneListBean {
    public String name;
    public String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
