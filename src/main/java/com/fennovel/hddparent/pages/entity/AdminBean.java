/*
 * Holds the current user's role data for one student card; every value, counts included, is kept
 * as a string.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 当前用户在一张学生卡上的身份：是否管理员、待审核的绑定申请数、未读通知数
 */
public class AdminBean {
    /** "1" 为管理员 */
    public String isAdmin;
    /**
     * Number of pending bind requests, as text; it must be parsed before any arithmetic.
     */
    public String unauditedTotal;
    public String unreadNoticeCount;

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getUnauditedTotal() {
        return unauditedTotal;
    }

    public void setUnreadNoticeCount(String unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }
}
