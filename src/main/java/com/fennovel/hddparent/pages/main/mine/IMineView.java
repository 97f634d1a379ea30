/*
 * Callbacks for the mine screen: the device list or its failure with a server code, a bare signal
 * that an unbind finished, and a general error report. bindLifecycle lets requests end with the
 * view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * “我的”页面视图：设备列表与解绑结果
 */
public interface IMineView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onDeviceListLoaded(List<DeviceBean> deviceBeans);

    void onDeviceListError(int code, String message);

    void onUnbound();

    void showError(int code, String message);
}
