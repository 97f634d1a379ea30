/*
 * Callbacks the device-selection presenter makes on its view: a lifecycle transformer for its
 * request, then either the loaded device list or an error code and message.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management.add.device;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface ISelectDeviceView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void showDeviceList(List<BindDeviceBean> bindDeviceBeans);

    void showLoadError(int errorCode, String errorMsg);
}
