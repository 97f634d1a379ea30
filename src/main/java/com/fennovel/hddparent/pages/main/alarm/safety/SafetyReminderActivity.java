/*
 * Paged list of safety alarms drawn on a time axis, with pull-to-refresh and load-more. initView
 * reads the token and IMEI from Hawk storage and wires the adapter, the time-axis decoration and
 * its helper. It also pre-scales three icons. Every load goes through the presenter with the
 * shared page counter, and the result returns to showAlarms or onLoadError. Those two methods use
 * the page number to choose between replacing and appending. The decoration asks this activity for
 * group titles, times and type icons, and the activity answers from the helper's copy of the full
 * list.
 */
package com.fennovel.hddparent.pages.main.alarm.safety;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.ReminderListRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.TimeAxisDecoration;
import com.fennovel.hddparent.pages.adapter.decoration.TimeAxisHelper;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnAlarmItemClickListener;
import com.fennovel.hddparent.pages.entity.AlarmBean;
import com.fennovel.hddparent.pages.entity.SOSBean;
import com.fennovel.hddparent.tools.utils.ViewUtil;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 安全提醒页面
 * </pre>
 */
public class SafetyReminderActivity extends BaseActivity<SafetyReminderPresenter>
        implements ISafetyReminderView, IOnAlarmItemClickListener, TimeAxisDecoration.IOnGroupTitleCallback {
    /**
     * Holds the whole loaded alarm list for the decoration callbacks; it must be reset or extended
     * whenever the adapter data changes, or titles and icons go out of step with rows.
     */
    public TimeAxisHelper helper;
    @BindView(R.id.rv_safety_reminder_list)
    public RecyclerView rvSafetyReminderList;
    @BindView(R.id.srl_safety_reminder_load)
    public SmartRefreshLayout srlSafetyReminderLoad;

    public ReminderListRecyclerAdapter adapter;
    /**
     * The in, out and warning icons are scaled to 30 by 30 once in initView and reused on every
     * decoration draw.
     */
    public Bitmap in;
    public Bitmap out;
    public Bitmap warningIcon;
    /**
     * 分页加载页数,初始化页面以及下拉刷新时都为1
     */
    public int page = 1;
    /**
     * The activity's own running list of every page loaded so far, kept apart from the list handed
     * to the adapter.
     */
    public List<AlarmBean> alarmList;
    public String token;
    public String imei;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_safety_reminder_title);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_safety_reminder;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both values come from Hawk local storage and are passed unchanged to every load request.
        token = Hawk.get("token");
        imei = Hawk.get("imei");

        srlSafetyReminderLoad.setRefreshHeader(new ClassicsHeader(this));
        srlSafetyReminderLoad.setRefreshFooter(new ClassicsFooter(this));

        adapter = new ReminderListRecyclerAdapter(this);
        adapter.setOnAlarmItemClickListener(this);
        helper = new TimeAxisHelper(this);
        TimeAxisDecoration decoration = new TimeAxisDecoration(this);
        decoration.setOnGroupTitleCallback(this);
        rvSafetyReminderList.setLayoutManager(new LinearLayoutManager(this));
        rvSafetyReminderList.addItemDecoration(decoration);
        rvSafetyReminderList.setAdapter(adapter);
        in = ViewUtil.getScaledBitmap(getResources(), R.drawable.icon_safety_in, 30, 30);
        out = ViewUtil.getScaledBitmap(getResources(), R.drawable.icon_safety_out, 30, 30);
        warningIcon = ViewUtil.getScaledBitmap(getResources(), R.drawable.icon_alarm_warning, 30, 30);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        showLayout(LoadingCallback.class);
        // The first load always asks for page 1, with the loading layout shown until a result or
        // an error arrives.
        mPresenter.loadAlarmList(token,imei, page);
    }

    @Override
    public void setListener() {
        srlSafetyReminderLoad.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more increments the page before requesting; if that page turns out empty,
                // onLoadError steps the counter back.
                page++;
                mPresenter.loadAlarmList(token,imei,page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets to page 1, which makes showAlarms replace the list instead of
                // appending.
                page = 1;
                mPresenter.loadAlarmList(token,imei,page);
            }
        });
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        // Retry reloads whatever page the counter currently holds.
        mPresenter.loadAlarmList(token,imei, page);
    }

    @Override
    public SafetyReminderPresenter createPresenter() {
        return new SafetyReminderPresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public boolean isShowSuccess() {
        return false;
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void showAlarms(List<AlarmBean> alarms) {
        // The loading or error layout is swapped for the content before the list is updated.
        showSuccess();
        /********************** 设置条目日期 ***************************/
        if (page == 1) {
            helper.setList(alarms);
            // A new copy, so later appends grow this list rather than the list given to the
            // adapter.
            alarmList = new ArrayList<>(alarms);
            adapter.setNewData(alarms);
            srlSafetyReminderLoad.finishRefresh();
        } else {
            alarmList.addAll(alarms);
            // The helper is rebuilt over the full combined list, so positions past the first page
            // still map to the right alarm.
            helper.setList(alarmList);
            // The old last position is taken before appending; with 15 rows it is 14, and that row
            // is rebound so it redraws next to the new rows that follow it.
            int lastItemPosition = adapter.getItemCount() - 1;
            adapter.addData(alarms);
            adapter.notifyItemChanged(lastItemPosition);
            srlSafetyReminderLoad.finishLoadMore();
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        // NO_DATA is handled as an empty page, not as a failure, so the content layout is still
        // shown.
        if (code == ApiManager.NO_DATA) {
            if (page == 1) {
                alarmList = new ArrayList<>();
                // Clearing the adapter and helper together lets the empty view show, and the
                // decoration then has no stale entries.
                adapter.setNewData(null);
                adapter.setEmptyView(R.layout.view_safety_reminder_list_adapter_empty);
                helper.setList(new ArrayList<>());
                srlSafetyReminderLoad.finishRefresh();
            } else {
                // Rolling back means the next load-more asks for the same page number again; for
                // example, going from page 3 to an empty page 4 leaves the counter at 3.
                page--;
                srlSafetyReminderLoad.finishLoadMoreWithNoMoreData();
            }
            showSuccess();
        } else {
            // Any other error stops whichever spinner is running and then switches to the error
            // layout.
            if (page == 1) {
                srlSafetyReminderLoad.finishRefresh();
            } else {
                srlSafetyReminderLoad.finishLoadMore();
            }
            showLayout(ErrorCallback.class);
        }
    }

    @Override
    public void onAlarmItemClick(int position, AlarmBean alarmItem) {
        // The alarm's coordinates, push time and address are copied into an SOSBean under the key
        // SosActivity reads.
        SOSBean sosBean = new SOSBean();
        sosBean.setLat(alarmItem.getBd().getLatitude());
        sosBean.setLng(alarmItem.getBd().getLongitude());
        sosBean.setPushTime(alarmItem.getPushTime());
        sosBean.setAddress(alarmItem.getAddress());
        Intent intent = new Intent(this, SosActivity.class);
        intent.putExtra("com.fennovel.qgparent.sos", sosBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public String getGroupTitle(int position) {
        return helper.getTitle(position);
    }

    @Override
    public String getTime(int position) {
        return helper.getTime(position);
    }

    /**
     * Maps the helper's type string to a pre-scaled bitmap: "in" and "out" have their own icons,
     * and every other value gets the warning icon.
     */
    @Override
    public Bitmap getTypeIcon(int position) {
        Bitmap icon;
        String type = helper.getType(position);
        switch (type) {
            case "in":
                icon = in;
                break;
            case "out":
                icon = out;
                break;
            default:
                icon = warningIcon;
                break;
        }
        return icon;
    }

}
