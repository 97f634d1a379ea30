/*
 * Callbacks the schedule presenter uses to deliver the class list or a failure, plus the lifecycle
 * binding for its request.
 */
package com.fennovel.hddparent.pages.main.mine.schedule;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.ClassScheduleBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IClassScheduleView extends BaseView {

    void onScheduleLoaded(List<ClassScheduleBean> classScheduleList);

    /**
     * The status code lets the screen tell no-data apart from other failures.
     */
    void onScheduleError(int statusCode, String message);

    <T> LifecycleTransformer<T> bindLifecycle();

}
