/*
 * Callbacks that MainPresenter delivers on the main thread, the newest version and the admin data;
 * bindLifecycle ties those requests to the view's lifecycle.
 */
package com.fennovel.hddparent.pages.main;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.pages.entity.VersionBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 首页视图：服务器上的最新版本
 */
public interface IMainView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onNewestVersion(VersionBean versionBean);

    void onAdminLoaded(AdminBean adminBean);
}
