/*
 * Lists the electronic fences tied to the stored token and IMEI and opens one fence on a map when
 * it is tapped. initView reads the credentials and sets up the adapter, processLogic attaches the
 * LoadSir loading/error layer to the list and asks SchoolGuardPresenter for fences, and the
 * presenter reports back through showFences or onFenceListFailed. Reloading from the error layer
 * repeats the same query. A tapped FenceBean is passed to SchoolFenceActivity as a Parcelable
 * extra.
 */
package com.fennovel.hddparent.pages.main.mine.security.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.SchoolFenceRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSchoolFenceItemClickListener;
import com.fennovel.hddparent.pages.entity.FenceBean;
import com.fennovel.hddparent.pages.main.mine.security.school.fence.SchoolFenceActivity;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public class SchoolGuardFragment extends BaseFragment<SchoolGuardPresenter> implements ISchoolGuardView, IOnSchoolFenceItemClickListener {
    @BindView(R.id.fl_security_guard_layou)
    public FrameLayout flSecurityGuardLayou;
    @BindView(R.id.iv_security_guard_top_bg)
    public AppCompatImageView ivSecurityGuardTopBg;
    @BindView(R.id.rv_security_guard_list)
    public RecyclerView rvSecurityGuardList;
    @BindView(R.id.tv_school_guard_tips)
    public AppCompatTextView tvSchoolGuardTips;

    /**
     * Set in onAttach; the layout manager, the item decoration and the fence Intent all use it, so
     * it must be set before initView runs.
     */
    public Context mContext;
    public SchoolFenceRecyclerAdapter adapter;

    /**
     * Read from Hawk in initView and reused unchanged by every query, including reloads.
     */
    public String token;
    public String imei;

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // The null check registers the LoadSir layer around the list only once, so a repeated
        // processLogic does not wrap the RecyclerView a second time.
        if (null == mBaseLoadService) {
            mBaseLoadService = LoadSir.getDefault().register(rvSecurityGuardList, this::onNetReload);
        }
        // Uses the token and imei read in initView; if Hawk has no value for a key, null is sent
        // for it.
        mPresenter.queryFences(token, imei);
    }


    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_school_guard;
    }

    @Override
    public void onContentViewInitCompleted(View view) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Hawk.get returns null for a missing key, so a fresh install sends null credentials.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new SchoolFenceRecyclerAdapter();
        rvSecurityGuardList.setLayoutManager(new LinearLayoutManager(mContext));
        // Decoration spacing values as passed to LinearLayoutDecoration; their units are defined
        // there.
        rvSecurityGuardList.addItemDecoration(new LinearLayoutDecoration(mContext, 16, 0, 16, 12));
        rvSecurityGuardList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        adapter.setOnSchoolFenceItemClickListener(this);
    }

    @Override
    public void onSchoolFenceItemClick(int position, FenceBean bean) {
        Intent intent = new Intent(mContext, SchoolFenceActivity.class);
        // The key must match the one SchoolFenceActivity reads with getParcelableExtra, or the map
        // screen gets null and draws nothing.
        intent.putExtra("com.fennovel.qgparent.schoolFence", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    @Override
    public void onFenceListFailed(int code, String message) {
        // NO_DATA counts as an empty result, not an error: the content layer is shown, the list is
        // cleared and the adapter's empty view appears instead of the error page.
        if (code == ApiManager.NO_DATA) {
            showSuccess();
            adapter.setNewData(null);
            adapter.setEmptyView(R.layout.view_school_fence_adapter_empty);
        } else {
            showLayout(ErrorCallback.class);
        }
    }

    @Override
    public void showFences(List<FenceBean> fences) {
        showSuccess();
        // The tip text is formatted with the fence count, so three fences yield the tip string
        // with 3 filled in.
        tvSchoolGuardTips.setText(getString(R.string.activity_school_guard_tips, fences.size()));
        adapter.setNewData(fences);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // Shows the loading layer before re-querying so the error page is replaced while the
        // request runs.
        showLayout(LoadingCallback.class);
        mPresenter.queryFences(token, imei);
    }

    @Override
    public SchoolGuardPresenter createPresenter() {
        return new SchoolGuardPresenter();
    }

}
