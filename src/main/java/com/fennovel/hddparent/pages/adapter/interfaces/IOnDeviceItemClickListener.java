/*
 * Callback for a click on a device list item, giving its position and the DeviceBean.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.DeviceBean;

/**
 * 设备列表条目点击。
 */
public interface IOnDeviceItemClickListener {
    void onItemClick(int position, DeviceBean device);
}
