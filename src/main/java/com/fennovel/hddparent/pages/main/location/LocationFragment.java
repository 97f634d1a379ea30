/*
 * Shows a watched device's latest position on a Baidu map, together with its name, battery, fix
 * time, fix type, address and online status, and lets the user refresh, zoom, switch to satellite
 * view, open the footprint screen, dial a listed number or navigate with an external map app.
 * Requests go to LocationPresenter, and results come back through the ILocationView callbacks. The
 * imei and token read from Hawk and the raw device coordinates saved by showLocation are shared by
 * the click handlers. initView must run first: it sets up the map, calls presenter init and then
 * requests a location. Visibility changes pause or resume the map and stop or start the presenter,
 * and onDestroy releases everything.
 */
package com.fennovel.hddparent.pages.main.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.baidu.Map;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.common.base.BaseFragment;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.LoadingDialog;
import com.fennovel.hddparent.pages.dialog.NavigationDialog;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.PhoneListDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.LocationBean;
import com.fennovel.hddparent.pages.entity.PhoneListBean;
import com.fennovel.hddparent.pages.main.location.footprint.FootprintActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.observer.change.ISwitchDeviceObserver;
import com.fennovel.hddparent.tools.observer.change.SwitchDevice;
import com.fennovel.hddparent.tools.utils.CoordinateUtil;
import com.fennovel.hddparent.tools.utils.DateUtil;
import com.fennovel.hddparent.tools.utils.MapUtil;
import com.fennovel.hddparent.tools.utils.MathUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.tools.utils.ViewUtil;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LocationFragment extends BaseFragment<LocationPresenter> implements ILocationView, ISwitchDeviceObserver {
    
    @BindView(R.id.tv_location_name)
    public AppCompatTextView tvLocationName;
    @BindView(R.id.iv_location_signal_img)
    public AppCompatImageView ivLocationSignalImg;
    @BindView(R.id.tv_location_type)
    public AppCompatTextView tvLocationType;
    @BindView(R.id.tv_location_time)
    public AppCompatTextView tvLocationTime;
    @BindView(R.id.iv_location_battery_img)
    public AppCompatImageView ivLocationBatteryImg;
    @BindView(R.id.tv_location_battery)
    public AppCompatTextView tvLocationBattery;
    @BindView(R.id.iv_location_signal_address)
    public AppCompatImageView ivLocationSignalAddress;
    @BindView(R.id.tv_location_address)
    public AppCompatTextView tvLocationAddress;
    @BindView(R.id.ibtn_footsteps_refresh_icon)
    public AppCompatImageButton ibtnFootstepsRefreshIcon;
    @BindView(R.id.tv_location_refresh_location)
    public AppCompatTextView tvLocationRefreshLocation;
    @BindView(R.id.v_location_dividing_line)
    public View vLocationDividingLine;
    @BindView(R.id.iv_location_call)
    public AppCompatImageButton ivLocationCall;
    @BindView(R.id.tv_location_navigation)
    public AppCompatTextView tvLocationNavigation;
    @BindView(R.id.tv_location_footprint)
    public AppCompatTextView tvLocationFootprint;
    @BindView(R.id.ctv_location_layer)
    public AppCompatCheckedTextView ctvLocationLayer;
    @BindView(R.id.cv_location_layer)
    public CardView cvLocationLayer;
    @BindView(R.id.ibtn_location_zoom_out)
    public AppCompatImageButton ibtnLocationZoomOut;
    @BindView(R.id.ibtn_location_zoom_in)
    public AppCompatImageButton ibtnLocationZoomIn;
    @BindView(R.id.cv_location_zoom)
    public CardView cvLocationZoom;
    @BindView(R.id.cv_location_function)
    public CardView cvLocationFunction;
    @BindView(R.id.mv_location_map)
    public MapView mvLocationMap;
    @BindView(R.id.tv_location_status)
    public AppCompatTextView tvLocationStatus;
    @BindView(R.id.rl_location_warning)
    public RelativeLayout rlLocationWarning;

    /**
     * Stored in onAttach, which runs before the view is built; the dialogs, the map setup and the
     * drawable lookups below depend on it being set.
     */
    public Context mContext;
    /**
     * The circle, centre point and marker added by the last drawLocation call, kept so they can be
     * removed before the next set is drawn; null until the first draw.
     */
    public Overlay circleOverlay, point, markerOverlay;

    public Map<MapView> baiduMap = new Map<>();
    /**
     * Collects the permission-request subscriptions created in requestLocationPermission.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Half the height of the point icon, computed in initView and used to lift the marker above
     * the point.
     */
    public int yOffset;
    /**
     * Raw latitude and longitude of the device from the last LocationBean, not the Baidu-converted
     * pair drawn on the map. Both stay 0.0 until a location arrives, and the navigation click
     * refuses to act while both are zero.
     */
    public double gpsLatitude, gpsLongitude;
    /**
     * Built lazily by showDisconnectDialog and reused afterwards; dismissed and cleared in
     * onDestroy.
     */
    public BaseDialog disconnectDialog;

    /**
     * imei is read again on each device switch and each time the fragment becomes visible, but
     * token is read only once, in initView.
     */
    public String imei, token;

    /**
     * Called by SwitchDevice after another device is selected. It picks up the new imei and clears
     * the presenter's located flag. With located false, drawLocation recentres and rezooms the
     * map, and showError shows a toast.
     */
    @Override
    public void onDeviceSwitched() {
        this.imei = Hawk.get("imei");
        mPresenter.located = false;
    }

    @Override
    public void showTime(String time) {
        if (TextUtils.isEmpty(time)) {
            tvLocationTime.setText("");
            return;
        }
        // The incoming time must be in "yyyy-MM-dd HH:mm:ss" form; it is split into a date part
        // and an HH:mm part.
        String date = DateUtil.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", time);
        String cTime = DateUtil.convertDateFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", time);
        // A fix from today shows only its HH:mm time; a fix from any other day shows the date and
        // the HH:mm time.
        if (TextUtils.equals(date, DateUtil.formatNow("yyyy-MM-dd"))) {
            tvLocationTime.setText(getString(R.string.location_position_time, cTime));
        } else {
            tvLocationTime.setText(getString(R.string.location_position_date, date, cTime));
        }
    }

    @Override
    public void showName(String name) {
        tvLocationName.setText(name);
    }

    @Override
    public void clearStatus() {
        // Hides the warning banner with the slide-out animation only if it is showing, then blanks
        // the status label and its background.
        if (rlLocationWarning.getVisibility() == View.VISIBLE) {
            rlLocationWarning.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.security_select_location_list_out));
            rlLocationWarning.setVisibility(View.GONE);
        }
        tvLocationStatus.setText("");
        tvLocationStatus.setBackground(null);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * Offers the map apps and navigates to the device's saved raw coordinates, converted as each
     * app needs. The latLng argument is used only by the Tencent branch.
     */
    @Override
    public void showNavigationDialog(LatLng latLng) {
        // Closes the loading dialog opened by startNavigation before the app picker appears.
        LoadingDialog.getInstance().dismiss();
        NavigationDialog.getInstance().show(mContext, mapAppBean -> {
            // The id of the chosen app selects the branch; 1 to 4 launch navigation and any other
            // id does nothing.
            switch (mapAppBean.id) {
                case 1:
                    com.amap.api.maps.model.LatLng google = CoordinateUtil.convert(mContext, new com.amap.api.maps.model.LatLng(gpsLatitude, gpsLongitude));
                    MapUtil.navigateGoogle(mContext, google.latitude, google.longitude);
                    break;
                case 2:
                    MyLatLng baidu = new MyLatLng(gpsLatitude, gpsLongitude).convert();
                    // MyLatLng.convert produces the Baidu coordinates; MapUtil.navigateBaidu takes
                    // longitude before latitude.
                    MapUtil.navigateBaidu(mContext, baidu.longitude, baidu.latitude);
                    break;
                case 3:
                    com.amap.api.maps.model.LatLng gaoDe = CoordinateUtil.convert(mContext, new com.amap.api.maps.model.LatLng(gpsLatitude, gpsLongitude));
                    MapUtil.navigateGaode(mContext, "hedingding", "", gaoDe.latitude + "", gaoDe.longitude + "", "0", "2");
                    break;
                case 4:
                    com.amap.api.maps.model.LatLng tencent = CoordinateUtil.convert(mContext, new com.amap.api.maps.model.LatLng(gpsLatitude, gpsLongitude));
                    // The first pair comes from the latLng argument and the second from the
                    // converted device coordinates.
                    MapUtil.navigateTencent(mContext, latLng.latitude, latLng.longitude, tencent.latitude, tencent.longitude);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Closes the waiting dialog opened by the call button's click, then lists the numbers. Picking
     * an empty number shows an explanatory dialog; any other number asks for confirmation before
     * dialling.
     */
    @Override
    public void showPhoneList(List<PhoneListBean> phoneList) {
        WaitingDialog.getInstance().dismiss();
        PhoneListDialog.getInstance().show(mContext, phoneList, number -> {
            if (TextUtils.isEmpty(number)) {
                ((AppCompatImageView) new BaseDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_general_single)
                        .setCancelable(false)
                        .setContentView(R.layout.dialog_general_single)
                        .setText(R.id.tv_dialog_general_single_title, getResources().getString(R.string.dialog_tips))
                        .setText(R.id.tv_dialog_general_single_content, getString(R.string.dialog_call_tips))
                        .setText(R.id.tv_dialog_general_single_confirm, getString(R.string.dialog_no_network_know))
                        .setOnClickListener(R.id.tv_dialog_general_single_confirm, (dialog, which) -> dialog.dismiss())
                        .show()
                        .getView(R.id.iv_dialog_general_single_img))
                        .setImageResource(R.drawable.img_dialog_setting);
            } else {
                TipsDialog.getInstance().show(
                        mContext,
                        R.drawable.img_dialog_call,
                        getResources().getString(R.string.dialog_title_call),
                        getResources().getString(R.string.dialog_tips_call, number),
                        (dialog, which) -> dialog.cancel(),
                        (dialog, which) -> {
                            // ACTION_DIAL opens the dialer with the number filled in but places no
                            // call, so no call permission is requested here.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + number);
                            intent.setData(data);
                            startActivity(intent);
                            dialog.dismiss();
                        });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_location;
    }

    /**
     * Registers for device-switch events, which onDestroy removes again. It then configures the
     * map, loads imei and token, and starts the first location request.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        SwitchDevice.get().addObserver(this);

        // The second element of wh is the icon's height; for an icon 40 pixels tall, yOffset
        // becomes 20.
        int[] wh = ViewUtil.getDrawableSize(mContext.getResources(), R.drawable.icon_point);
        yOffset = wh[1] / 2;

        baiduMap.initMap(mContext, mvLocationMap);
        baiduMap.hideZoomControls();

        mvLocationMap.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
        // Starts one level above the map's minimum zoom, with tilt gestures disabled, so the first
        // view is zoomed out until a location recentres it.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(baiduMap.getMinZoomLevel() + 1);
        mvLocationMap.getMap().animateMapStatus(mapStatusUpdate);
        mvLocationMap.showScaleControl(false);

        imei = Hawk.get("imei");
        token = Hawk.get("token");
        // The presenter is given the context before requestLocation is called.
        mPresenter.init(mContext);
        mPresenter.requestLocation(token, imei);
    }

    @Override
    public void showBattery(int percent, String electric) {
        // The battery icon picks its image by level, so percent chooses the drawable while
        // electric is only the text shown beside it.
        ivLocationBatteryImg.setImageLevel(percent);
        tvLocationBattery.setText(electric);
    }

    /**
     * Pauses map rendering and stops the presenter while the page is hidden; onVisibleToUser
     * reverses both.
     */
    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        mvLocationMap.onPause();
        Log.d("LocationFragment", "onInvisibleToUser: " + mvLocationMap);
        mPresenter.stop();
    }

    /**
     * Reads imei again because the selected device may have changed while the page was hidden,
     * then restarts the presenter with the stored token.
     */
    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        mvLocationMap.onResume();
        Log.d("LocationFragment", "onVisibleToUser: " + mvLocationMap);
        imei = Hawk.get("imei");
        mPresenter.start(imei, token);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {

        //图层控件事件集合
        ctvLocationLayer.setOnClickListener(onClickListener);
        //点击显示足迹
        setOnClick(tvLocationFootprint, view -> ActivityUtils.startActivity(FootprintActivity.class));
        //缩小
        ibtnLocationZoomOut.setOnClickListener(onClickListener);
        //放大
        ibtnLocationZoomIn.setOnClickListener(onClickListener);
        //点击拨打电话
        ivLocationCall.setOnClickListener(new NonFastClickListener() {
            // Opens a waiting dialog that showPhoneList or showErrorMessage closes when the
            // phone-list request ends.
            @Override
            public void onSingleClick(View v) {
                WaitingDialog.getInstance().show(mContext, null);
                mPresenter.requestPhoneList(token);
            }
        });
        //点击显示断网信息
        setOnClick(rlLocationWarning, view -> {
            showDisconnectDialog();
        });
        //点击导航
        setOnClick(tvLocationNavigation, view -> {
            // Both coordinates zero means no device location has arrived yet, so navigation stops
            // here with a toast.
            if (MathUtil.isZero(gpsLongitude) && MathUtil.isZero(gpsLatitude)) {
                ToastUtil.showShort(getResources().getString(R.string.fragment_location_can_not_navigation));
                return;
            }
            requestLocationPermission();
        });
        //点击刷新定位
        setOnClick(ibtnFootstepsRefreshIcon, view -> {
            // The loading dialog and the 500 ms spin of the refresh icon stay until hideLoading or
            // showRefreshError clears them.
            LoadingDialog.getInstance().show(mContext, getString(R.string.dialog_loading_data));
            ViewUtil.startRotation(ibtnFootstepsRefreshIcon, 500);
            mPresenter.requestLocation(token, imei);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LocationFragment", "onDestroy: ");
        //设备切换监听移除
        SwitchDevice.get().removeObserver(this);
        // The observer is removed before the presenter is released and stopped and the map is
        // destroyed. Every singleton dialog this page may have opened is then dismissed so none
        // outlives the fragment.
        mPresenter.release();
        mPresenter.stop();
        baiduMap.onDestroy();
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
            disconnectDialog = null;
        }
        LoadingDialog.getInstance().dismiss();
        NavigationDialog.getInstance().dismiss();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }

    @Override
    public void showRefreshError(int errorCode, String errorMessage) {
        // Undoes the refresh click's spinner and loading dialog, then shows the server message as
        // a toast.
        ibtnFootstepsRefreshIcon.clearAnimation();
        LoadingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void showLocationType(int type, String locationAddress) {
        // Type 1 is GPS, 2 is Wi-Fi and 3 is cell-tower positioning; any other value blanks the
        // label.
        switch (type) {
            case 1: //GPS
                tvLocationType.setText(R.string.fragment_location_tv_location_type_gps);
                break;
            case 2: //wifi
                tvLocationType.setText(R.string.fragment_location_tv_location_type_wifi);
                break;
            case 3: //基站
                tvLocationType.setText(R.string.fragment_location_tv_location_type_lbs);
                break;
            default:
                tvLocationType.setText("");
                break;
        }
        final Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_position_address);
        // The signal icon takes the raw type as its drawable level. The address pin is shown only
        // when an address is present, so an empty address clears both the pin and the text.
        ivLocationSignalImg.setImageLevel(type);
        ivLocationSignalAddress.setImageDrawable(TextUtils.isEmpty(locationAddress) ? null : drawable);
        tvLocationAddress.setText(locationAddress);
    }

    /**
     * Status 1 shows the banner with a grey offline label, 2 hides the banner and shows a green
     * online label, and every other value shows the banner with a red arrears label. The in or out
     * animation runs only when the banner's visibility actually changes.
     */
    @Override
    public void showStatus(int status) {
        if (status == 1) {
            if (rlLocationWarning.getVisibility() == View.GONE) {
                rlLocationWarning.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.security_select_location_list_in));
                rlLocationWarning.setVisibility(View.VISIBLE);
            }
            tvLocationStatus.setText(R.string.offline);
            tvLocationStatus.setBackgroundResource(R.drawable.main_location_status_bg_gray);
        } else if (status == 2) {
            if (rlLocationWarning.getVisibility() == View.VISIBLE) {
                rlLocationWarning.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.security_select_location_list_out));
                rlLocationWarning.setVisibility(View.GONE);
            }
            tvLocationStatus.setText(R.string.online);
            tvLocationStatus.setBackgroundResource(R.drawable.main_location_status_bg_green);
        } else {
            if (rlLocationWarning.getVisibility() == View.GONE) {
                rlLocationWarning.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.security_select_location_list_in));
                rlLocationWarning.setVisibility(View.VISIBLE);
            }
            tvLocationStatus.setText(R.string.arrears);
            tvLocationStatus.setBackgroundResource(R.drawable.main_location_status_bg_red);
        }
    }

    /**
     * A null bean changes nothing. A bean without Baidu coordinates still updates the raw
     * coordinates used for navigation, but leaves the map and the shared Information position
     * unchanged.
     */
    @Override
    public void showLocation(LocationBean locationBean, boolean located) {
        if (locationBean != null) {
            gpsLatitude = locationBean.getLatitude();
            gpsLongitude = locationBean.getLongitude();
            if (locationBean.getBd() != null) {
                // The map is drawn from the Baidu-coordinate pair, which is also stored in
                // Information for use elsewhere.
                LatLng latLng = new LatLng(locationBean.getBd().getLat(), locationBean.getBd().getLng());
                Information.getInfo().setLatLng(latLng);
                drawLocation(latLng, located);
            }
        }
    }

    @Override
    public void showError(int code, String msg, boolean located) {
        if (!located) {
            // Toasts only when located is false. code 0 uses the generic cannot-locate text instead
            // of msg.
            ToastUtil.showShort(code == 0 ? getResources().getString(R.string.fragment_location_can_not_get_current_position) : msg);
        }
    }

    @Override
    public LocationPresenter createPresenter() {
        return new LocationPresenter();
    }

    @Override
    public void hideLoading() {
        // Ends the refresh state started by the refresh click: stops the icon spin and closes the
        // loading dialog.
        ibtnFootstepsRefreshIcon.clearAnimation();
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void showErrorMessage(int errorCode, String errorMessage) {
        // Closes the waiting dialog left open after a failed phone-list request and shows the
        // message.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMessage);
    }

    /**
     * 绘制定位点位置
     */
    public final void drawLocation(LatLng latLng, boolean located) {
        // Three overlays mark the position: a filled circle of radius 50 in the map SDK's units, a
        // centred point icon, and a marker raised by yOffset so that it sits above the point.
        CircleOptions circleOptions = new CircleOptions().center(latLng)
                .fillColor(ContextCompat.getColor(mContext, R.color.location_circle_solid_color)).radius(50);
        MarkerOptions pointOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point));
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).yOffset(-yOffset)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
        // The previous set is removed first, so only one position is ever drawn.
        if (circleOverlay != null) {
            circleOverlay.remove();
        }
        if (point != null) {
            point.remove();
        }
        if (markerOverlay != null) {
            markerOverlay.remove();
        }
        circleOverlay = mvLocationMap.getMap().addOverlay(circleOptions);
        point = mvLocationMap.getMap().addOverlay(pointOptions);
        markerOverlay = mvLocationMap.getMap().addOverlay(markerOptions);
        // The camera jumps to the position at two levels below maximum zoom only when located is
        // false, so a refresh after the first fix leaves the user's pan and zoom alone.
        if (!located) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, baiduMap.getMaxZoomLevel() - 2);
            mvLocationMap.getMap().animateMapStatus(update);
        }
    }

    /**
     * 控件点击事件
     */
    public View.OnClickListener onClickListener = view -> {
        // Shared by the layer toggle and both zoom buttons, which it tells apart by view id.
        switch (view.getId()) {
            //显示图层
            case R.id.ctv_location_layer:
                // The check state is toggled first and then read, so checked means satellite view
                // and unchecked means the normal map.
                ctvLocationLayer.toggle();
                baiduMap.setMapType(ctvLocationLayer.isChecked() ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
                break;
            //放大
            case R.id.ibtn_location_zoom_in:
                // At the maximum zoom level the button only shows a toast; the zoom-out branch
                // below does the same at the minimum.
                if (baiduMap.getZoom() == baiduMap.getMaxZoomLevel()) {
                    ToastUtil.showShort(getResources().getString(R.string.fragment_location_map_large_level));
                } else {
                    baiduMap.zoomIn();
                }
                break;
            //缩小
            case R.id.ibtn_location_zoom_out:
                if (baiduMap.getZoom() == baiduMap.getMinZoomLevel()) {
                    ToastUtil.showShort(getResources().getString(R.string.fragment_location_map_small_level));
                } else {
                    baiduMap.zoomOut();
                }
                break;
            default:
                break;
        }
    };

    /**
     * 请求定位权限
     */
    public final void requestLocationPermission() {
        // requestEachCombined emits a single result for both permissions. It counts as granted
        // only if both are granted, and it carries the rationale flag if either was denied without
        // "don't ask again". Only a permanent denial reaches the warning dialog.
        Disposable disposable = new RxPermissions(this)
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        startNavigation();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionRationale();
                    } else {
                        WarningDialog.getInstance().show(mContext, getResources().getString(R.string.dialog_permission_warning_location));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 开启导航
     */
    public final void startNavigation() {
        // When the device's location services are off, a dialog offers to open the system location
        // settings. Otherwise a loading dialog is shown, and showNavigationDialog closes it when
        // it runs.
        if (!MapUtil.isLocationEnabled(mContext)) {
            TipsDialog.getInstance().show(
                    mContext,
                    R.drawable.img_dialog_tips,
                    getResources().getString(R.string.dialog_navigation_title),
                    getResources().getString(R.string.tips_permission_tips_open_location),
                    (dialog, which) -> dialog.cancel(),
                    (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    });
        } else {
            LoadingDialog.getInstance().show(mContext, getResources().getString(R.string.dialog_loading_location_current_position));
            mPresenter.locateCurrentPosition();
        }
    }

    /**
     * 展示权限说明弹窗
     */
    public final void showPermissionRationale() {
        // Confirming asks for the permissions again, which can lead back here if the user denies
        // them once more.
        PermissionDialog.getInstance().show(
                mContext,
                getResources().getString(R.string.tips_permission_navigation_location),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    requestLocationPermission();
                    dialog.dismiss();
                });
    }

    /**
     * 显示断网弹窗
     */
    public final void showDisconnectDialog() {
        // The dialog is created on first use and the same instance is shown on later taps.
        if (disconnectDialog == null) {
            disconnectDialog = new BaseDialog.Builder(mContext)
                    .setCancelable(true)
                    .setContentView(R.layout.dialog_disconnet)
                    .setOnClickListener(R.id.tv_dialog_disconnect_confirm, (dialog, which) -> dialog.dismiss())
                    .create();
        }
        disconnectDialog.show();
    }

}
