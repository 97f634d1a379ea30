/*
 * Backs a two-page pager whose page 0 is a SecurityFragment and page 1 a SchoolGuardFragment,
 * titled from the array passed in. getItem and instantiateItem both store their fragment in a
 * cache keyed by position. getSecurityFragmentZoneCount uses that cache to ask page 0 for its zone
 * count without going through the fragment manager.
 */
package com.fennovel.hddparent.pages.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.hddparent.pages.main.mine.security.custom.SecurityFragment;
import com.fennovel.hddparent.pages.main.mine.security.school.SchoolGuardFragment;

public class SecurityGuardPagerAdapter extends FragmentPagerAdapter {

    public SparseArray<BaseFragment> fragments = new SparseArray<>();
    /**
     * Indexed directly by page position, so it needs at least two entries.
     */
    public String[] title;

    public SecurityGuardPagerAdapter(@NonNull FragmentManager fm, String[] title) {
        // With this behaviour FragmentPagerAdapter calls setUserVisibleHint on the pages as the
        // current page changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.title = title;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Fragments are cached per position, so getItem and getSecurityFragmentZoneCount see the same
        // instance. instantiateItem caches the ones the fragment manager restores without getItem.
        BaseFragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment;
        }

        if (position == 0) {
            fragment = new SecurityFragment();
        } else {
            // Any position other than 0 gets the school page; getCount limits positions to 0 and
            // 1.
            fragment = new SchoolGuardFragment();
        }

        fragments.put(position, fragment);
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast requires every page to be a BaseFragment, which holds for both types getItem
        // creates.
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    /**
     * Returns -1 until page 0 has been created or restored.
     */
    public int getSecurityFragmentZoneCount() {
        // The cast relies on getItem having put a SecurityFragment at position 0.
        SecurityFragment fragment = (SecurityFragment) fragments.get(0);
        if (fragment == null) {
            return -1;
        }

        return fragment.getZoneCount();
    }
}
