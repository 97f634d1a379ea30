/*
 * Lets the user choose among the devices bound to a phone number and returns that choice to the
 * calling screen. The phone and any earlier selection arrive as intent extras, and the token comes
 * from Hawk storage. initView uses them to ask the presenter for the list, which answers through
 * showDeviceList or showLoadError. The adapter holds the selection, and the save button puts it,
 * with the adapter's unbind count, into the result intent before finishing.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management.add.device;

import android.app.Activity;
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
import com.fennovel.hddparent.callback.EmptyCallback;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.BindDeviceRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity<SelectDevicePresenter>
        implements ISelectDeviceView {

    @BindView(R.id.rv_select_device_list)
    public RecyclerView rvSelectDeviceList;
    @BindView(R.id.btn_select_device_save)
    public AppCompatButton btnSelectDeviceSave;

    public BindDeviceRecyclerAdapter adapter;
    public String token;
    public String phone;
    /**
     * Devices the caller had already chosen; null when the intent carried no such extra.
     */
    public List<BindDeviceBean> selectedDevices;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_select_device;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_select_device_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        phone = intent.getStringExtra("com.fennovel.qgparent.phone");
        selectedDevices = intent.getParcelableArrayListExtra("com.fennovel.qgparent.selectDevice");
        token = Hawk.get("token");
        adapter = new BindDeviceRecyclerAdapter();
        LinearLayoutDecoration linearLayoutDecoration = new LinearLayoutDecoration(this,
                16,
                0,
                16,
                12);
        linearLayoutDecoration.setItemSpace(8);
        rvSelectDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvSelectDeviceList.setAdapter(adapter);
        rvSelectDeviceList.addItemDecoration(linearLayoutDecoration);
        // 显示加载
        showLayout(LoadingCallback.class);
        // The answer arrives on the main thread through showDeviceList or showLoadError, and each
        // of them replaces the loading layout.
        mPresenter.loadBindDevices(token, phone);
    }

    @Override
    public boolean isShowSuccess() {
        // Returns false; this screen switches its own layouts, showing loading before each request
        // and calling showSuccess only once the list is in the adapter.
        return false;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // RxLifecycle transformer that the presenter composes into its request, so the
        // subscription ends with this activity's lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void showDeviceList(List<BindDeviceBean> bindDeviceBeans) {
        // 对选中的设备 进行同步
        adapter.setNewData(bindDeviceBeans);
        // With no earlier selection, every loaded device starts out selected; otherwise the
        // caller's earlier choice is restored. For example, opening with an empty extra and
        // loading three devices marks all three as selected.
        if (selectedDevices == null || selectedDevices.size() == 0) {
            adapter.setSelectedDevices(bindDeviceBeans);
        } else {
            adapter.setSelectedDevices(selectedDevices);
        }
        showSuccess();
    }

    @Override
    public void showLoadError(int errorCode, String errorMsg) {
        // NO_DATA is treated as an empty result and gets the empty layout with no toast. Any other
        // code gets the error layout plus a toast of the message.
        if (errorCode == ApiManager.NO_DATA) {
            showLayout(EmptyCallback.class);
        } else {
            showLayout(ErrorCallback.class);
            ToastUtil.showShort(errorMsg);
        }
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // 处理网络重新加载事件
        showLayout(LoadingCallback.class);
        // Repeats the first request with the same token and phone that initView read.
        mPresenter.loadBindDevices(token, phone);
    }

    @Override
    public void setListener() {
        btnSelectDeviceSave.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 返回选中的设备
                Intent intent = new Intent();
                // The selection is copied into a new ArrayList because this intent extra takes
                // that type. The adapter's unbind count goes alongside it under its own key.
                intent.putParcelableArrayListExtra("com.fennovel.qgparent.selectDevice", new ArrayList<>(adapter.getSelectedDevices()));
                intent.putExtra("com.fennovel.qgparent.unbindSize", adapter.getUnbindSize());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public SelectDevicePresenter createPresenter() {
        return new SelectDevicePresenter();
    }
}
