/*
 * Callbacks that MessagePresenter delivers on the main thread: the loaded list, a failure's code
 * and message, and a notice the server confirmed as read.
 */
package com.fennovel.hddparent.pages.main.alarm;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.NoticeBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 消息页视图：学生卡收到的学校通知和作业
 */
public interface IMessageView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onNoticesLoaded(List<NoticeBean> notices);

    void onNoticesFailed(int code, String message);

    void onNoticeRead(NoticeBean notice);
}
