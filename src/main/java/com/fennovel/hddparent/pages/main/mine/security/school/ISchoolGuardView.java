package com.fennovel.hddparent.pages.main.mine.security.school;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.FenceBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface ISchoolGuardView extends BaseView {
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 获取电子围栏列表失败
     *
     * @param code    code
     * @param message message
     */
    void onFenceListFailed(int code, String message);


    /**
     * 展示电子围栏列表
     *
     * @param fences 电子围栏列表
     */
    void showFences(List<FenceBean> fences);
}
