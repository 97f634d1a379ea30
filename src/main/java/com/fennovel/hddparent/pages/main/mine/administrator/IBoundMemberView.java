package com.fennovel.hddparent.pages.main.mine.administrator;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBoundMemberView extends BaseView {

    void onAdminLoaded(AdminBean bean);

    void showError(int errorCode, String error);

    /**
     * 绑定生命周期
     *
     * @param <T> T
     * @return LifecycleTransformer
     */
    <T> LifecycleTransformer<T> bindLifecycle();

}
