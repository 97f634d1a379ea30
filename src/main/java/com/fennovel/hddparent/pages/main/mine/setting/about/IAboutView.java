package com.fennovel.hddparent.pages.main.mine.setting.about;

import com.fennovel.common.base.BaseView;

/**
 * 关于页面视图，当前页面不向服务器请求数据
 */
public interface IAboutView extends BaseView {
}
