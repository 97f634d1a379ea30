/*
 * Holds the page's view between attach and detach; get() returns null afterwards, so late
 * callbacks must check it.
 */
package com.fennovel.common.base;

/**
 * Presenter 基类，由 BaseActivity/BaseFragment 在创建时 attach、销毁时 detach
 */
public class BasePresenter<V extends BaseView> {

    public V mView;

    /**
     * 绑定视图
     */
    public void attach(V view) {
        mView = view;
    }

    /**
     * 解绑视图，之后 get() 返回 null
     */
    public void detach() {
        mView = null;
    }

    /**
     * 当前绑定的视图
     */
    public V get() {
        return mView;
    }
}
