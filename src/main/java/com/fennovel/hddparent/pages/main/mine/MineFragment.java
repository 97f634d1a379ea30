/*
 * Runs the "mine" tab of the main screen: a horizontal, page-snapping card list of the user's
 * devices above a set of buttons that open per-device settings screens. Device lists come from
 * MinePresenter through onDeviceListLoaded or onDeviceListError. They are loaded in processLogic,
 * on pull-to-refresh, and whenever the info observable reports a change or reset. Swiping to a
 * device card stores its IMEI in Hawk and in Information, then announces the switch through
 * SwitchDevice. Both unbinding and an empty list send the app back to DeviceListActivity. A "NEW"
 * badge on the bound-member button follows the unaudited count in Information.
 */
package com.fennovel.hddparent.pages.main.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.MineCardRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.device.DeviceListActivity;
import com.fennovel.hddparent.pages.device.bind.ScanCodeAddDeviceActivity;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.mine.administrator.BoundMemberActivity;
import com.fennovel.hddparent.pages.main.mine.card.StudentCardSettingActivity;
import com.fennovel.hddparent.pages.main.mine.card.family.FamilyNumberActivity;
import com.fennovel.hddparent.pages.main.mine.card.phone.PhoneBookActivity;
import com.fennovel.hddparent.pages.main.mine.card.sos.SosSettingActivity;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.MobileDoNotDisturbActivity;
import com.fennovel.hddparent.pages.main.mine.info.BabyInformationActivity;
import com.fennovel.hddparent.pages.main.mine.schedule.ClassScheduleActivity;
import com.fennovel.hddparent.pages.main.mine.security.SecurityGuardActivity;
import com.fennovel.hddparent.pages.main.mine.setting.SettingActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.observer.badge.BadgeObservable;
import com.fennovel.hddparent.tools.observer.badge.BadgeObserver;
import com.fennovel.hddparent.tools.observer.change.SwitchDevice;
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.fennovel.hddparent.tools.observer.info.InfoObserver;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.tools.utils.ViewUtil;
import com.fennovel.hddparent.view.BarButtonView;
import com.fennovel.hddparent.view.CustomerPagerSnapHelper;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MineFragment
        extends BaseFragment<MinePresenter>
        implements IMineView,
        InfoObserver,
        BadgeObserver,
        MineCardRecyclerAdapter.IOnCardClickListener {

    /**
     * The view fields are filled from fragment_mine by MineFragment_ViewBinding; they are null
     * before binding and again after unbind.
     */
    @BindView(R.id.rv_mine_device_list)
    public RecyclerView rvMineDeviceList;
    @BindView(R.id.ll_mine_top)
    public LinearLayout llMineTop;
    @BindView(R.id.bbv_mine_phone_book)
    public BarButtonView bbvMinePhoneBook;
    @BindView(R.id.bbv_mine_family_number)
    public BarButtonView bbvMineFamilyNumber;
    @BindView(R.id.bbv_mine_sos)
    public BarButtonView bbvMineSOS;
    @BindView(R.id.bbv_mine_guardian_security)
    public BarButtonView bbvMineGuardianSecurity;
    @BindView(R.id.bbv_mine_do_not_disturb)
    public BarButtonView bbvMineDoNotDisturb;
    @BindView(R.id.bbv_mine_class_schedule)
    public BarButtonView bbvMineClassSchedule;
    @BindView(R.id.ll_mine_center)
    public LinearLayout llMineCenter;
    @BindView(R.id.ll_mine_more)
    public LinearLayout llMineMore;
    @BindView(R.id.bbv_mine_more_setting)
    public BarButtonView bbvMineMoreSetting;
    @BindView(R.id.bbv_mine_bound_member)
    public BarButtonView bbvMineBoundMember;
    @BindView(R.id.bbv_mine_student_card_unbinding)
    public BarButtonView bbvMineStudentCardUnbinding;
    @BindView(R.id.bbv_mine_setting)
    public BarButtonView bbvMineSetting;
    @BindView(R.id.ll_mine_bottom)
    public LinearLayout llMineBottom;
    @BindView(R.id.srf_mine_device_refresh)
    public SmartRefreshLayout srfMineDeviceRefresh;
    public LinearLayoutManager manager;
    public MineCardRecyclerAdapter adapter;
    public Context mContext;
    /**
     * Read once from Hawk in initView and reused for every presenter request, so a changed token
     * is only picked up when the view is set up again.
     */
    public String token;
    /**
     * Holds the camera-permission subscriptions so that onDestroyView can dispose of any still
     * pending.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public PagerSnapHelper snapHelper;
    /**
     * Adapter position of the device last made current by a swipe. It starts at 0, so settling on
     * the first card right after start does not count as a switch.
     */
    public int currentPage;
    /**
     * Starts with one default DeviceBean so the adapter has a card to show before the first list
     * arrives; onDeviceListLoaded replaces the whole list.
     */
    public List<DeviceBean> deviceList = new ArrayList<DeviceBean>() {{
        this.add(new DeviceBean());
    }};
    /**
     * Non-null only while the "NEW" badge is attached to the bound-member button.
     */
    public Badge newBadge;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers for info and badge notifications; onDestroy removes both registrations.
        InfoObservable.get().addObserver(this);
        BadgeObservable.get().addObserver(this);
        srfMineDeviceRefresh.setRefreshHeader(new ClassicsHeader(mContext));
        token = Hawk.get("token");
        adapter = new MineCardRecyclerAdapter(mContext);
        adapter.setData(deviceList);
        // The snap helper makes the horizontal list come to rest with one card snapped; the scroll
        // listener in setListener asks it which card that is.
        snapHelper = new CustomerPagerSnapHelper(mContext);
        snapHelper.attachToRecyclerView(rvMineDeviceList);
        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutDecoration decoration = new LinearLayoutDecoration(mContext, RecyclerView.HORIZONTAL);
        // Start margin 16 and end margin -(8 - 4) = -4, in whatever units LinearLayoutDecoration
        // applies.
        decoration.setStartMargin(16);
        decoration.setEndMargin(-(8 - 4));
        rvMineDeviceList.setLayoutManager(manager);
        rvMineDeviceList.addItemDecoration(decoration);
        rvMineDeviceList.setHasFixedSize(true);
        rvMineDeviceList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context that initView, processLogic, the dialogs and the intents use, so they
        // rely on the fragment being attached first.
        mContext = context;
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // The presenter composes each request with this transformer, so a request stream ends with
        // the fragment's lifecycle instead of calling back into a finished view.
        return this.bindToLifecycle();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // The badge state is taken from the shared Information count before the first load;
        // onBadgeChanged repeats the same check later.
        if (Information.getInfo().getUnauditedCount() > 0) {
            showNewBadge();
        } else {
            hideNewBadge();
        }
        // Either onDeviceListLoaded or onDeviceListError dismisses this dialog.
        WaitingDialog.getInstance().show(mContext, "");
        mPresenter.loadDeviceList(token);
    }

    @Override
    public void setListener() {
        adapter.setOnCardClickListener(this);
        srfMineDeviceRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads without the waiting dialog; both result callbacks call
                // finishRefresh to stop the header.
                mPresenter.loadDeviceList(token);
            }
        });
        rvMineDeviceList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The snapped card is checked only once the list is idle, so positions passed
                // during a fling never switch devices.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = snapHelper.findSnapView(manager);
                    if (view != null) {
                        int newPage = manager.getPosition(view);
                        // Example: with currentPage 0, settling on card 2 stores card 2's IMEI,
                        // sets it in Information, notifies and makes currentPage 2; settling on
                        // card 2 again does nothing.
                        if (currentPage != newPage) {
                            DeviceBean item = adapter.getItem(newPage);
                            // An add card never becomes current and currentPage stays put, so
                            // swiping back to the previous device card does not fire another
                            // switch.
                            if (!item.isAdd) {
                                currentPage = newPage;
                                // The IMEI and DeviceBean are saved before notifyDeviceSwitched,
                                // so listeners that read them see the new device.
                                Hawk.put("imei", item.getImei());
                                Information.getInfo().setDeviceBean(item);
                                SwitchDevice.get().notifyDeviceSwitched();
                            }
                        }
                    }
                }
            }
        });
        setOnClick(bbvMinePhoneBook, v -> ActivityUtils.startActivity(PhoneBookActivity.class));
        setOnClick(bbvMineFamilyNumber, v -> ActivityUtils.startActivity(FamilyNumberActivity.class));
        setOnClick(bbvMineSOS, v -> ActivityUtils.startActivity(SosSettingActivity.class));
        setOnClick(bbvMineMoreSetting, v -> ActivityUtils.startActivity(StudentCardSettingActivity.class));
        setOnClick(bbvMineGuardianSecurity, v -> ActivityUtils.startActivity(SecurityGuardActivity.class));
        setOnClick(bbvMineDoNotDisturb, v -> ActivityUtils.startActivity(MobileDoNotDisturbActivity.class));
        setOnClick(bbvMineClassSchedule, v -> ActivityUtils.startActivity(ClassScheduleActivity.class));
        setOnClick(bbvMineBoundMember, v -> ActivityUtils.startActivity(BoundMemberActivity.class));
        setOnClick(bbvMineStudentCardUnbinding, v -> requestUnbind());
        setOnClick(bbvMineSetting, v -> ActivityUtils.startActivity(SettingActivity.class));
    }

    public final void requestUnbind() {
        // The first handler only closes the dialog. The second reads the stored IMEI and starts
        // the unbind, whose result arrives in onUnbound or showError.
        TipsDialog.getInstance().show(mContext,
                R.drawable.img_dialog_unbind,
                this.getResources().getString(R.string.dialog_unbind_title),
                this.getResources().getString(R.string.dialog_unbind_content),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    // Unbinds the device whose IMEI is stored in Hawk, which the swipe listener
                    // keeps set to the current card.
                    String imei = Hawk.get("imei");
                    mPresenter.untieDevice(token, imei);
                    dialog.dismiss();
                });
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_mine;
    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void onDeviceListLoaded(List<DeviceBean> deviceBeans) {
        WaitingDialog.getInstance().dismiss();
        srfMineDeviceRefresh.finishRefresh();
        // A null or empty list means no device is left, so the shared admin and device are cleared
        // and MainActivity is replaced by the device list screen.
        if (deviceBeans == null || deviceBeans.size() == 0) {
            Information.getInfo().setAdminBean(null);
            Information.getInfo().setDeviceBean(null);
            ActivityUtils.startActivity(DeviceListActivity.class);
            ActivityUtils.finishActivity(MainActivity.class);
        } else {
            // The loaded list replaces the starting placeholder, so findCurrentDeviceIndex and
            // onCardClick work on the server's devices.
            deviceList = deviceBeans;
            adapter.setData(deviceList);
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(mContext) {
                @Override
                public int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            // Scrolls to the stored device. When the scroll settles, the scroll listener records
            // that card as current if it differs from currentPage.
            scroller.setTargetPosition(findCurrentDeviceIndex());
            manager.startSmoothScroll(scroller);
        }
    }

    /**
     * Index of the device whose IMEI is stored, or the last index if none matches.
     */
    public final int findCurrentDeviceIndex() {
        String imei = Hawk.get("imei");
        // Example: for IMEIs [A, B, C], a stored "B" gives 1, and a stored value that is absent or
        // not in the list gives 2. An empty list would give -1, but the only caller runs after the
        // empty check.
        for (int i = 0; i < deviceList.size(); i++) {
            if (TextUtils.equals(deviceList.get(i).getImei(), imei)) {
                return i;
            }
        }
        return deviceList.size() - 1;
    }

    @Override
    public void onDeviceListError(int code, String message) {
        // Stops both the refresh header and the waiting dialog, since a load may have started
        // either way; the list already shown stays in place.
        srfMineDeviceRefresh.finishRefresh();
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public void onUnbound() {
        // The stored IMEI is removed so that a later load cannot scroll back to the device just
        // unbound; the same fallback as for an empty list then runs.
        Hawk.delete("imei");
        Information.getInfo().setAdminBean(null);
        Information.getInfo().setDeviceBean(null);
        ActivityUtils.startActivity(DeviceListActivity.class);
        ActivityUtils.finishActivity(MainActivity.class);
    }

    @Override
    public void showError(int code, String message) {
        ToastUtil.showShort(message);
    }

    @Override
    public void onInfoChanged() {
        // An info change reloads with the waiting dialog shown, while onInfoReset reloads without
        // it.
        WaitingDialog.getInstance().show(mContext, "");
        mPresenter.loadDeviceList(token);
    }

    @Override
    public void onInfoReset() {
        mPresenter.loadDeviceList(token);
    }

    @Override
    public void onBadgeChanged() {
        if (Information.getInfo().getUnauditedCount() > 0) {
            showNewBadge();
        } else {
            hideNewBadge();
        }
    }

    public final void showNewBadge() {
        // offset the badge past the arrow icon on the right of the button
        int reserved = ViewUtil.getDrawableWidth(this.getResources(), R.drawable.icon_go_right);
        // The badge is created only when none exists. Its end offset is the arrow icon's width
        // plus 16, so a 24-wide icon puts the badge 40 from the end.
        if (newBadge == null) {
            newBadge = new QBadgeView(mContext)
                    .bindTarget(bbvMineBoundMember)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                    .setGravityOffset(reserved + 16, 0, true)
                    .setBadgeText("NEW");
        }
    }

    public final void hideNewBadge() {
        if (newBadge != null) {
            // Nulling the field after hiding lets the next showNewBadge bind a fresh badge.
            newBadge.hide(false);
            newBadge = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing disposes of pending permission requests when the view goes away, and the
        // composite stays usable for a recreated view.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initView, and closes the shared waiting dialog in case
        // a load is still pending.
        InfoObservable.get().removeObserver(this);
        BadgeObservable.get().removeObserver(this);
        WaitingDialog.getInstance().dismiss();
    }


    @Override
    public void onCardClick(int position, boolean isAdd) {
        if (isAdd) {
            // The check counts the cards in deviceList: 5 cards still allow a scan, while 6 or
            // more show the up-to-5-devices message.
            if (deviceList.size() > 5) {
                ToastUtil.showShort(this.getResources().getString(R.string.activity_device_list_up_to_5_device));
            } else {
                requestCameraPermission();
            }
        } else {
            // Every device card opens the same information screen; position is not used.
            ActivityUtils.startActivity(BabyInformationActivity.class);
        }
    }

    public final void requestCameraPermission() {
        // Three outcomes: granted opens the scanner, a rationale flag explains and offers to
        // ask again, anything else only shows a warning.
        Disposable disposable = new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        Intent intent = new Intent(mContext, ScanCodeAddDeviceActivity.class);
                        intent.putExtra("com.fennovel.qgparent.fromMain", true);
                        ActivityUtils.startActivity(intent);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showCameraPermissionDialog();
                    } else {
                        WarningDialog.getInstance().show(mContext,
                                getResources().getString(R.string.dialog_permission_warning_scan_code_by_use_camera));
                    }
                });
        // Kept in disposables so onDestroyView can cancel a request that is still waiting for the
        // user.
        disposables.add(disposable);
    }

    public final void showCameraPermissionDialog() {
        PermissionDialog.getInstance().show(mContext,
                getResources().getString(R.string.dialog_permission_add_device_by_use_camera),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    // Confirming asks again through requestCameraPermission. The rationale dialog
                    // can therefore come back after each denial until the user grants or chooses
                    // never to be asked.
                    requestCameraPermission();
                    dialog.dismiss();
                });
    }
}
