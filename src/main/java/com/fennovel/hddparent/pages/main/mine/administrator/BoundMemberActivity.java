package com.fennovel.hddparent.pages.main.mine.administrator;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.BoundMemberPagerAdapter;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.factory.BoundMemberFragmentFactory;
import com.fennovel.hddparent.tools.observer.admin.AdminObservable;
import com.fennovel.hddparent.tools.observer.admin.AdminObserver;
import com.fennovel.hddparent.tools.observer.badge.BadgeObservable;
import com.fennovel.hddparent.tools.observer.badge.BadgeObserver;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 绑定成员
 */
public class BoundMemberActivity extends BaseActivity<BoundMemberPresenter> implements IBoundMemberView, BadgeObserver, AdminObserver {

    @BindView(R.id.tl_bound_member_tab)
    public TabLayout tlBoundMemberTab;
    @BindView(R.id.vp_bound_member_layout)
    public ViewPager vpBoundMemberLayout;

    public AppCompatImageView badgeImage;
    public BoundMemberPagerAdapter pagerAdapter;
    public String token;
    public String imei;


    @Override
    public void onBadgeChanged() {
        refreshBadgeVisibility();
    }

    @Override
    public void onAdminChanged() {
    }

    /**
     * 申请被处理后重新读取未读申请数
     */
    @Override
    public void onAdminRemoved() {
        mPresenter.fetchUnreadApplies(token, imei);
    }

    /**
     * 未读「绑定申请」数量显示/隐藏
     */
    public final void refreshBadgeVisibility() {
        int unreadCount = Information.getInfo().getUnauditedCount();
        if (unreadCount <= 0) {
            badgeImage.setVisibility(View.GONE);
        } else {
            badgeImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_bound_member;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_bound_member_title));
    }

    @Override
    public BoundMemberPresenter createPresenter() {
        return new BoundMemberPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BadgeObservable.get().addObserver(this);
        AdminObservable.get().addObserver(this);
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        String[] mTitles = new String[]{
                getResources().getString(R.string.activity_bound_member_management),
                getResources().getString(R.string.activity_bound_member_application),
        };
        pagerAdapter = new BoundMemberPagerAdapter(getSupportFragmentManager());
        // TabLayout
        TabLayout.Tab tabManagement = tlBoundMemberTab.newTab().setText(mTitles[0]);
        tlBoundMemberTab.addTab(tabManagement);
        TabLayout.Tab tabApplication = tlBoundMemberTab.newTab();
        tabApplication.setCustomView(R.layout.view_tab_custom);
        AppCompatTextView customText = tabApplication.getCustomView().findViewById(R.id.tv_tab_custom_text);
        badgeImage = tabApplication.getCustomView().findViewById(R.id.iv_tab_custom_badge);
        customText.setText(mTitles[1]);
        refreshBadgeVisibility();
        tlBoundMemberTab.addTab(tabApplication);
        tlBoundMemberTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpBoundMemberLayout));
        // ViewPager
        vpBoundMemberLayout.setAdapter(pagerAdapter);
        vpBoundMemberLayout.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlBoundMemberTab));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void showError(int errorCode, String error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BoundMemberFragmentFactory.getInstance().release();
        BadgeObservable.get().removeObserver(this);
        AdminObservable.get().removeObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.fetchUnreadApplies(token, imei);
    }

    @Override
    public void onAdminLoaded(AdminBean bean) {
        if (bean != null) {
            Information.getInfo().setAdminBean(bean);
            AdminObservable.get().notifyAdminChanged();
            BadgeObservable.get().notifyBadgeChanged();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

}
