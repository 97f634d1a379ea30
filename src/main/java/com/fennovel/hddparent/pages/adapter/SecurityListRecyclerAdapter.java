/*
 * Renders SecurityBean rows with name, formatted radius and address, and forwards two kinds of tap
 * to one listener. The delete icon calls onDeleteClick and the rest of the row calls onItemClick.
 * Each call passes the position read at tap time and the bound bean.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSecurityItemClickListener;
import com.fennovel.hddparent.pages.entity.SecurityBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class SecurityListRecyclerAdapter extends BaseQuickAdapter<SecurityBean, BaseViewHolder> {

    public Context mContext;
    public IOnSecurityItemClickListener securityItemClickListener;

    public SecurityListRecyclerAdapter(Context context) {
        super(R.layout.adapter_security);
        mContext = context;
    }

    public void setOnSecurityItemClickListener(IOnSecurityItemClickListener listener) {
        securityItemClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, SecurityBean item) {
        helper.setText(R.id.tv_security_name, item.getGeozoneName());
        // The radius fills the placeholder of the adapter_security_list_radius string, so its unit
        // and format come from that resource.
        helper.setText(R.id.tv_security_range, mContext.getResources().getString(R.string.adapter_security_list_radius, item.getRadius()));
        helper.setText(R.id.tv_security_address, item.getAddress());

        // The icon has its own click listener, so a tap on it reaches onDeleteClick only and not
        // the row listener below.
        helper.getView(R.id.iv_security_delete).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != securityItemClickListener) {
                    securityItemClickListener.onDeleteClick(helper.getAdapterPosition(), item);
                }
            }
        });

        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != securityItemClickListener) {
                    securityItemClickListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }
        });
    }
}
