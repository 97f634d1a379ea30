/*
 * Shows the class-time do-not-disturb periods and routes add, edit and delete. onStart asks the
 * presenter for the periods and the per-day availability, and onDisturbLoaded stores dayList and
 * fills the list. A row tap or the add button opens AddOrEditMobileDoNotDisturbActivity with
 * dayList. The delete icon asks for confirmation, calls deleteDoNotDisturb with the row's indexs,
 * and reloads on success.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.MobileDisturbBean;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.AddOrEditMobileDoNotDisturbActivity;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课免打扰：列出时段，点一行编辑、删除按钮删除、底部按钮新增；每次回到本页重新加载。
 */
public class MobileDoNotDisturbActivity extends BaseActivity<MobileDoNotDisturbPresenter> implements IMobileDoNotDisturbView {

    @BindView(R.id.rv_do_not_disturb_list)
    public RecyclerView rvDoNotDisturbList;
    @BindView(R.id.btn_do_not_disturb_add)
    public AppCompatButton btnDoNotDisturbAdd;

    public String token;
    public String imei;
    /**
     * 一周各天能否再加时段，传给新增/编辑页（必须有）
     */
    public List<MobileDisturbBean.DayListBean> dayList = new ArrayList<>();
    public BaseQuickAdapter<MobileDisturbBean.ListBean, BaseViewHolder> adapter;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_mobile_do_not_disturb;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_mobile_do_not_disturb_title);
    }

    @Override
    public MobileDoNotDisturbPresenter createPresenter() {
        return new MobileDoNotDisturbPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        // Built without data; rows arrive through setNewData in onDisturbLoaded.
        adapter = new BaseQuickAdapter<MobileDisturbBean.ListBean, BaseViewHolder>(R.layout.adapter_mobile_do_not_disturb) {
            @Override
            public void convert(BaseViewHolder helper, MobileDisturbBean.ListBean item) {
                helper.setText(R.id.tv_do_not_disturb_time, item.getTime());
                helper.setText(R.id.tv_do_not_disturb_days, item.getDays());
            }
        };
        // Only the delete view is a child-click target, so a tap elsewhere on the row reaches the
        // item click and opens the editor.
        adapter.addChildClickViewIds(R.id.tv_do_not_disturb_delete);
        rvDoNotDisturbList.setLayoutManager(new LinearLayoutManager(this));
        rvDoNotDisturbList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        adapter.setOnItemClickListener((a, view, position) -> openEditor(adapter.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> confirmDelete(adapter.getItem(position)));
        setOnClick(btnDoNotDisturbAdd, v -> openEditor(null));
    }

    /**
     * 新增（item 为 null）或编辑一个时段
     */
    public final void openEditor(MobileDisturbBean.ListBean item) {
        Intent intent = new Intent(this, AddOrEditMobileDoNotDisturbActivity.class);
        // isAdd is true exactly when no row is given.
        intent.putExtra("com.fennovel.qgparent.isAdd", item == null);
        // Copied into an ArrayList because the extra requires one, while dayList is only declared
        // as a List.
        intent.putParcelableArrayListExtra("com.fennovel.qgparent.disturbDayBeans", new ArrayList<>(dayList));
        if (item != null) {
            intent.putExtra("com.fennovel.qgparent.listDayBean", item);
        }
        startActivity(intent);
    }

    public final void confirmDelete(MobileDisturbBean.ListBean item) {
        TipsDialog.getInstance().show(this, R.drawable.img_dialog_deleted,
                getString(R.string.dialog_deleted_do_not_disturb_title),
                getString(R.string.dialog_deleted_do_not_disturb_content),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    WaitingDialog.getInstance().show(this, getString(R.string.dialog_deleted_deleting));
                    // The row was captured when the dialog opened; the period is deleted by its
                    // indexs.
                    mPresenter.deleteDoNotDisturb(token, imei, item.getIndexs());
                    dialog.dismiss();
                });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    /**
     * The editor returns no result, so the list reloads every time the screen shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        showLayout(LoadingCallback.class);
        // onStart runs on first display and on every return from the editor, so each visit shows
        // the saved state.
        mPresenter.loadDoNotDisturb(token, imei);
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        mPresenter.loadDoNotDisturb(token, imei);
    }

    @Override
    public void onDisturbLoaded(MobileDisturbBean bean) {
        // Null lists from the server become empty ones, so dayList and the adapter never hold
        // null.
        dayList = bean.getDayList() == null ? new ArrayList<>() : bean.getDayList();
        List<MobileDisturbBean.ListBean> list = bean.getList() == null ? new ArrayList<>() : bean.getList();
        adapter.setNewData(list);
        if (list.isEmpty()) {
            adapter.setEmptyView(R.layout.view_empty_callback);
        } else if (adapter.hasEmptyView()) {
            adapter.removeEmptyView();
        }
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        ToastUtil.showShort(message);
        showLayout(ErrorCallback.class);
    }

    @Override
    public void onDeleteSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getString(R.string.activity_phone_book_deleted_success));
        // Reloads without the loading layout, so the list refreshes in place.
        mPresenter.loadDoNotDisturb(token, imei);
    }

    @Override
    public void onDeleteFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WaitingDialog.getInstance().dismiss();
        // These dialogs are shared instances, so they are dismissed here to keep them from
        // outliving the screen.
        TipsDialog.getInstance().dismiss();
    }
}
