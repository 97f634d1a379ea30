/*
 * Callbacks for editing and deleting a phone book entry. Both receive the position and the
 * adapter's whole list, and the position indexes that list.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.fennovel.hddparent.pages.entity.PhoneBean;

import java.util.List;

/**
 * 电话本条目的编辑和删除，同时给出整个列表。
 */
public interface IOnPhoneNumberItemClickListener {
    void onEditClick(int position, List<PhoneBean> phoneBeans);

    void onDeleteClick(int position, List<PhoneBean> phoneBeans);
}
