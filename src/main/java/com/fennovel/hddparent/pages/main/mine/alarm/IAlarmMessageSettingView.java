/*
 * Callbacks the alarm setting presenter makes on its view: a lifecycle transformer, the alarm type
 * list or a query error, and the result of one row's on or off update.
 */
package com.fennovel.hddparent.pages.main.mine.alarm;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.AlarmSettingBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IAlarmMessageSettingView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void showAlarmTypes(List<AlarmSettingBean> alarmSettingBeans);

    void showQueryError(int errorCode, String errorMsg);

    void showSettingSuccess(int position, boolean alarmStatus);

    void showSettingFailed(int errorCode, String errorMsg, int position);
}
