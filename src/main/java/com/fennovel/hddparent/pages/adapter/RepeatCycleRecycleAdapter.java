/*
 * Shows each RepeatBean as a checkbox labelled with its day and writes the user's ticks back into
 * the bean. An enabled bean accepts any change. A bean that is not enabled keeps the change only
 * if it is already selected. Otherwise the box is forced back to unchecked, the max-limit toast is
 * shown, and the bean's stored state is left as it was.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.RepeatBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;

public class RepeatCycleRecycleAdapter extends BaseQuickAdapter<RepeatBean, BaseViewHolder> {

    public Context mContext;

    public RepeatCycleRecycleAdapter(Context context) {
        super(R.layout.adapter_repeat_item);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, RepeatBean item) {
        AppCompatCheckBox cbx = helper.getView(R.id.cbx_repeat_item_day);
        cbx.setText(item.getDay());
        // the listener of the item this recycled view showed before must not hear this item's state
        cbx.setOnCheckedChangeListener(null);
        // Runs while no listener is attached, so restoring the state neither writes back into the
        // bean nor raises the toast.
        cbx.setChecked(item.isChecked());
        cbx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (item.isEnable()) {
                item.setChecked(isChecked);
            } else {
                if (!item.isSelect()) {
                    cbx.setChecked(false);
                    ToastUtil.showShort(mContext.getResources().getString(R.string.adapter_repeat_max_limit));
                } else {
                    item.setChecked(isChecked);
                }
            }
        });
    }
}
