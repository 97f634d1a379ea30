package com.fennovel.hddparent.pages.main.alarm.safety;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.AlarmBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * <pre>
 *     desc   : 安全提醒view
 * </pre>
 */
public interface ISafetyReminderView extends BaseView {

    /**
     * 展示警报列表
     *
     * @param alarms 数据列表
     */
    void showAlarms(List<AlarmBean> alarms);

    /**
     * 绑定生命周期
     */
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 加载失败
     */
    void onLoadError(int code,String msg);
}
