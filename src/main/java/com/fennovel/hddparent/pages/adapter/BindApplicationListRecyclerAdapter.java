/*
 * Binds BindBean rows of two kinds that share one layout. The same two buttons are relabelled per
 * row and always report onAgreeClick or onRefuseClick, so the listener must check the item's type
 * to know whether a click meant agree/refuse or reapply/delete. The Context is used to format the
 * title strings.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnBindApplicationItemClickListener;
import com.fennovel.hddparent.pages.entity.BindBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

/**
 * 绑定申请列表。type 1 是别人等我审核的申请（同意/拒绝），其他是我自己的申请（重新申请/删除）。
 */
public class BindApplicationListRecyclerAdapter extends BaseQuickAdapter<BindBean, BaseViewHolder> {

    public Context mContext;
    public IOnBindApplicationItemClickListener bindApplicationItemClickListener;

    public BindApplicationListRecyclerAdapter(Context context) {
        super(R.layout.adapter_bind_application);
        mContext = context;
    }

    public void setOnBindApplicationItemClickListener(IOnBindApplicationItemClickListener listener) {
        bindApplicationItemClickListener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BindBean item) {
        // Only type 1 takes the audit branch; any other value is treated as the user's own
        // application.
        boolean toAudit = item.getType() == 1;
        if (toAudit) {
            // The title fills the applicant's name, the applicant's phone and the student name
            // into the apply format.
            helper.setText(R.id.tv_bind_application_title, mContext.getString(R.string.adapter_bind_application_apply,
                    item.getApplicantName(), item.getPhone(), item.getStudentName()));
            helper.setText(R.id.tv_bind_application_agree, R.string.adapter_bind_application_agree);
            helper.setText(R.id.tv_bind_application_refuse, R.string.adapter_bind_application_refuse);
        } else {
            // Status "2" reads as refused; every other status, including null, reads as pending.
            helper.setText(R.id.tv_bind_application_title, mContext.getString(R.string.adapter_bind_application_mine,
                    item.getStudentName(), "2".equals(item.getStatus())
                            ? mContext.getString(R.string.adapter_bind_application_refused)
                            : mContext.getString(R.string.adapter_bind_application_pending)));
            // In this mode the agree button means reapply and the refuse button means delete.
            helper.setText(R.id.tv_bind_application_agree, R.string.adapter_bind_application_again);
            helper.setText(R.id.tv_bind_application_refuse, R.string.delete);
        }
        helper.setText(R.id.tv_bind_application_time, item.getCreateTime());
        // Listeners are replaced on each bind and capture this row's item. The position is read at
        // click time, so it follows moves made since the bind.
        helper.getView(R.id.tv_bind_application_agree).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (bindApplicationItemClickListener != null) {
                    bindApplicationItemClickListener.onAgreeClick(helper.getAdapterPosition(), item);
                }
            }
        });
        helper.getView(R.id.tv_bind_application_refuse).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (bindApplicationItemClickListener != null) {
                    bindApplicationItemClickListener.onRefuseClick(helper.getAdapterPosition(), item);
                }
            }
        });
    }
}
