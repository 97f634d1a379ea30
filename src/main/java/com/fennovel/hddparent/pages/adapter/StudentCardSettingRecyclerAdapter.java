/*
 * Shows each StudentCardSettingListBean as a BarButtonView and reports taps on that button, with
 * position and bean, to the listener set through setOnStudentCardSettingItemClickListener.
 */
package com.fennovel.hddparent.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnStudentCardSettingItemClickListener;
import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.view.BarButtonView;

public class StudentCardSettingRecyclerAdapter extends BaseQuickAdapter<StudentCardSettingListBean, BaseViewHolder> {

    public IOnStudentCardSettingItemClickListener studentCardSettingItemClickListener;

    public StudentCardSettingRecyclerAdapter() {
        super(R.layout.adapter_student_card_setting);
    }

    public void setOnStudentCardSettingItemClickListener(IOnStudentCardSettingItemClickListener itemClickListener) {
        studentCardSettingItemClickListener = itemClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, StudentCardSettingListBean item) {
        BarButtonView buttonView = helper.getView(R.id.bbv_student_card_item);
        // "reset Alipay password" item
        if ("\u91cd\u7f6e\u652f\u4ed8\u5b9d\u5bc6\u7801".equals(item.getTypeName())) {
            buttonView.setStartText(R.string.adapter_student_card_setting_reset);
            buttonView.setStartDrawable(R.drawable.icon_more_pay);
        }
        // The listener is on the button view rather than on itemView, so only taps that land on
        // the button are reported.
        buttonView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != studentCardSettingItemClickListener) {
                    studentCardSettingItemClickListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }
        });
    }
}
