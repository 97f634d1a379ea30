package com.fennovel.hddparent.pages.main.mine.security.school.fence;

import com.fennovel.common.base.BaseView;

/**
 * 学校围栏页面视图，当前页面不向服务器请求数据
 */
public interface ISchoolFenceView extends BaseView {
}
