package com.fennovel.hddparent.pages.main.mine.administrator.application;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.BindBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * @note 绑定成员-申请列表
 */
public interface IBindApplicationView extends BaseView {

    void onListLoaded(List<BindBean> list);

    void onStatusUpdateSuccess(int position);

    void onAgainApplySuccess(int position);

    void onDeleteSuccess(int position);

    void onListLoadError(int errorCode, String error);

    void onStatusUpdateError(int errorCode, String error);

    void onAgainApplyError(int errorCode, String error);

    void onDeleteError(int errorCode, String error);

    /**
     * 绑定生命周期
     *
     * @param <T> T
     * @return LifecycleTransformer
     */
    <T> LifecycleTransformer<T> bindLifecycle();

}
