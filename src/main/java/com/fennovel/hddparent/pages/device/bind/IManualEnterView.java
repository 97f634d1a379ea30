package com.fennovel.hddparent.pages.device.bind;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 手动输入IMEI页面视图层接口
 */
public interface IManualEnterView extends BaseView {

    /**
     * 显示错误信息
     *
     * @param errorCode 错误码
     * @param error     错误信息
     */
    void showError(int errorCode, String error);

    /**
     * 绑定成功
     */
    void onBindSuccess();

    /**
     * 提交绑定申请成功
     */
    void onApplySuccess();

    /**
     * bindLifecycle
     *
     * @param <T> T
     * @return LifecycleTransformer
     */
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 绑定失败
     *
     * @param errorCode 错误码
     * @param error     错误信息
     */
    void onBindError(int errorCode, String error);
}
