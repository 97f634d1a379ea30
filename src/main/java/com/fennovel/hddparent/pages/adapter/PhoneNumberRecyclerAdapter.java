/*
 * Binds each phone book entry's name and number, and wires its edit and delete buttons to
 * phoneNumberItemClickListener. Both buttons pass the current adapter position together with the
 * adapter's whole data list, so the position indexes that same list. Changes the listener makes to
 * that list do not appear until the adapter is notified.
 */
package com.fennovel.hddparent.pages.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnPhoneNumberItemClickListener;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

/**
 * 电话本：每行名字和号码，编辑和删除按钮把位置和整个列表交给监听器。
 */
public class PhoneNumberRecyclerAdapter extends BaseQuickAdapter<PhoneBean, BaseViewHolder> {

    public IOnPhoneNumberItemClickListener phoneNumberItemClickListener;

    public PhoneNumberRecyclerAdapter() {
        super(R.layout.adapter_phone_number);
    }

    public void setOnPhoneNumberItemClickListener(IOnPhoneNumberItemClickListener listener) {
        phoneNumberItemClickListener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PhoneBean item) {
        helper.setText(R.id.tv_phone_number_name, item.getName());
        helper.setText(R.id.tv_phone_number_phone, item.getPhone());
        // Both buttons use NonFastClickListener. The listener field and the position are read when
        // the click happens, not when the row is bound.
        helper.getView(R.id.tv_phone_number_edit).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (phoneNumberItemClickListener != null) {
                    // getData() is the list the adapter is showing, so an edit or removal made on
                    // it changes the rows directly.
                    phoneNumberItemClickListener.onEditClick(helper.getAdapterPosition(), getData());
                }
            }
        });
        helper.getView(R.id.tv_phone_number_delete).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (phoneNumberItemClickListener != null) {
                    phoneNumberItemClickListener.onDeleteClick(helper.getAdapterPosition(), getData());
                }
            }
        });
    }
}
