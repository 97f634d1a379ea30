/*
 * Lists DeviceBean items, each on a rounded, shadowed background with a circular profile picture
 * loaded through Glide, the baby name and "IMEI: " plus the number. A check mark appears only on
 * the row whose IMEI equals checkedImei. Taps go to the listener from setOnDeviceItemClickListener
 * with the position read at tap time.
 */
package com.fennovel.hddparent.pages.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnDeviceItemClickListener;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.ViewUtil;
import com.fennovel.hddparent.view.CustomDrawableWrapper;
import com.fennovel.hddparent.view.CustomShadowDrawable;

import de.hdodenhof.circleimageview.CircleImageView;

public class SwitchDeviceListRecyclerAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    public IOnDeviceItemClickListener deviceItemClickListener;
    /**
     * Starts empty, so no row is checked. The setter does not notify the adapter, so a new value
     * shows only on rows bound after it.
     */
    public String checkedImei = "";

    public SwitchDeviceListRecyclerAdapter() {
        super(R.layout.adapter_switch_device);
    }

    public void setCheckedImei(String imei) {
        checkedImei = imei;
    }

    public void setOnDeviceItemClickListener(IOnDeviceItemClickListener listener) {
        deviceItemClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceBean item) {
        // Both sizes are converted from dp, 14 for the corner radius and 4 for the shadow. A new
        // wrapper drawable is built on every bind, so rows never share one background instance.
        float cornerRadius = ViewUtil.dpToPx(getContext().getResources(), 14);
        float shadowWidth = ViewUtil.dpToPx(getContext().getResources(), 4);
        CustomDrawableWrapper wrapper = new CustomShadowDrawable(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.general_selectable_item_r14), cornerRadius, shadowWidth, shadowWidth);
        Log.d("TAG", "convert: " + wrapper.getIntrinsicHeight());
        helper.itemView.setBackground(wrapper);
        String imei = item.getImei();
        CircleImageView civ_switch_device_profile_picture = helper.getView(R.id.civ_switch_device_profile_picture);
        // The same icon serves as the placeholder while loading and as the fallback when loading
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_profile_picture_list)
                .error(R.drawable.icon_profile_picture_list);
        // When headimg is null or empty, the icon resource itself is loaded instead of a Uri.
        Glide.with(getContext())
                .asBitmap()
                .apply(options)
                .load(TextUtils.isEmpty(item.getHeadimg()) ? R.drawable.icon_profile_picture_list : Uri.parse(item.getHeadimg()))
                .into(civ_switch_device_profile_picture);

        helper.setText(R.id.tv_switch_device_name, item.getBabyname());
        helper.setText(R.id.tv_switch_device_imei, "IMEI: " + imei);
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != deviceItemClickListener) {
                    deviceItemClickListener.onItemClick(helper.getAdapterPosition(), item);
                }
            }
        });

        // An empty checkedImei marks no row, even one whose IMEI is also empty. Every row without
        // an exact match hides the check, which clears a mark left on a recycled view.
        if (!TextUtils.isEmpty(checkedImei) && TextUtils.equals(checkedImei, imei)) {
            helper.setVisible(R.id.iv_switch_device_check, true);
        } else {
            helper.setVisible(R.id.iv_switch_device_check, false);
        }
    }
}
