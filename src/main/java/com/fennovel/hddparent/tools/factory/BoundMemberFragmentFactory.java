/*
 * Lazily creates and caches the two pages of the bound-member screen by position: 0 for member
 * management and 1 for bind applications. getFragment returns the cached instance when one exists,
 * so each position yields the same fragment until release clears the cache and drops the shared
 * instance.
 */
package com.fennovel.hddparent.tools.factory;

import android.util.SparseArray;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.hddparent.pages.main.mine.administrator.application.BindApplicationFragment;
import com.fennovel.hddparent.pages.main.mine.administrator.management.MemberManagementFragment;

/**
 * @Package: com.fennovel.hddparent.tools.factory
 * @Description: 绑定成员界面Fragment工厂
 */
public class BoundMemberFragmentFactory {

    public static BoundMemberFragmentFactory instance;

    public SparseArray<BaseFragment> fragments;

    public static BoundMemberFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (BoundMemberFragmentFactory.class) {
                if (instance == null) {
                    instance = new BoundMemberFragmentFactory();
                }
            }
        }
        return instance;
    }

    public BoundMemberFragmentFactory() {
        fragments = new SparseArray<>();
    }

    public BaseFragment getFragment(int position) {
        BaseFragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment;
        }
        // Any position other than 0 or 1 leaves fragment null, and that null is cached and
        // returned.
        switch (position) {
            case 0:
                fragment = new MemberManagementFragment();
                break;
            case 1:
                fragment = new BindApplicationFragment();
                break;
        }
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * After release, the next getInstance builds a new factory with an empty cache; the released
     * object keeps a null map and is not reused.
     */
    public void release() {
        if (instance != null) {
            instance.fragments.clear();
            instance.fragments = null;
            instance = null;
        }
    }
}
