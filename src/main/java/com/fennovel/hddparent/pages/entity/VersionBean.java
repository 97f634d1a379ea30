/*
 * Plain holder for the newest version reported by the server; all fields are public.
 */
package com.fennovel.hddparent.pages.entity;

/**
 * 服务器上的最新版本：版本号、版本名和安装包地址
 */
public class VersionBean {
    public int versionCode;
    public String versionName;
    public String url;
}
