/*
 * Callbacks for the two buttons on a bind application item, each giving the position and the
 * BindBean.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.BindBean;

/**
 * 绑定申请条目的同意（或重新申请）与拒绝（或删除）按钮。
 */
public interface IOnBindApplicationItemClickListener {
    void onAgreeClick(int position, BindBean bind);

    void onRefuseClick(int position, BindBean bind);
}
