/*
 * Loads the card's instruction list and shows it with StudentCardSettingRecyclerAdapter.
 * processLogic and onNetReload both show the loading layout and call the presenter; the reply
 * switches to the list, the empty layout or the error layout. Tapping a row opens
 * CustomInstructionActivity with that row's instruction id.
 */
package com.fennovel.hddparent.pages.main.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.fennovel.hddparent.pages.adapter.StudentCardSettingRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnStudentCardSettingItemClickListener;
import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;
import com.fennovel.hddparent.pages.main.mine.card.instruction.CustomInstructionActivity;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 学生卡更多设置：列出可下发的指令，点一项打开 CustomInstructionActivity 输入内容。
 */
public class StudentCardSettingActivity extends BaseActivity<StudentCardSettingPresenter>
        implements IStudentCardSettingView, IOnStudentCardSettingItemClickListener {

    @BindView(R.id.rv_student_card_setting_list)
    public RecyclerView rvStudentCardSettingList;

    public String token;
    public String imei;
    /**
     * Created in initView; setListener registers this activity as its item-click listener, so
     * initView must run first.
     */
    public StudentCardSettingRecyclerAdapter adapter;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_student_card_setting;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_student_card_setting_title);
    }

    @Override
    public StudentCardSettingPresenter createPresenter() {
        return new StudentCardSettingPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new StudentCardSettingRecyclerAdapter();
        rvStudentCardSettingList.setLayoutManager(new LinearLayoutManager(this));
        rvStudentCardSettingList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        adapter.setOnStudentCardSettingItemClickListener(this);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // The loading layout stays up until onSettingListLoaded or onLoadFailed replaces it.
        showLayout(LoadingCallback.class);
        mPresenter.loadSettingList(token, imei);
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // The retry path runs the same steps as the first load.
        showLayout(LoadingCallback.class);
        mPresenter.loadSettingList(token, imei);
    }

    @Override
    public void onSettingListLoaded(List<StudentCardSettingListBean> list) {
        adapter.setNewData(list);
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // No data shows the empty layout; any other code shows the server message and the error
        // layout, whose retry calls onNetReload.
        if (code == ApiManager.NO_DATA) {
            showLayout(EmptyCallback.class);
        } else {
            ToastUtil.showShort(message);
            showLayout(ErrorCallback.class);
        }
    }

    @Override
    public void onItemClick(int position, StudentCardSettingListBean bean) {
        // Only the instruction id is passed; CustomInstructionActivity gets no token or imei from
        // this intent.
        Intent intent = new Intent(this, CustomInstructionActivity.class);
        // CustomInstructionActivity reads the id as an int.
        intent.putExtra("com.fennovel.qgparent.instructionId", bean.getInstructionId());
        startActivity(intent);
    }
}
