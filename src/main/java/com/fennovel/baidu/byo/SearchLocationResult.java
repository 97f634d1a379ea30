/*
 * One search suggestion: its key text, address and coordinate.
 */
package com.fennovel.baidu.byo;

/**
 * 搜索建议结果
 */
public class SearchLocationResult {

    public String key;
    public String address;
    public MyLatLng latLng;
}
