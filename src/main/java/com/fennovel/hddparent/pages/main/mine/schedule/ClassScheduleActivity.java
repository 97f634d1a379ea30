/*
 * Shows a student's class schedule in a vertical list. On start it shows a loading layout and asks
 * the presenter for the schedule using the token and imei kept in Hawk. The presenter reports back
 * through onScheduleLoaded or onScheduleError. A no-data error becomes an empty-list view; any
 * other error shows the error layout, whose reload repeats the same request.
 */
package com.fennovel.hddparent.pages.main.mine.schedule;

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
import com.fennovel.hddparent.pages.adapter.ClassScheduleRecyclerAdapter;
import com.fennovel.hddparent.pages.entity.ClassScheduleBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 课程表
 */
public class ClassScheduleActivity extends BaseActivity<ClassSchedulePresenter> implements IClassScheduleView {

    @BindView(R.id.rv_class_schedule_list)
    public RecyclerView rvClassScheduleList;
    public String token;
    public String imei;
    /**
     * Created in initView, so it exists before processLogic starts the first load.
     */
    public ClassScheduleRecyclerAdapter adapter;

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public boolean isShowSuccess() {
        // This screen starts on the loading layout and calls showSuccess itself only after a
        // result arrives.
        return false;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_class_schedule;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.home_class_schedule_title);
        titleBar.setBackgroundResource(R.color.white);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new ClassScheduleRecyclerAdapter();
        rvClassScheduleList.setAdapter(adapter);
        rvClassScheduleList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Shows loading before the request so the list is hidden until onScheduleLoaded or
        // onScheduleError replaces it.
        showLayout(LoadingCallback.class);
        mPresenter.loadSchedule(token, imei);
    }

    @Override
    public ClassSchedulePresenter createPresenter() {
        return new ClassSchedulePresenter();
    }

    @Override
    public void onScheduleLoaded(List<ClassScheduleBean> classScheduleList) {
        adapter.setNewData(classScheduleList);
        // Switches from the loading layout to the list only after the new rows are set.
        showSuccess();
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        // Repeats the first load: loading layout, then the same request with the stored token and
        // imei.
        mPresenter.loadSchedule(token, imei);
    }

    @Override
    public void onScheduleError(int statusCode, String message) {
        // 400 表示没有课程表数据，显示空布局
        if (statusCode == ApiManager.NO_DATA) {
            // Removes any rows from an earlier load so the empty-schedule view is what remains
            // visible.
            adapter.setNewData(null);
            adapter.setEmptyView(R.layout.view_empty_class_schedule_list);
            showSuccess();
        } else {
            // Other failures leave the list hidden behind the error layout, and the server message
            // is shown as a toast.
            showLayout(ErrorCallback.class);
            ToastUtil.showShort(message);
        }
    }

}
