/*
 * Lists FenceBean items by geozone name and address, and reports a tap on a whole row, with its
 * position and bean, to the listener set through setOnSchoolFenceItemClickListener.
 */
package com.fennovel.hddparent.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSchoolFenceItemClickListener;
import com.fennovel.hddparent.pages.entity.FenceBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class SchoolFenceRecyclerAdapter extends BaseQuickAdapter<FenceBean, BaseViewHolder> {

    public IOnSchoolFenceItemClickListener schoolFenceItemClickListener;

    public SchoolFenceRecyclerAdapter() {
        super(R.layout.adapter_school_fence);
    }

    public void setOnSchoolFenceItemClickListener(IOnSchoolFenceItemClickListener itemClickListener) {
        schoolFenceItemClickListener = itemClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, FenceBean item) {
        helper.setText(R.id.tv_school_fence_name, item.getGeozoneName());
        helper.setText(R.id.tv_school_fence_address, item.getAddress());

        // A new listener replaces the one from the row's previous binding, so a tap always reports
        // the bean bound last. The position is read at tap time rather than captured here, so it
        // tracks later moves, and it is -1 for a row already removed.
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != schoolFenceItemClickListener) {
                    schoolFenceItemClickListener.onSchoolFenceItemClick(helper.getAdapterPosition(), item);
                }
            }
        });
    }
}
