/*
 * Shows the list of RepeatBean items passed in by the caller and returns that same list, with the
 * user's check marks, as the activity result. processLogic reads the list from the intent extra
 * and hands it to the adapter created in initView, so initView must run first. On save, the
 * adapter's current data goes back under the same extra key, but only when at least one item is
 * checked. Otherwise a toast is shown and the screen stays open.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.repeat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.RepeatCycleRecycleAdapter;
import com.fennovel.hddparent.pages.entity.RepeatBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复设置页面
 */
public class RepeatCycleActivity extends BaseActivity<RepeatCyclePresenter> implements IRepeatCycleView {

    @BindView(R.id.rv_repeat_cycle_list)
    public RecyclerView rvRepeatCycleList;
    @BindView(R.id.btn_repeat_cycle_save)
    public AppCompatButton btnRepeatCycleSave;

    public RepeatCycleRecycleAdapter adapter;

    @Override
    public RepeatCyclePresenter createPresenter() {
        return new RepeatCyclePresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        mTitleBar.setTitleText(getResources().getString(R.string.activity_do_not_disturb_title));
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_repeat_cycle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The adapter owns the list shown and edited here, and both the save handler and
        // hasCheckedItem read it back through getData().
        adapter = new RepeatCycleRecycleAdapter(this);
        rvRepeatCycleList.setLayoutManager(new LinearLayoutManager(this));
        rvRepeatCycleList.setAdapter(adapter);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        List<RepeatBean> repeatBeans = getIntent().getParcelableArrayListExtra("com.fennovel.qgparent.repeatBeans");
        adapter.setNewData(repeatBeans);
    }

    @Override
    public void setListener() {
        setOnClick(btnRepeatCycleSave, o -> {
            // 当列表中至少有一项打对勾时可以执行保存方法
            if (hasCheckedItem()) {
                List<RepeatBean> repeatBeans = adapter.getData();
                Intent data = new Intent();
                // 继续转发List<RepeatBean>类型的集合数据
                data.putExtra("com.fennovel.qgparent.repeatBeans", new ArrayList<>(repeatBeans));
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtil.showShort(getResources().getString(R.string.activity_repeat_at_least_one_is_checked));
            }
        });
    }

    /**
     * Scans the adapter's items and stops at the first checked one. An empty list gives false,
     * which blocks saving. For example, with three items where only the second is checked, the
     * loop breaks on the second item and returns true.
     */
    public final boolean hasCheckedItem() {
        boolean result = false;
        List<RepeatBean> repeatBeans = adapter.getData();
        for (RepeatBean repeatBean : repeatBeans) {
            if (repeatBean.isChecked()) {
                result = true;
                break;
            }
        }
        return result;
    }
}
