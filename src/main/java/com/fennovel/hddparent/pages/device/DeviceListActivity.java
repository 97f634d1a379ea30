/*
 * Lists the user's student cards through MinePresenter and lets the user pick one or add another.
 * initView builds the adapter with the stored imei as the checked card. onStart reloads the list
 * with the stored token every time the page starts, and the presenter answers through
 * onDeviceListLoaded or onDeviceListError. Picking a card stores its imei in Hawk and its bean in
 * Information, then starts MainActivity and closes this page. Adding a card first checks a
 * five-card limit and asks for camera permission before the scan page opens; those permission
 * subscriptions live in disposables until onDestroy.
 */
package com.fennovel.hddparent.pages.device;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.SwitchDeviceListRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnDeviceItemClickListener;
import com.fennovel.hddparent.pages.device.bind.ScanCodeAddDeviceActivity;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.mine.IMineView;
import com.fennovel.hddparent.pages.main.mine.MinePresenter;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 学生卡列表：选择要查看的学生卡后进入首页；没有学生卡时引导添加
 */
public class DeviceListActivity extends BaseActivity<MinePresenter>
        implements IMineView, IOnDeviceItemClickListener {

    @BindView(R.id.rv_device_list_list)
    public RecyclerView rvDeviceListList;
    @BindView(R.id.btn_device_list_add)
    public AppCompatButton btnDeviceListAdd;

    public SwitchDeviceListRecyclerAdapter adapter;
    public View emptyView;
    /**
     * Read once in initView; every later load reuses it.
     */
    public String token;
    /**
     * Holds the permission subscriptions so onDestroy can drop them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_device_list;
    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_device_list_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        adapter = new SwitchDeviceListRecyclerAdapter();
        // Gives setCheckedImei the imei saved by onItemClick, or an empty string when none has
        // been saved.
        adapter.setCheckedImei(Hawk.get("imei", ""));
        rvDeviceListList.setLayoutManager(new LinearLayoutManager(this));
        // Margins in dp: 16 on the left and right, 12 above every item, and no extra gap between
        // items.
        rvDeviceListList.addItemDecoration(new LinearLayoutDecoration(this, 16, 12, 16, 0));
        rvDeviceListList.setAdapter(adapter);
        emptyView = getLayoutInflater().inflate(R.layout.view_device_list_empty, rvDeviceListList, false);
        // The empty view takes the list's place when there is no data; its own add button is wired
        // in setListener.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setListener() {
        adapter.setOnDeviceItemClickListener(this);
        setOnClick(btnDeviceListAdd, v -> addDevice());
        // Both add buttons go through the same limit and permission check.
        setOnClick(emptyView.findViewById(R.id.btn_device_list_empty_add), v -> addDevice());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Only the loading state is shown here; the request itself is made in onStart.
        showLayout(LoadingCallback.class);
    }

    /**
     * 每次回到本页都重新读取，从添加页返回时列表也是新的
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.loadDeviceList(token);
    }

    @Override
    public void onNetReload(View v) {
        showLayout(LoadingCallback.class);
        // Retry from the error layout: show loading again and repeat the same request.
        mPresenter.loadDeviceList(token);
    }

    /**
     * 没有学生卡时列表显示添加引导（空视图），下方的添加按钮隐藏
     */
    @Override
    public void onDeviceListLoaded(List<DeviceBean> deviceBeans) {
        // A null list, passed in from onDeviceListError, counts as empty when the button
        // visibility is decided below.
        showSuccess();
        adapter.setList(deviceBeans);
        boolean empty = deviceBeans == null || deviceBeans.isEmpty();
        // The button is hidden when the list is empty, so only the empty view's add button
        // remains.
        btnDeviceListAdd.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDeviceListError(int code, String message) {
        // 400 是没有绑定任何学生卡
        if (code == ApiManager.NO_DATA) {
            // This code is handled as a successful but empty result, so the empty view appears
            // instead of the error layout.
            onDeviceListLoaded(null);
        } else {
            ToastUtil.showShort(message);
            // Other failures show the error layout, and onNetReload retries from there.
            showLayout(ErrorCallback.class);
        }
    }

    /**
     * 这里不解绑学生卡（列表与“我的”页面共用 MinePresenter）
     */
    @Override
    public void onUnbound() {
    }

    @Override
    public void showError(int code, String message) {
        ToastUtil.showShort(message);
    }

    @Override
    public void onItemClick(int position, DeviceBean device) {
        // The saved imei is what initView passes to setCheckedImei the next time this page is
        // built.
        Hawk.put("imei", device.getImei());
        Information.getInfo().setDeviceBean(device);
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes this page, so going back from MainActivity does not return to it.
        finish();
    }

    public final void addDevice() {
        // Counts only adapter items, so with five or more cards no permission is requested. With
        // no cards the count is zero, and the request always goes ahead.
        if (adapter.getData().size() >= 5) {
            ToastUtil.showShort(getResources().getString(R.string.activity_device_list_up_to_5_device));
        } else {
            requestCameraPermission();
        }
    }

    /**
     * 扫码添加需要相机权限，同首页“我的”添加学生卡
     */
    public final void requestCameraPermission() {
        // requestEach emits one result for the camera permission: granted, denied with a rationale
        // to show, or denied without one.
        disposables.add(new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        startActivity(new Intent(this, ScanCodeAddDeviceActivity.class));
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        PermissionDialog.getInstance().show(this,
                                getResources().getString(R.string.dialog_permission_add_device_by_use_camera),
                                (dialog, which) -> dialog.cancel(),
                                (dialog, which) -> {
                                    // Retrying from the rationale dialog calls this method again,
                                    // which asks again and adds another subscription to
                                    // disposables.
                                    requestCameraPermission();
                                    dialog.dismiss();
                                });
                    } else {
                        // Denied with no rationale to show, so only a warning dialog appears.
                        WarningDialog.getInstance().show(this,
                                getResources().getString(R.string.dialog_permission_warning_scan_code_by_use_camera));
                    }
                }));
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Exposes bindToLifecycle through the view interface, tying streams to this activity's
        // lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the permission subscriptions. PermissionDialog and WarningDialog are
        // shared instances, so any dialog they show for this page is closed here.
        disposables.clear();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
    }
}
