/*
 * Shows the guard screen as two tabs over a ViewPager: custom danger zones and school guarding.
 * initView reads the page titles from string resources and hands them, with the support fragment
 * manager, to SecurityGuardPagerAdapter. It then links the TabLayout to the pager. The activity
 * creates no presenter and sends no requests; the pages inside the pager do their own loading.
 */
package com.fennovel.hddparent.pages.main.mine.security;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.SecurityGuardPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * 守护安全：自定义危险区域 / 学校守护
 */
public class SecurityGuardActivity extends BaseActivity {

    @BindView(R.id.tl_security_guard_tab)
    public TabLayout tlSecurityGuardTab;
    @BindView(R.id.vp_security_guard_layout)
    public ViewPager vpSecurityGuardLayout;

    public SecurityGuardPagerAdapter pagerAdapter;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_security_guard;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_security_guard_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The tab labels follow this array's order, so the custom danger zone title must stay
        // first and the school title second.
        String[] titles = new String[]{
                getResources().getString(R.string.activity_security_guard_custom),
                getResources().getString(R.string.activity_security_guard_school),
        };
        pagerAdapter = new SecurityGuardPagerAdapter(getSupportFragmentManager(), titles);
        // The adapter is attached before the tab layout is linked, so the tabs are filled from it
        // as soon as setupWithViewPager runs.
        vpSecurityGuardLayout.setAdapter(pagerAdapter);
        // 标签文字取自 pagerAdapter.getPageTitle
        tlSecurityGuardTab.setupWithViewPager(vpSecurityGuardLayout);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }
}
