/*
 * Callbacks a student-information screen implements so its presenter can report load and update
 * results and tie requests to the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.BabyInfoBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBabyInformationView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    //加载宝贝信息失败
    void onInfoLoadFailed(int statusCode, String msg);

    //加载宝贝信息成功
    void onBabyInfoLoaded(BabyInfoBean info);

    //修改宝贝信息失败
    void onInfoUpdateFailed(int statusCode, String message);

    /**
     * Carries a status code and server message like the other failure callbacks.
     */
    void onInfoError(int statusCode, String message);

    //修改宝贝信息成功
    void onInfoTextUpdated(String info);

    /**
     * 编辑成功后刷新
     */
    void onInfoRefreshed();
}
