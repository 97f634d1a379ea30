package com.fennovel.hddparent.pages.main.mine.administrator.application;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.pages.adapter.BindApplicationListRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnBindApplicationItemClickListener;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.BindBean;
import com.fennovel.hddparent.tools.observer.admin.AdminObservable;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 绑定成员-申请列表
 */
public class BindApplicationFragment extends BaseFragment<BindApplicationPresenter> implements IBindApplicationView, IOnBindApplicationItemClickListener {

    @BindView(R.id.srl_bind_application_refresh)
    public SmartRefreshLayout srlBindApplicationRefresh;
    @BindView(R.id.rv_bind_application_list)
    public RecyclerView rvBindApplicationList;

    public Context mContext;
    public BindApplicationListRecyclerAdapter adapter;

    public String token;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_bind_application;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public BindApplicationPresenter createPresenter() {
        return new BindApplicationPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        srlBindApplicationRefresh.setRefreshHeader(new ClassicsHeader(mContext));
        token = Hawk.get("token");
        adapter = new BindApplicationListRecyclerAdapter(mContext);
        adapter.setOnBindApplicationItemClickListener(this);
        LinearLayoutDecoration decoration = new LinearLayoutDecoration(mContext, 16, 0, 16, 12, 12);
        rvBindApplicationList.addItemDecoration(decoration);
        rvBindApplicationList.setLayoutManager(new LinearLayoutManager(mContext));
        rvBindApplicationList.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLayout(LoadingCallback.class);
        mPresenter.fetchAllApplies(token);
    }

    @Override
    public void setListener() {
        srlBindApplicationRefresh.setOnRefreshListener(refreshLayout -> mPresenter.fetchAllApplies(token));
    }

    @Override
    public void onNetReload(View view) {
        super.onNetReload(view);
        showLayout(LoadingCallback.class);
        mPresenter.fetchAllApplies(token);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onListLoaded(List<BindBean> list) {
        srlBindApplicationRefresh.finishRefresh();
        adapter.setNewData(list);
        if (list == null || list.size() == 0) {
            adapter.setEmptyView(R.layout.view_bind_application_empty);
        } else {
            if (adapter.hasEmptyView()) {
                adapter.removeEmptyView();
            }
        }
        showSuccess();
    }

    @Override
    public void onStatusUpdateSuccess(int position) {
        WaitingDialog.getInstance().dismiss();
        AdminObservable.get().notifyAdminRemoved();
        adapter.remove(position);
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(R.layout.view_bind_application_empty);
        }
    }

    @Override
    public void onAgainApplySuccess(int position) {
        WaitingDialog.getInstance().dismiss();
        AdminObservable.get().notifyAdminRemoved();
        adapter.remove(position);
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(R.layout.view_bind_application_empty);
        }
    }

    @Override
    public void onDeleteSuccess(int position) {
        WaitingDialog.getInstance().dismiss();
        AdminObservable.get().notifyAdminRemoved();
        adapter.remove(position);
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(R.layout.view_bind_application_empty);
        }
    }

    @Override
    public void onListLoadError(int errorCode, String error) {
        srlBindApplicationRefresh.finishRefresh();
        showSuccess();
        ToastUtil.showShort(error);
    }

    @Override
    public void onStatusUpdateError(int errorCode, String error) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(error);
    }

    @Override
    public void onAgainApplyError(int errorCode, String error) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(error);
    }

    @Override
    public void onDeleteError(int errorCode, String error) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(error);
    }

    @Override
    public void onAgreeClick(int position, BindBean bind) {
        WaitingDialog.getInstance().show(mContext, "");
        if (bind.getType() == 1) {
            mPresenter.updateApplyStatus(token, "1", bind.getId(), position);
        } else {
            mPresenter.reapply(token, bind.getId(), position);
        }

    }

    @Override
    public void onRefuseClick(int position, BindBean bind) {
        WaitingDialog.getInstance().show(mContext, "");
        if (bind.getType() == 1) {
            mPresenter.updateApplyStatus(token, "0", bind.getId(), position);
        } else {
            mPresenter.deleteApply(token, bind.getId(), position);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WaitingDialog.getInstance().dismiss();
    }
}
