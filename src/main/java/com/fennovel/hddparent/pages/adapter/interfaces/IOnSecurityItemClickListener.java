/*
 * Callbacks for clicking and for deleting a danger area item, each giving the position and the
 * SecurityBean.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.SecurityBean;

/**
 * 危险区域条目的点击和删除。
 */
public interface IOnSecurityItemClickListener {
    void onItemClick(int position, SecurityBean bean);

    void onDeleteClick(int position, SecurityBean bean);
}
