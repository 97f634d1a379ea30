/*
 * Shows one card per device followed by an add card, and picks the layout for each card from the
 * item's isAdd flag. setData makes sure the add card is last before passing the list to the base
 * adapter. getDefItemViewType and onCreateDefViewHolder then give that item the
 * adapter_mine_card_add layout, and convert fills in the normal cards. Every card, including the
 * add card, reports a click to cardClickListener with its adapter position and isAdd.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.tools.NonFastClickListener;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * “我的”页的设备卡片：每个设备一张卡片（头像、名字、IMEI），最后一张为“添加设备”卡片（isAdd 为 true）。
 */
public class MineCardRecyclerAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {

    /**
     * View type for the add card. Any other value comes from the base class and uses the layout
     * passed to the constructor.
     */
    public static final int TYPE_ADD = 1;

    public Context mContext;
    public IOnCardClickListener cardClickListener;

    public MineCardRecyclerAdapter(Context context) {
        super(R.layout.adapter_mine_card);
        mContext = context;
    }

    /**
     * 列表末尾没有“添加”卡片时加入一张（加入的是传入的这个列表），再显示该列表。
     */
    public void setData(List<DeviceBean> list) {
        // Only the last element is checked, so a list that already ends in an add card does not
        // get a second one, and an empty list gets just the add card. The list must be mutable,
        // since add is called on it.
        if (list.isEmpty() || !list.get(list.size() - 1).isAdd) {
            DeviceBean add = new DeviceBean();
            add.isAdd = true;
            list.add(add);
        }
        setNewInstance(list);
    }

    public void setOnCardClickListener(IOnCardClickListener listener) {
        cardClickListener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).isAdd ? TYPE_ADD : super.getDefItemViewType(position);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return createBaseViewHolder(parent, R.layout.adapter_mine_card_add);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DeviceBean item) {
        // The listener field and getAdapterPosition are both read when the click happens. A
        // listener set after binding still gets clicks, and the position is the current one rather
        // than the one at bind time.
        helper.itemView.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(helper.getAdapterPosition(), item.isAdd);
                }
            }
        });
        if (item.isAdd) {
            // Add cards use their own layout, which has no profile, name or IMEI views, so binding
            // stops here.
            return;
        }
        CircleImageView profile = helper.getView(R.id.civ_mine_card_profile_picture);
        // An empty head image URL loads the default profile drawable directly. A URL that fails to
        // load falls back to the same drawable.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.getHeadimg()) ? R.drawable.icon_profile_picture_list : Uri.parse(item.getHeadimg()))
                .error(R.drawable.icon_profile_picture_list)
                .into(profile);
        helper.setText(R.id.tv_mine_card_name, item.getBabyname());
        // An empty IMEI clears the text instead of showing the bare prefix.
        helper.setText(R.id.tv_mine_card_imei, TextUtils.isEmpty(item.getImei()) ? "" : "IMEI: " + item.getImei());
    }

    public interface IOnCardClickListener {
        void onCardClick(int position, boolean isAdd);
    }
}
