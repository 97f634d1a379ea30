/*
 * Display callbacks for a device location screen: the device's position, navigation choices,
 * battery, name, fix time, fix type and address, online status, error messages, loading state and
 * a list of phone numbers to call. bindLifecycle returns an RxLifecycle transformer so that
 * streams built against this view can be tied to its lifecycle. LocationFragment below implements
 * every method.
 */
package com.fennovel.hddparent.pages.main.location;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.LocationBean;
import com.fennovel.hddparent.pages.entity.PhoneListBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface ILocationView extends BaseView {

    /**
     * 获取定位信息成功
     */
    void showLocation(LocationBean locationBean, boolean located);

    /**
     * 显示导航弹出框
     */
    void showNavigationDialog(LatLng latLng);

    /**
     * 设备信息 电量
     */
    void showBattery(int percent, String electric);

    /**
     * 显示通知的状态
     */
    void showStatus(int status);

    /**
     * 设备信息 名称
     */
    void showName(String name);

    /**
     * 显示定位时间
     */
    void showTime(String time);

    /**
     * 定位数据异常返回
     */
    void showError(int code, String msg, boolean located);

    /**
     * 绑定生命周期
     */
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 显示定位类型
     */
    void showLocationType(int type, String locationAddress);

    /**
     * 显示刷新弹窗出错信息
     */
    void showRefreshError(int errorCode, String errorMessage);

    /**
     * 隐藏刷新加载框
     */
    void hideLoading();

    /**
     * 显示错误信息
     */
    void showErrorMessage(int errorCode, String errorMessage);


    /**
     * 清除警告状态
     */
    void clearStatus();

    /**
     * 展示电话呼叫列表弹窗
     */
    void showPhoneList(List<PhoneListBean> phoneList);
}
