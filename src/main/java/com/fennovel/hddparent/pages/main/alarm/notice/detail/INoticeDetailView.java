package com.fennovel.hddparent.pages.main.alarm.notice.detail;

import com.fennovel.common.base.BaseView;

/**
 * 公告详情页面视图，当前页面不向服务器请求数据
 */
public interface INoticeDetailView extends BaseView {
}
