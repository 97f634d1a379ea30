/*
 * Callback for a click on a school fence list item, giving its position and the FenceBean.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.FenceBean;

/**
 * 学校围栏列表条目点击
 */
public interface IOnSchoolFenceItemClickListener {

    void onSchoolFenceItemClick(int position, FenceBean bean);
}
