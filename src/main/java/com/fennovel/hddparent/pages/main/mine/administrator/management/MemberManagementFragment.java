/*
 * Lists the members bound to the current card and lets the admin narrow another member's cards.
 * onLazyLoad and onNetReload show the loading layout and ask the presenter for members, and the
 * reply lands in onMemberListLoaded or onLoadFailed. When an admin taps a non-admin member,
 * memberPhone is stored and SelectDeviceActivity opens. An OK result with a positive unbind count
 * becomes, after a confirm dialog, an updateMemberDevices call, and success reloads the list. The
 * fragment observes AdminObservable from initView until onDestroyView, and admin events reload
 * without showing the loading layout.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.common.base.BaseFragment;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.EmptyCallback;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.pages.entity.MemberBean;
import com.fennovel.hddparent.pages.main.mine.administrator.management.add.device.SelectDeviceActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.factory.ProfilePhotoFactory;
import com.fennovel.hddparent.tools.observer.admin.AdminObservable;
import com.fennovel.hddparent.tools.observer.admin.AdminObserver;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定成员-成员管理：列出学生卡的成员和管理员。管理员点其他成员 → SelectDeviceActivity 选择该成员
 * 保留哪些学生卡，没勾选的确认后解绑。管理员身份变化或处理了申请时重新加载。
 */
public class MemberManagementFragment extends BaseFragment<MemberManagementPresenter>
        implements IMemberManagementView, AdminObserver {

    /**
     * Checked in onActivityResult so that results from other activities started by this fragment
     * are ignored.
     */
    private static final int REQUEST_SELECT_DEVICE = 1;

    @BindView(R.id.rv_member_management_list)
    public RecyclerView rvMemberManagementList;

    /**
     * Set in onAttach and used for the layout manager, the intent and both dialogs.
     */
    public Context mContext;
    public String token;
    public String imei;
    public BaseQuickAdapter<MemberBean, BaseViewHolder> adapter;
    /**
     * 正在管理的成员的手机号
     */
    public String memberPhone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_member_management;
    }

    @Override
    public MemberManagementPresenter createPresenter() {
        return new MemberManagementPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Removed in onDestroyView; keep the two paired.
        AdminObservable.get().addObserver(this);
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.adapter_member) {
            @Override
            public void convert(BaseViewHolder helper, MemberBean item) {
                helper.setImageResource(R.id.iv_member_avatar, ProfilePhotoFactory.getMemberAvatarRes(item.getRelationship()));
                // A member with no relationship shows a placeholder name; the admin badge is
                // hidden on every non-admin row.
                helper.setText(R.id.tv_member_name, TextUtils.isEmpty(item.getRelationship())
                        ? getString(R.string.fragment_member_management_no_relationship) : item.getRelationship());
                helper.setText(R.id.tv_member_phone, item.getPhone());
                helper.setGone(R.id.tv_member_admin, !item.isAdmin());
            }
        };
        rvMemberManagementList.setLayoutManager(new LinearLayoutManager(mContext));
        rvMemberManagementList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        // The adapter's item at the clicked position is passed on, so the click always matches the
        // data currently shown.
        adapter.setOnItemClickListener((a, view, position) -> onMemberClick(adapter.getItem(position)));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLayout(LoadingCallback.class);
        mPresenter.loadMembers(token, imei);
    }

    @Override
    public void onNetReload(View view) {
        super.onNetReload(view);
        showLayout(LoadingCallback.class);
        mPresenter.loadMembers(token, imei);
    }

    @Override
    public void onAdminChanged() {
        // Reloads without the loading layout, so the current list stays visible until the new one
        // replaces it.
        mPresenter.loadMembers(token, imei);
    }

    @Override
    public void onAdminRemoved() {
        mPresenter.loadMembers(token, imei);
    }

    /**
     * Only the admin manages members, and never himself.
     */
    public final void onMemberClick(MemberBean member) {
        // The current user's admin flag is checked first; a tapped admin row is then ignored
        // silently.
        if (!Information.getInfo().isAdmin()) {
            ToastUtil.showShort(getString(R.string.fragment_member_management_only_admin));
            return;
        }
        if (member.isAdmin()) {
            return;
        }
        // Kept because the chosen cards arrive later in onActivityResult, which does not carry the
        // phone back.
        memberPhone = member.getPhone();
        Intent intent = new Intent(mContext, SelectDeviceActivity.class);
        // The extra key must match the one SelectDeviceActivity reads.
        intent.putExtra("com.fennovel.qgparent.phone", memberPhone);
        startActivityForResult(intent, REQUEST_SELECT_DEVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back or cancel returns a non-OK result or no data, and nothing is sent.
        if (requestCode != REQUEST_SELECT_DEVICE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int unbindSize = data.getIntExtra("com.fennovel.qgparent.unbindSize", 0);
        // Every card still ticked: nothing to unbind.
        if (unbindSize <= 0) {
            return;
        }
        // The list holds the cards left ticked; a null list leaves imeis empty. Example: kept
        // cards with IMEIs a and b are sent as a,b.
        List<BindDeviceBean> kept = data.getParcelableArrayListExtra("com.fennovel.qgparent.selectDevice");
        List<String> imeis = new ArrayList<>();
        if (kept != null) {
            for (BindDeviceBean device : kept) {
                imeis.add(device.getImei());
            }
        }
        // Copied into a local so the confirm lambda uses the phone from this result even if
        // memberPhone changes before the user confirms.
        String phone = memberPhone;
        // Cancel only closes the dialog; confirm shows the waiting dialog, sends the update and
        // then dismisses the tips dialog.
        TipsDialog.getInstance().show(mContext, R.drawable.img_dialog_unbind,
                getString(R.string.fragment_member_management_unbind_title),
                getString(R.string.fragment_member_management_unbind_content, unbindSize),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    WaitingDialog.getInstance().show(mContext, "");
                    mPresenter.updateMemberDevices(token, phone, TextUtils.join(",", imeis));
                    dialog.dismiss();
                });
    }

    @Override
    public void onMemberListLoaded(List<MemberBean> list) {
        adapter.setNewData(list);
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // No data clears the adapter and shows the empty layout; other codes toast and show the
        // error layout, whose retry goes through onNetReload.
        if (code == ApiManager.NO_DATA) {
            adapter.setNewData(new ArrayList<>());
            showLayout(EmptyCallback.class);
        } else {
            ToastUtil.showShort(message);
            showLayout(ErrorCallback.class);
        }
    }

    @Override
    public void onUnbindSuccess() {
        // The waiting dialog opened on confirm is dismissed in both the success and failure
        // callbacks.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getString(R.string.fragment_member_management_unbind_success));
        // Reloads so the list shows the members as they are after the unbind.
        mPresenter.loadMembers(token, imei);
    }

    @Override
    public void onUnbindFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addObserver in initView; both singleton dialogs are dismissed so they do not
        // stay up once the view is gone.
        AdminObservable.get().removeObserver(this);
        WaitingDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }
}
