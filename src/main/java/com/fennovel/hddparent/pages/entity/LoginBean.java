/*
 * Holds the login response: user id, access token and refresh token, read through getters only.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 登录结果
 */
public class LoginBean {
    public String userId;
    public String token;
    public String refreshToken;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
