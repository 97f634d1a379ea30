package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.repeat;

import com.fennovel.common.base.BasePresenter;

/**
 * 重复周期页面 Presenter，当前页面不向服务器请求数据
 */
public class RepeatCyclePresenter extends BasePresenter<IRepeatCycleView> {
}
