/*
 * Lists map search results (PoiInfo) by name and address. A tapped row's position and PoiInfo go
 * to the listener along with the adapter-wide isSelected flag.
 */
package com.fennovel.hddparent.pages.adapter;

import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSelectLocationItemClickListener;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class SelectLocationRecyclerAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    public IOnSelectLocationItemClickListener selectLocationItemClickListener;

    /**
     * One flag for the whole adapter, not one per row; convert never shows it, so changing it
     * needs no rebind.
     */
    public boolean isSelected;

    public SelectLocationRecyclerAdapter() {
        super(R.layout.adapter_select_location);
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOnSelectLocationItemClickListener(IOnSelectLocationItemClickListener itemClickListener) {
        selectLocationItemClickListener = itemClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_select_location_name, item.getName());
        helper.setText(R.id.tv_select_location_address, item.getAddress());
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != selectLocationItemClickListener) {
                    // isSelected is read when the tap happens, so a value set after binding is
                    // passed on without refreshing any row.
                    selectLocationItemClickListener.onItemClick(helper.getAdapterPosition(), item, isSelected);
                }
            }
        });
    }
}
