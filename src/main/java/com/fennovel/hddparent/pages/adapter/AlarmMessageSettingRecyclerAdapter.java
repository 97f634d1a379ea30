/*
 * Binds each AlarmSettingBean to a labelled switch and reports user toggles to the listener with
 * the row position, alarm type and new state. The adapter never writes the new state into the
 * bean, so after a toggle the data still holds the old status. changed records this until refresh
 * rebinds every row from the data.
 */
package com.fennovel.hddparent.pages.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnAlarmMessageSettingItemClickListener;
import com.fennovel.hddparent.pages.entity.AlarmSettingBean;

/**
 * 报警推送开关列表。用户拨动开关后，开关显示的状态可能与数据不同，直到 {@link #refresh()} 按数据重画。
 */
public class AlarmMessageSettingRecyclerAdapter extends BaseQuickAdapter<AlarmSettingBean, BaseViewHolder> {

    public IOnAlarmMessageSettingItemClickListener alarmMessageSettingItemClickListener;
    /** 有开关被用户拨动、尚未按数据重画 */
    public boolean changed;

    public AlarmMessageSettingRecyclerAdapter() {
        super(R.layout.adapter_alarm_message_setting);
    }

    public void setOnAlarmMessageSettingItemClickListener(IOnAlarmMessageSettingItemClickListener listener) {
        alarmMessageSettingItemClickListener = listener;
    }

    /**
     * Tells the caller whether any switch was toggled since the last refresh.
     */
    public boolean shouldRefresh() {
        return changed;
    }

    /**
     * 按数据重画所有开关。
     */
    public void refresh() {
        // Rebinding every row resets each switch to its bean's alarmStatus and drops any toggle
        // the data doesn't reflect.
        changed = false;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AlarmSettingBean item) {
        // Falls back to the alarm type when the name is empty or null.
        helper.setText(R.id.tv_alarm_message_setting_name, TextUtils.isEmpty(item.getAlarmName()) ? item.getAlarmType() : item.getAlarmName());
        SwitchCompat switchView = helper.getView(R.id.sc_alarm_message_setting_switch);
        // 先去掉监听再按数据设置，避免回收的行触发回调
        switchView.setOnCheckedChangeListener(null);
        // Only status 1 shows as on; any other value shows as off.
        switchView.setChecked(item.getAlarmStatus() == 1);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Set before the listener call, so shouldRefresh becomes true even when no listener is
            // attached.
            changed = true;
            if (alarmMessageSettingItemClickListener != null) {
                alarmMessageSettingItemClickListener.onAlarmSettingChanged(helper.getAdapterPosition(), item.getAlarmType(), isChecked);
            }
        });
    }
}
