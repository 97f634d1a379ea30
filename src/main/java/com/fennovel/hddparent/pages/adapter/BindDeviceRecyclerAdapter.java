/*
 * Shows assignable student cards with checkboxes and keeps the selection as IMEI strings rather
 * than rows, so recycled rows redraw from it. setSelectedDevices replaces the selection, a row tap
 * toggles one IMEI and rebinds that row, and getSelectedDevices and getUnbindSize read the
 * selection back against the current data.
 */
package com.fennovel.hddparent.pages.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 选择要分配给成员的学生卡：点击一行切换勾选，按 IMEI 记录选中项。
 */
public class BindDeviceRecyclerAdapter extends BaseQuickAdapter<BindDeviceBean, BaseViewHolder> {

    public List<String> selectedImeis = new ArrayList<>();

    public BindDeviceRecyclerAdapter() {
        super(R.layout.adapter_bind_device);
    }

    /**
     * 按 IMEI 勾选这些设备，其余取消勾选。
     */
    public void setSelectedDevices(List<BindDeviceBean> devices) {
        selectedImeis.clear();
        if (devices != null) {
            for (BindDeviceBean device : devices) {
                selectedImeis.add(device.getImei());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 当前列表中勾选的设备，按列表顺序。
     */
    public List<BindDeviceBean> getSelectedDevices() {
        List<BindDeviceBean> selected = new ArrayList<>();
        for (BindDeviceBean device : getData()) {
            // IMEIs missing from the current data are ignored, and the result follows list order
            // rather than tap order.
            if (selectedImeis.contains(device.getImei())) {
                selected.add(device);
            }
        }
        return selected;
    }

    /**
     * 未勾选的设备数。
     */
    public int getUnbindSize() {
        // For example, 5 rows with 2 checked gives 3.
        return getData().size() - getSelectedDevices().size();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BindDeviceBean item) {
        CircleImageView profile = helper.getView(R.id.civ_bind_device_profile_picture);
        // An empty headimg loads the list placeholder directly; an image that fails to load falls
        // back to the same placeholder.
        Glide.with(getContext())
                .load(TextUtils.isEmpty(item.getHeadimg()) ? R.drawable.icon_profile_picture_list : Uri.parse(item.getHeadimg()))
                .error(R.drawable.icon_profile_picture_list)
                .into(profile);
        helper.setText(R.id.tv_bind_device_name, item.getBabyname());
        helper.setText(R.id.tv_bind_device_imei, "IMEI: " + item.getImei());
        CheckBox check = helper.getView(R.id.cb_bind_device_check);
        check.setChecked(selectedImeis.contains(item.getImei()));
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                // remove returns false when the IMEI wasn't selected, and that false triggers the
                // add, so one tap toggles.
                if (!selectedImeis.remove(item.getImei())) {
                    selectedImeis.add(item.getImei());
                }
                // Rebinding only this row redraws its checkbox from selectedImeis.
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }
}
