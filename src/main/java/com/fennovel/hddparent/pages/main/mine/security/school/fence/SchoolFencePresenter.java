package com.fennovel.hddparent.pages.main.mine.security.school.fence;

import com.fennovel.common.base.BasePresenter;

/**
 * 学校围栏页面 Presenter，当前页面不向服务器请求数据
 */
public class SchoolFencePresenter extends BasePresenter<ISchoolFenceView> {
}
