/*
 * Drives the location tab: one-off and periodic requests for the card's latest location, a Baidu
 * LocationClient for the phone's own position, and the phone list for dialing. Periodic ticks from
 * start call queryLocation with auto set, which changes how loading and errors are shown. located
 * records whether the map has already been positioned, so later results neither move it nor report
 * failures. init must run before locateCurrentPosition, and release ends both the timer and the
 * location client.
 */
package com.fennovel.hddparent.pages.main.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.LocationBean;
import com.fennovel.hddparent.pages.entity.PhoneListBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 定位页：学生卡的最新位置（进入页面、手动刷新、可见时每 30 秒刷新一次），手机自己的位置（导航起点），
 * 拨打学生卡的号码列表
 */
public class LocationPresenter extends BasePresenter<ILocationView> {

    /** 可见时自动刷新的间隔（秒） */
    public static final int REFRESH_SECONDS = 30;

    /** 已显示过当前学生卡的位置：之后的刷新不再移动地图，也不再提示失败 */
    public boolean located;

    /** 最近一次请求位置的学生卡 */
    public String imei;
    /**
     * The application context is kept, so holding it does not keep the page alive.
     */
    public Context context;
    public LocationClient locationClient;
    /**
     * Non-null while periodic refresh runs; stop disposes it and clears the field.
     */
    public Disposable refreshDisposable;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        locationClient = new LocationClient(this.context);
        // One listener serves every locateCurrentPosition call for the client's lifetime.
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped on the first result, so each start yields a single fix even when the
                // view is gone.
                locationClient.stop();
                // The view may have detached before the result arrived, in which case the fix is
                // dropped.
                if (get() == null) {
                    return;
                }
                // 0,0 表示没有拿到手机的位置
                if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                    get().showRefreshError(0, LocationPresenter.this.context.getString(R.string.location_phone_position_failed));
                } else {
                    get().showNavigationDialog(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        });
    }

    /**
     * 学生卡的最新位置（进入页面和手动刷新）
     */
    public void requestLocation(String token, String imei) {
        // With auto false, a success hides the loading layout and a failure goes to
        // showRefreshError.
        queryLocation(token, imei, false);
    }

    /**
     * 页面可见时定时刷新；换了学生卡时立即刷新一次
     */
    public void start(String imei, String token) {
        // Any earlier timer is cancelled first, so at most one runs.
        stop();
        // The initial delay depends on the card. For the card last requested it is 30, so ticks
        // come at 30, 60, ... seconds, because its location is already shown. For another card, or
        // when nothing was requested yet, ticks come at 0, 30, 60. this.imei is set only in
        // queryLocation.
        refreshDisposable = Observable.interval(TextUtils.equals(imei, this.imei) ? REFRESH_SECONDS : 0, REFRESH_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Ticks after the view has detached are skipped, so nothing calls into a null
                    // view.
                    if (get() != null) {
                        queryLocation(token, imei, true);
                    }
                });
    }

    public void stop() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    /**
     * 页面销毁时调用，此时视图已解绑
     */
    public void release() {
        // After this, locationClient is null, so locateCurrentPosition reports a failure instead
        // of starting.
        stop();
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * 手机自己的位置，结果交给 showNavigationDialog
     */
    public void locateCurrentPosition() {
        if (locationClient == null) {
            get().showRefreshError(0, context.getString(R.string.location_phone_position_failed));
            return;
        }
        // The result arrives asynchronously in the listener that init registered.
        locationClient.start();
    }

    /**
     * 拨打学生卡：账号下各学生卡的号码
     */
    public void requestPhoneList(String token) {
        // Signed over ver, method and token, the same values sent to queryPhoneList.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryPhoneList");
        map.put("token", token);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryPhoneList("1", "queryPhoneList", token, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<PhoneListBean>>() {
                    @Override
                    public void onNext(List<PhoneListBean> phoneList) {
                        get().showPhoneList(phoneList);
                    }

                    // Failures go to showErrorMessage with the server's code and message.
                    @Override
                    public void onFailure(int code, String msg) {
                        get().showErrorMessage(code, msg);
                    }
                });
    }

    /**
     * auto 为定时刷新：失败时不关加载框，只在还没定位过时提示
     */
    public final void queryLocation(String token, String imei, boolean auto) {
        // With no card selected no request is made; only the loading state is cleared.
        if (TextUtils.isEmpty(imei)) {
            get().hideLoading();
            return;
        }
        // Recorded before the request so start can tell whether the card changed, even if this
        // request fails.
        this.imei = imei;
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryLocation");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryLocation("1", "queryLocation", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<LocationBean>() {
                    @Override
                    public void onNext(LocationBean bean) {
                        // Timer refreshes never touch the loading layout.
                        if (!auto) {
                            get().hideLoading();
                        }
                        // showLocation also updates located.
                        showLocation(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == ApiManager.NO_DATA) {
                            // 该学生卡还没有位置：不留上一张卡的状态和时间
                            get().clearStatus();
                            get().showTime(null);
                        }
                        // A timer failure passes located so the view can stay silent once a
                        // position is shown; a manual failure always goes to showRefreshError.
                        if (auto) {
                            get().showError(code, msg, located);
                        } else {
                            get().showRefreshError(code, msg);
                        }
                    }
                });
    }

    public final void showLocation(LocationBean bean) {
        ILocationView view = get();
        view.showName(bean.getStudentName());
        view.showStatus(bean.getStatus());
        // The battery is passed both as the raw value and as text, e.g. 85 and 85%.
        view.showBattery(bean.getBattery(), bean.getBattery() + "%");
        view.showLocationType(bean.getLocationType(), bean.getAddress());
        view.showTime(bean.getTime());
        if (bean.getBd() == null) {
            // 没有百度坐标，地图上画不出位置
            view.showError(0, null, located);
            // located stays unchanged here, so the next result that has coordinates still
            // positions the map.
            return;
        }
        // located is passed before it is set, so the first position shown gets false and moves the
        // map, and later ones get true.
        view.showLocation(bean, located);
        located = true;
    }
}
