/*
 * Callbacks the presenter uses to report add and update results to the screen, plus bindLifecycle
 * so that its requests stop with the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IAddOrEditMobileDoNotDisturbView extends BaseView {
    /**
     * 新增成功
     */
    void onAddSuccess();

    /**
     * 修改成功
     */
    void onUpdateSuccess();

    /**
     * 添加移动端免打扰失败
     */
    void onAddFailed(int errorCode, String errorMsg);

    /**
     * 更新移动端免打扰失败
     */
    void onUpdateFailed(int errorCode, String errorMsg);

    <T> LifecycleTransformer<T> bindLifecycle();
}
