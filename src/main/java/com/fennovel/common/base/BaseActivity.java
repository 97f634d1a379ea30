/*
 * Base for presenter-driven pages: onCreate builds the view tree, binds views, registers the
 * content area with LoadSir and attaches the presenter before the subclass hooks run, and
 * onDestroy detaches it. Subclasses change the top bar, the status bar and the first LoadSir state
 * by overriding the hooks that return defaults. The activity is cast to BaseView when attaching,
 * so any subclass whose createPresenter returns non-null must implement BaseView.
 */
package com.fennovel.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Activity 基类。onCreate 依次：布局（getTopBarType()==TitleBar 时上方加标题栏，布局根视图总在一个
 * FrameLayout 中）→ 状态栏 → ButterKnife → LoadSir 注册内容区（isShowSuccess() 时先显示内容）→
 * createPresenter 并 attach → initTitleBar → initView → setListener → processLogic。onDestroy 时 detach。
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity {

    /**
     * Null when createPresenter returns null, and then attach and detach are skipped.
     */
    public P mPresenter;
    /**
     * Stays null unless getTopBarType() returns TitleBar, which is how later steps tell whether a
     * bar exists.
     */
    public TitleBar mTitleBar;
    public LoadService mBaseLoadService;

    public abstract int getRootLayoutResID();

    public abstract P createPresenter();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void processLogic(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page layout gets its own FrameLayout so LoadSir swaps only the content area, and the
        // title bar stays visible while loading or on errors.
        FrameLayout content = new FrameLayout(this);
        getLayoutInflater().inflate(getRootLayoutResID(), content, true);
        if (getTopBarType() == TopBarType.TitleBar) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mTitleBar = new TitleBar(this);
            root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 gives the content all the height left under the wrap-content
            // title bar.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        } else {
            setContentView(content);
        }
        // The status bar hooks are read only here, so values they return later have no effect.
        initStatusBar();
        // Bound after setContentView so the inflated views exist; initView and later hooks can use
        // the bound fields.
        ButterKnife.bind(this);
        // Taps on a LoadSir callback page go to onNetReload.
        mBaseLoadService = LoadSir.getDefault().register(content, this::onNetReload);
        if (isShowSuccess()) {
            showSuccess();
        }
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attach((BaseView) this);
        }
        if (mTitleBar != null) {
            // The right button's listener is set before initTitleBar, so a subclass may replace it
            // there.
            mTitleBar.getRightCtv().setOnClickListener(v -> onClickRightCtv());
            initTitleBar(mTitleBar);
        }
        // Runs last, with the presenter attached and the views bound, so it may use both.
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * 顶部栏类型，默认 TitleBar
     */
    public TopBarType getTopBarType() {
        return TopBarType.TitleBar;
    }

    /**
     * 状态栏样式，默认 Color（着色为 getStatusBarColor()）
     */
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Color;
    }

    /**
     * 状态栏文字是否用深色
     */
    public boolean isBarDarkFont() {
        return false;
    }

    /**
     * 状态栏颜色资源 id
     */
    @ColorRes
    public int getStatusBarColor() {
        return R.color.title_bar_background;
    }

    /**
     * 设置标题栏，仅 TopBarType.TitleBar 时调用，mTitleBar 此时已赋值
     */
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * 标题栏右侧文字按钮被点击
     */
    public void onClickRightCtv() {
    }

    /**
     * 返回 true 时创建后直接显示内容；返回 false 时保持 LoadSir 默认的加载页，直到页面调用 showSuccess()
     */
    public boolean isShowSuccess() {
        return true;
    }

    /**
     * LoadSir 回调页（如错误页）被点击重试
     */
    public void onNetReload(View v) {
    }

    /**
     * 显示 LoadSir 回调页（加载中/错误/空）
     */
    public void showLayout(Class<? extends Callback> callback) {
        // mBaseLoadService is set in onCreate; unlike in BaseFragment, there is no null check, so
        // calling this earlier throws NullPointerException.
        mBaseLoadService.showCallback(callback);
    }

    /**
     * 显示页面内容
     */
    public void showSuccess() {
        mBaseLoadService.showSuccess();
    }

    /**
     * 设置点击事件
     */
    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void initStatusBar() {
        Window window = getWindow();
        View decor = window.getDecorView();
        // Starts from the decor's current flags so bits that are already set are kept.
        int flags = decor.getSystemUiVisibility();
        // Translucent status must be off and system bar backgrounds drawn for setStatusBarColor to
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (showBarStatus() == StatusBarMode.Screen) {
            // These layout flags let content extend under the transparent status bar while keeping
            // insets stable.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        // The light status bar flag exists only from API 23, so older versions ignore
        // isBarDarkFont().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
