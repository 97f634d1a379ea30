/*
 * Binds each AlarmBean into an adapter_reminder row: the student name as title, and as content
 * either "IMEI:" plus the device number or the address, depending on the alarm type. Every bind
 * first restores the black title and calls resetItem. That way a recycled row never keeps the SOS
 * stub, red title or tap handler of the item it showed before. Only type "1" then calls
 * bindItemClick, which sends taps to the listener given through setOnAlarmItemClickListener.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnAlarmItemClickListener;
import com.fennovel.hddparent.pages.entity.AlarmBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class ReminderListRecyclerAdapter extends BaseQuickAdapter<AlarmBean, BaseViewHolder> {
    public Context mContext;
    /**
     * May stay null, because the tap handler checks it on each click; it can be set or replaced
     * after rows are bound.
     */
    public IOnAlarmItemClickListener alarmItemClickListener;

    public ReminderListRecyclerAdapter(Context context) {
        super(R.layout.adapter_reminder);
        mContext = context;
    }

    public void setOnAlarmItemClickListener(IOnAlarmItemClickListener itemClickListener) {
        alarmItemClickListener = itemClickListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AlarmBean item) {
        AppCompatTextView tv_alarm_title = helper.getView(R.id.tv_alarm_title);
        tv_alarm_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_general_black_color));
        String alarmType = item.getAlarmType();
        String imei = item.getImei();
        String address = item.getAddress();
        resetItem(helper);
        // Types are compared as exact strings; a type not listed here falls to default and shows
        // the address, like the "out" group.
        switch (alarmType) {
            case "12":
            case "16":
            case "17":
            case "offline":
            case "25":
            case "90":
                tv_alarm_title.setText(item.getStudentName());
                helper.setText(R.id.tv_alarm_content, "IMEI:" + imei);
                break;
            case "out":
            case "in":
            case "riskPointAlarm":
                tv_alarm_title.setText(item.getStudentName());
                helper.setText(R.id.tv_alarm_content, address);
                break;
            case "1":
                // SOS alarm: highlighted title and clickable item
                tv_alarm_title.setText(item.getStudentName());
                tv_alarm_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_general_dangerous_color));
                helper.setText(R.id.tv_alarm_content, address);
                bindItemClick(helper, item);
                break;
            default:
                tv_alarm_title.setText(item.getStudentName());
                helper.setText(R.id.tv_alarm_content, address);
                break;
        }
    }

    /**
     * Setting a ViewStub to VISIBLE inflates its layout on the first call, and later calls,
     * including the GONE in resetItem, act on the inflated view. The position is read when the tap
     * happens, so it follows moves made since binding; RecyclerView gives -1 for a row already
     * removed.
     */
    public final void bindItemClick(BaseViewHolder helper, AlarmBean bean) {
        ViewStub vs_alarm_sos = helper.getView(R.id.vs_alarm_sos);
        vs_alarm_sos.setVisibility(View.VISIBLE);
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != alarmItemClickListener) {
                    alarmItemClickListener.onAlarmItemClick(helper.getAdapterPosition(), bean);
                }
            }
        });
    }

    /**
     * Clearing the listener leaves every non-SOS row without a tap action, since no other case
     * sets one.
     */
    public final void resetItem(BaseViewHolder helper) {
        ViewStub vs_alarm_sos = helper.getView(R.id.vs_alarm_sos);
        vs_alarm_sos.setVisibility(View.GONE);
        helper.itemView.setOnClickListener(null);
    }
}
