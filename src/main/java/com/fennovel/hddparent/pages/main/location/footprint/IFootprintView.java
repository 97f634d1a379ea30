/*
 * Callbacks FootprintPresenter uses to return one day's result. Both carry the requested date, so
 * the implementer can ignore a reply for a date that is no longer selected. bindLifecycle supplies
 * the transformer the request is composed with.
 */
package com.fennovel.hddparent.pages.main.location.footprint;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.FootstepsBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IFootprintView extends BaseView {

    /**
     * date（yyyy-MM-dd）这一天的足迹，按时间先后
     */
    void onFootprintLoaded(String date, List<FootstepsBean> footsteps);

    /**
     * code 400 表示这一天没有足迹
     */
    void onFootprintError(String date, int code, String msg);

    <T> LifecycleTransformer<T> bindLifecycle();
}
