/*
 * Shows each alarm type for the current device with its on or off state and lets the user switch
 * it. The token and imei come from Hawk storage. processLogic asks the presenter for the alarm
 * types, which come back through showAlarmTypes or showQueryError. A toggle in the adapter reaches
 * onAlarmSettingChanged, the presenter sends the update, and showSettingSuccess or
 * showSettingFailed then updates that row by its position.
 */
package com.fennovel.hddparent.pages.main.mine.alarm;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.AlarmMessageSettingRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnAlarmMessageSettingItemClickListener;
import com.fennovel.hddparent.pages.entity.AlarmSettingBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public class AlarmMessageSettingActivity extends BaseActivity<AlarmMessageSettingPresenter>
        implements IAlarmMessageSettingView, IOnAlarmMessageSettingItemClickListener {

    @BindView(R.id.rv_alarm_message_setting_list)
    public RecyclerView rvAlarmMessageSettingList;

    public AlarmMessageSettingRecyclerAdapter adapter;
    public String token;
    public String imei;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_alarm_message;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_alarm_message_setting_title));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        // Both values are read once here and reused for every query and update on this screen.
        imei = Hawk.get("imei");
        adapter = new AlarmMessageSettingRecyclerAdapter();
        // The adapter reports toggles back to this activity through onAlarmSettingChanged.
        adapter.setOnAlarmMessageSettingItemClickListener(this);
        rvAlarmMessageSettingList.setLayoutManager(new LinearLayoutManager(this));
        rvAlarmMessageSettingList.setAdapter(adapter);
    }

    @Override
    public boolean isShowSuccess() {
        return false;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        showLayout(LoadingCallback.class);
        mPresenter.queryAlarmTypes(token, imei);
    }

    @Override
    public void setListener() {

    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void showAlarmTypes(List<AlarmSettingBean> alarmSettingBeans) {
        showSuccess();
        adapter.setNewData(alarmSettingBeans);
        // The extra refresh runs only when the adapter reports, after the new data is set, that it
        // is needed.
        if (adapter.shouldRefresh()) {
            adapter.refresh();
        }
    }

    @Override
    public void showQueryError(int errorCode, String errorMsg) {
        // With NO_DATA, the empty view is placed inside the list and the success layout is shown
        // so that this view can be seen. Other codes show the full error layout. In both cases the
        // message is toasted.
        if (errorCode == ApiManager.NO_DATA) {
            adapter.setEmptyView(R.layout.view_empty_callback);
            showSuccess();
        } else {
            showLayout(ErrorCallback.class);
        }
        ToastUtil.showShort(errorMsg);
    }

    @Override
    public void showSettingSuccess(int position, boolean alarmStatus) {
        AlarmSettingBean alarmSettingBean = adapter.getItem(position);
        // The bean changes only after the server accepts the update, storing 1 for on and 0 for
        // off. For example, a switch turned on at position 2 sets that item's status to 1 and
        // rebinds row 2. A null item is skipped, but the toast still shows.
        if (alarmSettingBean != null) {
            alarmSettingBean.setAlarmStatus(alarmStatus ? 1 : 0);
            adapter.notifyItemChanged(position);
        }
        ToastUtil.showShort(getResources().getString(R.string.activity_alarm_message_setting_setting_success));
    }

    @Override
    public void showSettingFailed(int errorCode, String errorMsg, int position) {
        // Unlike the success path, the bean's status is left as it was, and the row is only
        // rebound.
        adapter.notifyItemChanged(position);
        ToastUtil.showShort(getResources().getString(R.string.activity_alarm_message_setting_setting_failed));
    }

    @Override
    public void onAlarmSettingChanged(int position, String alarmType, boolean alarmStatus) {
        // 进行接口更新
        mPresenter.updateAlarmPush(token, imei, position, alarmType, alarmStatus);
    }

    @Override
    public AlarmMessageSettingPresenter createPresenter() {
        return new AlarmMessageSettingPresenter();
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // 处理网络重新加载事件
        showLayout(LoadingCallback.class);
        // Sends the alarm type query again with the stored token and imei.
        mPresenter.queryAlarmTypes(token, imei);
    }
}
