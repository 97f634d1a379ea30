package com.fennovel.hddparent.pages.device;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 学生卡列表页面视图
 */
public interface IDeviceListView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onDeviceListLoaded(List<DeviceBean> deviceBeans);

    void onDeviceListError(int code, String message);
}
