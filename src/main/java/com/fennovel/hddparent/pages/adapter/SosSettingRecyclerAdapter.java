/*
 * Shows one editable phone field per SOS parameter, labelled by its 1-based position, and writes
 * every edit back, trimmed, into the bound ParamListBean. Each watcher is kept in the field's tag
 * so the next bind of that view can remove it. setText lets the host put a number into an item and
 * redraw its row, for instance after the phone-book icon reports a position.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class SosSettingRecyclerAdapter extends BaseQuickAdapter<InstructionBean.ParamListBean, BaseViewHolder> {

    public Context mContext;

    public IOnPhoneBookClickListener phoneBookClickListener;

    public SosSettingRecyclerAdapter(Context context) {
        super(R.layout.adapter_sos_setting);
        mContext = context;
    }

    public void setOnPhoneBookClickListener(IOnPhoneBookClickListener listener) {
        phoneBookClickListener = listener;
    }

    /**
     * Trims before storing, so " 123 " is kept as "123"; notifyItemChanged then reruns convert for
     * that row, which puts the value into the field.
     */
    public void setText(int position, CharSequence text) {
        getItem(position).setParamVals(text.toString().trim());
        notifyItemChanged(position);
    }

    @Override
    public void convert(BaseViewHolder helper, InstructionBean.ParamListBean item) {

        String text = item.getParamVals();
        // Covers null as well as an empty value, so a recycled field is cleared instead of keeping
        // the previous row's number.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // Position 0 is shown as 1 and position 1 as 2, filled into the adapter_sos_setting_title
        // string.
        helper.setText(R.id.tv_sos_setting_name, mContext.getResources().getString(R.string.adapter_sos_setting_title, helper.getAdapterPosition() + 1));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setParamVals(s.toString().trim());
            }
        };

        AppCompatEditText edt_sos_setting_phone = helper.getView(R.id.edt_sos_setting_phone);
        // drop the watcher left over from the previous binding of this recycled view before the
        // text is set, or it would write this item's text into the previous item
        if (null != edt_sos_setting_phone.getTag() && edt_sos_setting_phone.getTag() instanceof TextWatcher) {
            edt_sos_setting_phone.removeTextChangedListener((TextWatcher) edt_sos_setting_phone.getTag());
        }
        edt_sos_setting_phone.setText(text);
        edt_sos_setting_phone.setSelection(edt_sos_setting_phone.length());

        // Added only after setText, so showing the stored value does not write it back into the
        // item.
        edt_sos_setting_phone.addTextChangedListener(textWatcher);
        edt_sos_setting_phone.setTag(textWatcher);

        helper.getView(R.id.iv_sos_setting_book).setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != phoneBookClickListener) {
                    phoneBookClickListener.onClick(helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Implemented by the host to learn which row's phone-book icon was tapped; the position is
     * read at tap time.
     */
    public interface IOnPhoneBookClickListener {
        void onClick(int position);
    }
}
