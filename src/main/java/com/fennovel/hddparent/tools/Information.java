/*
 * Holds the signed-in admin record, the current map location and the selected device in one
 * process-wide object, reached through the lazily created getInfo instance. The derived getters
 * treat a missing admin record as no admin rights and a zero count rather than failing.
 */
package com.fennovel.hddparent.tools;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.pages.entity.DeviceBean;

public class Information {

    public static Information instance;

    public AdminBean adminBean;

    public LatLng latLng;

    public DeviceBean deviceBean;

    public static Information getInfo(){
        if (instance == null){
            synchronized (Information.class){
                if (instance == null){
                    instance = new Information();
                }
            }
        }
        return instance;
    }

    /**
     * 更新未读消息数
     * @param count 未读消息数
     */
    public void updateUnreadNoticeCount(int count) {
        // Before an admin record is set, the count update is dropped.
        if (adminBean != null) {
            adminBean.setUnreadNoticeCount(String.valueOf(count));
        }
    }

    public AdminBean getAdminBean(){
        return adminBean;
    }

    public LatLng getLatLng(){
        return latLng;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setAdminBean(AdminBean adminBean){
        this.adminBean = adminBean;
    }

    public int getUnauditedCount() {
        int count = 0;
        if (adminBean != null) {
            String total = adminBean.getUnauditedTotal();
            // A null or empty total gives 0; a stored "3" gives 3.
            if (!TextUtils.isEmpty(total)) {
                count = Integer.parseInt(total);
            }
        }
        return count;
    }

    public boolean isAdmin() {
        // Only the exact string "1" grants admin; null, "0" or any other value does not.
        return adminBean != null && TextUtils.equals(adminBean.getIsAdmin(), "1");
    }

    public void setLatLng(LatLng latLng){
        this.latLng = latLng;
    }

}
