package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.repeat;

import com.fennovel.common.base.BaseView;

/**
 * 重复周期页面视图，当前页面不向服务器请求数据
 */
public interface IRepeatCycleView extends BaseView {
}
