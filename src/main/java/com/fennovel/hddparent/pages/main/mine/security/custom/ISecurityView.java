/*
 * Contract through which SecurityPresenter passes danger zone list and delete results back to its
 * screen.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.SecurityBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface ISecurityView extends BaseView {
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 展示危险区域列表
     */
    void showDangerZones(List<SecurityBean> zones);

    /**
     * 获取危险区域列表失败，400 表示没有危险区域
     */
    void onDangerZonesFailed(int code, String message);

    void onDeleteSuccess();

    void onDeleteFailed(int code, String message);
}
