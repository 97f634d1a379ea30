package com.fennovel.hddparent.pages.main.alarm.notice.detail;

import com.fennovel.common.base.BasePresenter;

/**
 * 公告详情页面 Presenter，当前页面不向服务器请求数据
 */
public class NoticeDetailPresenter extends BasePresenter<INoticeDetailView> {
}
