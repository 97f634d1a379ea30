/*
 * A member bound to a card, with getters only.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 绑定了学生卡的成员：手机号、与宝贝的关系（申请绑定时填的称呼，可为空），isAdmin 为 "1" 时是管理员
 */
public class MemberBean {
    public String phone;
    public String relationship;
    public String isAdmin;

    public String getPhone() {
        return phone;
    }

    public String getRelationship() {
        return relationship;
    }

    /**
     * The admin flag is compared as a string, so null or any value other than "1" means not admin.
     */
    public boolean isAdmin() {
        return "1".equals(isAdmin);
    }
}
