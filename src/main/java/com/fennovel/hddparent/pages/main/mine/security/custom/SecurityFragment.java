/*
 * Lists the card's custom danger zones and lets the parent add, edit or delete them. The token and
 * imei are read from Hawk once and reused for every request. Each onStart, retry and successful
 * delete shows the loading layout and asks SecurityPresenter for the list; the answer arrives at
 * showDangerZones or onDangerZonesFailed. Add and edit both open AddOrEditDangerZoneActivity with
 * an isAdd flag. Delete asks for confirmation first, then keeps a waiting dialog up until
 * onDeleteSuccess or onDeleteFailed.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.SecurityListRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSecurityItemClickListener;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.SecurityBean;
import com.fennovel.hddparent.pages.main.mine.security.custom.add.AddOrEditDangerZoneActivity;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 自定义危险区域列表（守护安全第 0 页）
 */
public class SecurityFragment extends BaseFragment<SecurityPresenter> implements ISecurityView, IOnSecurityItemClickListener {

    @BindView(R.id.rv_security_list)
    public RecyclerView rvSecurityList;
    @BindView(R.id.btn_security_add)
    public AppCompatButton btnSecurityAdd;

    public Context mContext;
    public SecurityListRecyclerAdapter adapter;
    public String token;
    public String imei;
    /** 当前列出的危险区域个数 */
    public int zoneCount;

    /**
     * 当前列出的危险区域个数，加载前和没有危险区域时为 0
     */
    public int getZoneCount() {
        return zoneCount;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_security;
    }

    @Override
    public SecurityPresenter createPresenter() {
        return new SecurityPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onContentViewInitCompleted(View view) {
        // 加载/错误页只盖住列表，添加按钮一直可用
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read once here; every later query and delete sends these same values.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new SecurityListRecyclerAdapter(mContext);
        rvSecurityList.setLayoutManager(new LinearLayoutManager(mContext));
        rvSecurityList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        adapter.setOnSecurityItemClickListener(this);
        setOnClick(btnSecurityAdd, v -> {
            Intent intent = new Intent(mContext, AddOrEditDangerZoneActivity.class);
            // True means a new zone, so no bean is passed; the edit path at onItemClick sends
            // false together with the tapped bean.
            intent.putExtra("com.fennovel.qgparent.isAdd", true);
            startActivity(intent);
        });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // The null check keeps a repeated processLogic from registering the list a second time;
        // taps on the error layout are routed to onNetReload.
        if (null == mBaseLoadService) {
            mBaseLoadService = LoadSir.getDefault().register(rvSecurityList, this::onNetReload);
        }
    }

    /**
     * 每次回到本页都重新加载，编辑页保存的改动（编辑页不回传结果）回来即可看到
     */
    @Override
    public void onStart() {
        super.onStart();
        showLayout(LoadingCallback.class);
        mPresenter.queryDangerZones(token, imei);
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        mPresenter.queryDangerZones(token, imei);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs come from getInstance, so they are dismissed here in case one is still
        // showing when the fragment goes away, for example during a pending delete.
        WaitingDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }

    @Override
    public void showDangerZones(List<SecurityBean> zones) {
        showSuccess();
        // The count comes straight from the server list; three zones give zoneCount 3.
        zoneCount = zones.size();
        adapter.setNewData(zones);
        // An earlier 400 answer may have installed the empty view; it is taken away once zones
        // exist again.
        if (adapter.hasEmptyView()) {
            adapter.removeEmptyView();
        }
    }

    @Override
    public void onDangerZonesFailed(int code, String message) {
        // 400 表示没有危险区域，显示空列表；其他错误显示错误页，点击重试
        if (code == ApiManager.NO_DATA) {
            showSuccess();
            zoneCount = 0;
            // Passing null clears the old rows. After the last zone is deleted, the reload's 400
            // answer therefore leaves none on screen.
            adapter.setNewData(null);
            adapter.setEmptyView(R.layout.view_security_adapter_empty);
        } else {
            ToastUtil.showShort(message);
            // The error layout covers the list, and tapping it retries through onNetReload.
            showLayout(ErrorCallback.class);
        }
    }

    @Override
    public void onItemClick(int position, SecurityBean bean) {
        Intent intent = new Intent(mContext, AddOrEditDangerZoneActivity.class);
        intent.putExtra("com.fennovel.qgparent.isAdd", false);
        // The tapped bean is handed over so the edit page can fill in the zone; the position is
        // not used.
        intent.putExtra("com.fennovel.qgparent.securityBean", bean);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position, SecurityBean bean) {
        TipsDialog.getInstance()
                .show(mContext, R.drawable.img_dialog_deleted,
                        getString(R.string.dialog_deleted_danger_zone_title),
                        getString(R.string.dialog_deleted_danger_zone_content),
                        (dialog, which) -> dialog.cancel(),
                        (dialog, which) -> {
                            // The waiting dialog stays up until onDeleteSuccess or onDeleteFailed
                            // dismisses it; geozoneId is what names the zone in the request.
                            WaitingDialog.getInstance().show(mContext, getString(R.string.dialog_deleted_deleting));
                            mPresenter.deleteDangerZone(token, imei, bean.getGeozoneId());
                            dialog.dismiss();
                        });
    }

    @Override
    public void onDeleteSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getString(R.string.fragment_security_deleted_success));
        // The whole list is queried again rather than removing the row locally, so zoneCount and
        // the empty view follow the server's answer.
        showLayout(LoadingCallback.class);
        mPresenter.queryDangerZones(token, imei);
    }

    @Override
    public void onDeleteFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Ties each request to the fragment's lifecycle, so results that arrive after it is
        // destroyed are dropped.
        return bindToLifecycle();
    }
}
