package com.fennovel.hddparent.pages.main.mine.setting.about;

import com.fennovel.common.base.BasePresenter;

/**
 * 关于页面 Presenter，当前页面不向服务器请求数据
 */
public class AboutPresenter extends BasePresenter<IAboutView> {
}
