/*
 * Callback for a click on a student card setting item, giving its position and its bean.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;

/**
 * 学生卡设置条目点击。
 */
public interface IOnStudentCardSettingItemClickListener {
    void onItemClick(int position, StudentCardSettingListBean bean);
}
