/*
 * Fixed two-page pager adapter that hands page creation to BoundMemberFragmentFactory by position;
 * BEHAVIOR_SET_USER_VISIBLE_HINT makes the pages receive setUserVisibleHint calls.
 */
package com.fennovel.hddparent.pages.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.hddparent.tools.factory.BoundMemberFragmentFactory;

/**
 * 绑定成员的两页：0 为成员管理，1 为绑定申请，页面取自 BoundMemberFragmentFactory。
 */
public class BoundMemberPagerAdapter extends FragmentPagerAdapter {

    public BoundMemberPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment isn't already held by the
        // FragmentManager.
        return BoundMemberFragmentFactory.getInstance().getFragment(position);
    }
}
