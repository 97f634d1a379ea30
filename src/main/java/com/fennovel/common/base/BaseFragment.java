/*
 * Base for presenter-driven fragment pages with a one-time lazy load. Four flags coordinate the
 * callbacks: mViewReady marks finished view setup, mVisibleToUser tracks the last visibility
 * event, mHintSet marks pages driven by setUserVisibleHint, and mLazyLoaded records that lazyLoad
 * ran. mLazyLoaded is never reset, so a recreated view does not load again, while the presenter is
 * created once and attached again for each new view.
 */
package com.fennovel.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Fragment 基类。onCreateView：布局 → ButterKnife → onContentViewInitCompleted（默认把 LoadSir 注册在
 * 布局上并显示内容）；onViewCreated：createPresenter 并 attach → initView → setListener → processLogic。
 * <p>
 * 可见性：onVisibleToUser()/onInvisibleToUser() 由宿主切换页面时直接调用（如 MainActivity 的底部 Tab），
 * 在 ViewPager 中（BEHAVIOR_SET_USER_VISIBLE_HINT）由 setUserVisibleHint 自动调用。首次可见时依次调用
 * onLazyInit()、onLazyLoad()；未经 setUserVisibleHint 的页面在首次 onResume（且未隐藏）时也会触发。
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment {

    public P mPresenter;
    public LoadService mBaseLoadService;
    /** 布局是否已完成 processLogic */
    public boolean mViewReady;
    /** 当前是否对用户可见（由 onVisibleToUser/onInvisibleToUser 维护） */
    public boolean mVisibleToUser;
    /** onLazyInit/onLazyLoad 是否已调用 */
    public boolean mLazyLoaded;
    /** 是否收到过 setUserVisibleHint（即在 ViewPager 中） */
    public boolean mHintSet;

    public abstract int getRootLayoutResID();

    public abstract P createPresenter();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void processLogic(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned wrapper itself.
        View view = inflater.inflate(getRootLayoutResID(), container, false);
        ButterKnife.bind(this, view);
        // 外层容器让 LoadSir 可以在原位替换布局
        FrameLayout wrapper = new FrameLayout(inflater.getContext());
        wrapper.addView(view);
        // Receives the inner layout, so an override can register LoadSir on just one bound child.
        onContentViewInitCompleted(view);
        return wrapper;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first onViewCreated creates the presenter; later view recreations reuse it and
        // only attach again.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            mPresenter.attach((BaseView) this);
        }
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        // Set after processLogic, so visibility changes seen earlier are held back until this
        // point.
        mViewReady = true;
        // Replays a visible hint that arrived before the view was ready: e.g. if a ViewPager hints
        // true before onCreateView, the first onVisibleToUser and the lazy load happen here.
        if (mHintSet && getUserVisibleHint() && !mVisibleToUser) {
            onVisibleToUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The path for pages outside a ViewPager: the first resume of a shown fragment loads, and
        // hidden ones wait for the host's onVisibleToUser.
        if (!mLazyLoaded && !mHintSet && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set even before the view exists, which turns off the onResume load path.
        mHintSet = true;
        if (!mViewReady) {
            return;
        }
        // Only real changes are forwarded, so repeating the same hint does nothing.
        if (isVisibleToUser && !mVisibleToUser) {
            onVisibleToUser();
        } else if (!isVisibleToUser && mVisibleToUser) {
            onInvisibleToUser();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hints that arrive while no view exists are deferred until onViewCreated.
        mViewReady = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy, not in onDestroyView, so the presenter stays attached while the
        // fragment has no view.
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * 布局已加载并绑定；默认把 LoadSir 注册在整个布局上并显示内容。子类可覆盖为只注册其中一部分
     */
    public void onContentViewInitCompleted(View view) {
        mBaseLoadService = LoadSir.getDefault().register(view, this::onNetReload);
        mBaseLoadService.showSuccess();
    }

    /**
     * 页面变为可见，宿主切换到本页时调用；子类覆盖时先调用 super
     */
    public void onVisibleToUser() {
        mVisibleToUser = true;
        // Requiring mViewReady keeps onLazyInit and onLazyLoad on this path from running before
        // processLogic has finished.
        if (!mLazyLoaded && mViewReady) {
            lazyLoad();
        }
    }

    /**
     * 页面变为不可见，宿主切换离开本页时调用；子类覆盖时先调用 super
     */
    public void onInvisibleToUser() {
        mVisibleToUser = false;
    }

    public void lazyLoad() {
        // Set before the hooks run, so a hook that causes another visibility event does not load
        // twice.
        mLazyLoaded = true;
        onLazyInit();
        onLazyLoad();
    }

    /**
     * 首次可见时调用一次，先于 onLazyLoad()
     */
    public void onLazyInit() {
    }

    /**
     * 首次可见时调用一次，用于加载数据
     */
    public void onLazyLoad() {
    }

    /**
     * LoadSir 回调页（如错误页）被点击重试
     */
    public void onNetReload(View v) {
    }

    /**
     * 显示 LoadSir 回调页（加载中/错误/空）；尚未注册时不做处理
     */
    public void showLayout(Class<? extends Callback> callback) {
        if (mBaseLoadService != null) {
            mBaseLoadService.showCallback(callback);
        }
    }

    /**
     * 显示内容；尚未注册时不做处理
     */
    public void showSuccess() {
        if (mBaseLoadService != null) {
            mBaseLoadService.showSuccess();
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
