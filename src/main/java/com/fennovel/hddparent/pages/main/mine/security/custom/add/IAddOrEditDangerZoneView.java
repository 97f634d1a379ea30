/*
 * Callbacks through which AddOrEditDangerZonePresenter returns location, address lookup and save
 * results to the add/edit screen.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom.add;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IAddOrEditDangerZoneView extends BaseView {
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 学生卡位置（百度坐标）及地址
     */
    void onLocationResolved(double latitude, double longitude, String address);

    void onLocationFailed(int code, String message);

    /**
     * 地图中心的地址
     */
    void onAddressLoaded(String address);

    /**
     * The message is the lookup's error name, or null when no result came back.
     */
    void onAddressInvalid(String message);

    void onAddSuccess();

    /**
     * Called when an edit is saved; a new zone gets onAddSuccess instead.
     */
    void onRefreshSuccess();

    /**
     * 网络或数据异常
     */
    void onError(int errorCode, String error);

    /**
     * 服务器拒绝了请求（如参数不对、未绑定）
     */
    void onWarning(int errorCode, String warning);
}
