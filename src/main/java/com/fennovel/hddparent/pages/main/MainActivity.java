/*
 * Hosts the three bottom tabs in one container and switches them by hiding and showing, not
 * replacing, so each tab keeps its state. It tells fragments when they become visible or hidden,
 * depending on whether the activity is resumed. On start it finishes every other tracked activity
 * and asks MainPresenter for the newest version and the admin data. It offers an in-app update
 * whose download progress appears in the shared WaitingDialog, and a NetHelper registered only
 * while resumed shows lost connectivity as a toast.
 */
package com.fennovel.hddparent.pages.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BaseFragment;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.interfaces.IOnUpdatingListener;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.pages.entity.VersionBean;
import com.fennovel.hddparent.pages.main.alarm.MessageFragment;
import com.fennovel.hddparent.pages.main.location.LocationFragment;
import com.fennovel.hddparent.pages.main.mine.MineFragment;
import com.fennovel.hddparent.tools.helper.AppUpdateHelper;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.helper.NetHelper;
import com.fennovel.hddparent.tools.observer.badge.BadgeObservable;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页：底部三个标签页，0 定位、1 消息、2 我的，由 extra com.fennovel.qgparent.position 指定（默认 0）。
 * 打开时查询新版本，停留时提示断网。
 */
public class MainActivity extends BaseActivity<MainPresenter>
        implements IMainView, IOnUpdatingListener, NetHelper.IOnNetworkChangeListener {

    /** 当前版本，与设置页、关于页显示的一致 */
    public static final String VERSION_NAME = "1.0.1";
    /**
     * Fragment tags are this prefix plus the tab index, e.g. main_tab_1 for the message tab;
     * initView uses them to find the fragments again after recreation.
     */
    public static final String TAG_TAB = "main_tab_";

    @BindView(R.id.rg_main_tab)
    public RadioGroup rgMainTab;
    @BindView(R.id.rb_main_location)
    public RadioButton rbMainLocation;
    @BindView(R.id.rb_main_message)
    public RadioButton rbMainMessage;
    @BindView(R.id.rb_main_mine)
    public RadioButton rbMainMine;

    /**
     * Indexed by tab position, so its order must match fragments and the cases in createFragment.
     */
    public final int[] tabIds = {R.id.rb_main_location, R.id.rb_main_message, R.id.rb_main_mine};
    /**
     * A slot stays null until its tab is first shown or is found again by tag, because showTab
     * creates fragments lazily.
     */
    public BaseFragment[] fragments = new BaseFragment[3];
    /**
     * The fragment now shown; null until the first showTab.
     */
    public BaseFragment current;
    /**
     * Index of the last tab shown, after it has been clamped to 0..2.
     */
    public int position;
    /** 在 onResume 与 onPause 之间为 true，此时当前页对用户可见 */
    public boolean resumed;
    public NetHelper netHelper;
    /**
     * Created on the first download and reused after that; when it is non-null, onDestroy knows
     * this activity opened the waiting dialog.
     */
    public AppUpdateHelper updateHelper;
    /**
     * Kept so the retry button in the failure dialog can restart the same download.
     */
    public String downloadUrl;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 首页是返回栈的底：关闭登录、选卡、绑卡等页面和之前打开的首页
        for (Activity activity : new ArrayList<>(ActivityUtils.ACTIVITIES)) {
            // The loop runs over a copy of the shared list and skips this activity, so only the
            // others are finished.
            if (activity != this) {
                activity.finish();
            }
        }
        // 重建时取回系统恢复的标签页
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the system restores added fragments itself; finding them by tag,
        // instead of creating new ones, keeps duplicates from piling up in the container.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = (BaseFragment) fm.findFragmentByTag(TAG_TAB + i);
        }
        // Only created here; its listener is registered in onResume and unregistered in onPause.
        netHelper = new NetHelper(this);
        netHelper.setOnNetworkChangeListener(this);
    }

    @Override
    public void setListener() {
        // Each button calls showTab directly; rgMainTab.check inside showTab fires no click, so
        // switching does not loop.
        setOnClick(rbMainLocation, v -> showTab(0));
        setOnClick(rbMainMessage, v -> showTab(1));
        setOnClick(rbMainMine, v -> showTab(2));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // An extra outside 0..2 falls back to the location tab inside showTab.
        showTab(getIntent().getIntExtra("com.fennovel.qgparent.position", 0));
        // Both requests use the token stored in Hawk; the results arrive in onNewestVersion and
        // onAdminLoaded.
        mPresenter.checkVersion(Hawk.get("token"));
        // 待审核的绑定申请让「我的」页显示 NEW
        mPresenter.fetchAdmin(Hawk.get("token"), Hawk.get("imei"));
    }

    @Override
    public void onAdminLoaded(AdminBean adminBean) {
        // The admin data is stored globally first, then badge observers are notified so they read
        // the new value.
        Information.getInfo().setAdminBean(adminBean);
        BadgeObservable.get().notifyBadgeChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest intent; the tab extra is read here
        // because a running instance receives the new intent in this method rather than through
        // processLogic.
        setIntent(intent);
        showTab(intent.getIntExtra("com.fennovel.qgparent.position", 0));
    }

    public final BaseFragment createFragment(int position) {
        // Any position other than 1 or 2 gives the location tab, the same fallback as the clamp in
        // showTab.
        switch (position) {
            case 1:
                return new MessageFragment();
            case 2:
                return new MineFragment();
            default:
                return new LocationFragment();
        }
    }

    /**
     * 显示第 position 页（超出范围时为 0），隐藏其他页，并通知离开和进入的页面。
     * 页面的视图还没建好时（onCreate 中）不通知进入，留给 onResume。
     */
    public final void showTab(int position) {
        // E.g. 5 or -1 becomes 0, the location tab.
        if (position < 0 || position >= fragments.length) {
            position = 0;
        }
        // This runs before the early return so the radio group always shows the requested tab,
        // even when that tab is already displayed.
        rgMainTab.check(tabIds[position]);
        BaseFragment fragment = fragments[position];
        // The null check matters: before any tab exists, fragment and current are both null and
        // would compare equal, so nothing would ever be shown.
        if (fragment != null && fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every other created fragment, so only one is visible in the container at a time.
        for (Fragment other : fragments) {
            if (other != null && other != fragment) {
                transaction.hide(other);
            }
        }
        if (fragment == null) {
            fragment = createFragment(position);
            fragments[position] = fragment;
            // Added with its tag so initView can find it after recreation.
            transaction.add(R.id.fl_main_container, fragment, TAG_TAB + position);
        } else {
            transaction.show(fragment);
        }
        // commitNow runs the transaction before the method continues, so the state checks below
        // see its result.
        transaction.commitNow();
        BaseFragment old = current;
        current = fragment;
        this.position = position;
        // The old page is told it is hidden only if it had been told it was visible, which keeps
        // the two calls paired.
        if (old != null && old.mVisibleToUser) {
            old.onInvisibleToUser();
        }
        // A page is notified only while the activity is resumed and the page has a view; otherwise
        // onResume sends the call later, and mVisibleToUser stops a second call.
        if (resumed && fragment.getView() != null && !fragment.mVisibleToUser) {
            fragment.onVisibleToUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showTab reads this flag to decide whether a newly shown page may be told it is visible.
        resumed = true;
        netHelper.register();
        // Covers the tab first shown during creation, which was not notified then, and a return
        // from another screen.
        if (current != null && current.getView() != null && !current.mVisibleToUser) {
            current.onVisibleToUser();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before notifying, so until the next onResume showTab only switches fragments and
        // makes no visibility calls.
        resumed = false;
        netHelper.unregister();
        if (current != null && current.mVisibleToUser) {
            current.onInvisibleToUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 对话框是共用的单例，只在本页开始过下载时关闭（此时进度框是本页的）
        if (updateHelper != null) {
            updateHelper.cancel();
            WaitingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onNetworkChanged(boolean available) {
        // 回调可能不在主线程，ToastUtil 会转到主线程
        if (!available) {
            ToastUtil.showShort(getString(R.string.activity_main_network_lost));
        }
    }

    @Override
    public void onNewestVersion(VersionBean versionBean) {
        // No dialog appears when the server sent no version or its name is not strictly newer;
        // e.g. 1.0.1 against VERSION_NAME 1.0.1 is not newer.
        if (versionBean == null || !isNewer(versionBean.versionName, VERSION_NAME)) {
            return;
        }
        // Later only cancels the dialog; the update button dismisses it and starts downloading the
        // given url.
        TipsDialog.getInstance().showDialog(this, R.drawable.img_dialog_tips,
                getString(R.string.activity_main_update_title),
                getString(R.string.activity_main_update_content, versionBean.versionName),
                getString(R.string.activity_main_update_later),
                getString(R.string.activity_main_update_now),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    dialog.dismiss();
                    startDownload(versionBean.url);
                });
    }

    /**
     * 逐段比较 "主.次.修订" 版本名，newName 较大时为 true
     */
    public static boolean isNewer(String newName, String currentName) {
        // A null new name never counts as newer.
        if (newName == null) {
            return false;
        }
        // The dot is escaped because split takes a regex, in which a bare dot matches any
        // character.
        String[] newParts = newName.split("\\.");
        String[] currentParts = currentName.split("\\.");
        // Missing segments count as 0, so 1.0 equals 1.0.0. Trace 1.0.10 against 1.0.9: 1 equals
        // 1, 0 equals 0, then 10 > 9 returns true, because the comparison is numeric, not textual.
        for (int i = 0; i < Math.max(newParts.length, currentParts.length); i++) {
            // A segment that is not an integer makes Integer.parseInt throw NumberFormatException,
            // and nothing here catches it.
            int a = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
            int b = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // Every segment is equal, so the same version is not newer.
        return false;
    }

    public final void startDownload(String url) {
        // Stored before the task starts so a failure callback can retry with the same url.
        downloadUrl = url;
        if (updateHelper == null) {
            updateHelper = new AppUpdateHelper(this, this);
        }
        // initTask runs on every attempt, retries included, while the helper itself is reused.
        updateHelper.initTask(url);
        updateHelper.startTask();
        // Progress starts at 0 percent, and onDownloadProgress replaces the text as the download
        // advances.
        WaitingDialog.getInstance().show(this, getString(R.string.activity_main_update_progress, 0));
    }

    @Override
    public void onDownloadProgress(long soFar, long total, int percent) {
        // The message is rebuilt from percent on every callback.
        WaitingDialog.getInstance().setMessage(getString(R.string.activity_main_update_progress, percent));
    }

    @Override
    public void onDownloadComplete(File file) {
        // The progress dialog is closed before installation starts.
        WaitingDialog.getInstance().dismiss();
        updateHelper.installApk(file);
    }

    @Override
    public void showUpdateFailedDialog(String message) {
        // Closes the progress dialog and offers a retry that calls startDownload with downloadUrl.
        WaitingDialog.getInstance().dismiss();
        TipsDialog.getInstance().showDialog(this, R.drawable.img_dialog_tips,
                getString(R.string.activity_main_update_failed_title),
                getString(R.string.activity_main_update_failed_content, message),
                getString(R.string.cancel),
                getString(R.string.activity_main_update_retry),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    dialog.dismiss();
                    startDownload(downloadUrl);
                });
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Lets the presenter stop receiving results once the activity's lifecycle ends.
        return bindToLifecycle();
    }
}
