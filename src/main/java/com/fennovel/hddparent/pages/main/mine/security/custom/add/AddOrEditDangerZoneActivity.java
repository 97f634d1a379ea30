/*
 * Screen for creating or editing a circular zone on a Baidu map, made of a centre point, a radius
 * and a name, which is then sent to the presenter for saving. The zone centre always follows the
 * map centre: when a pan or zoom ends, the listener reads the new target, asks the presenter to
 * reverse-geocode it and redraws the marker and circle. In add mode the starting point comes from
 * the presenter's device-location lookup; in edit mode it comes from a SecurityBean passed in the
 * intent. The seek bar and the two step buttons set the radius, which also chooses a zoom level.
 * The presenter reports back through the view callbacks, which update the address label or close
 * the screen.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.SecurityBean;
import com.fennovel.hddparent.pages.main.mine.security.custom.add.select.SelectLocationActivity;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.VerticalSeekBar;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class AddOrEditDangerZoneActivity extends BaseActivity<AddOrEditDangerZonePresenter> implements IAddOrEditDangerZoneView {

    /**
     * Read from Hawk storage in initView and passed unchanged to every presenter request.
     */
    public String token;
    public String imei;
    public BaiduMap baiduMap;
    /**
     * Handles to the overlays currently on the map, kept so drawOverlays can remove them before
     * adding new ones and only one marker and one circle show.
     */
    public Overlay marker;
    public Overlay circle;
    /**
     * Zone radius, always seek bar progress plus 20, so it never drops below 20.
     */
    public int radius = 20;
    public SecurityBean securityBean;
    /**
     * Current zone centre; stays null until a location callback, a bean or a picked POI sets it,
     * and every drawing or saving method refuses to act while it is null.
     */
    public LatLng location;
    /**
     * Chosen in processLogic from the intent extra; decides whether save adds or edits.
     */
    public boolean isAdd = true;

    @BindView(R.id.iv_add_danger_back)
    public AppCompatImageView ivAddDangerBack;
    @BindView(R.id.tv_add_danger_search)
    public AppCompatTextView tvAddDangerSearch;
    @BindView(R.id.mv_add_danger_zone_map)
    public MapView mvAddDangerZoneMap;
    @BindView(R.id.v_add_danger_zone_top)
    public View vAddDangerZoneTop;
    @BindView(R.id.iv_add_danger_zone_img)
    public AppCompatImageView ivAddDangerZoneImg;
    @BindView(R.id.cl_add_danger_zone_bottom)
    public ConstraintLayout clAddDangerZoneBottom;
    @BindView(R.id.ll_add_danger_zone_title)
    public LinearLayout llAddDangerZoneTitle;
    @BindView(R.id.edt_add_danger_zone_name)
    public AppCompatEditText edtAddDangerZoneName;
    @BindView(R.id.tv_add_danger_zone_address)
    public AppCompatTextView tvAddDangerZoneAddress;
    @BindView(R.id.ll_add_danger_zone_range)
    public LinearLayout llAddDangerZoneRange;
    @BindView(R.id.tv_add_danger_zone_range)
    public AppCompatTextView tvAddDangerZoneRange;
    @BindView(R.id.ibtn_add_danger_zone_small)
    public AppCompatImageButton ibtnAddDangerZoneSmall;
    @BindView(R.id.sb_add_danger_zone_progress)
    public VerticalSeekBar sbAddDangerZoneProgress;
    @BindView(R.id.ibtn_add_danger_zone_large)
    public AppCompatImageButton ibtnAddDangerZoneLarge;
    @BindView(R.id.btn_add_danger_zone_save)
    public AppCompatButton btnAddDangerZoneSave;

    @Override
    public void onAddSuccess() {
        ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_zone_add_success));
        // The 100 ms delay lets the toast be queued before the screen closes.
        new Handler().postDelayed(this::onBackPressed, 100);
    }

    @Override
    public void onRefreshSuccess() {
        ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_zone_refresh_success));
        new Handler().postDelayed(this::onBackPressed, 100);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The screen depends on these two values, so a missing entry reaches the presenter as
        // null.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        baiduMap = mvAddDangerZoneMap.getMap();
        mvAddDangerZoneMap.showZoomControls(false);
        mvAddDangerZoneMap.showScaleControl(false);
        mvAddDangerZoneMap.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
        // Panning stays off until a finger touches the map; the touch listener in setListener
        // turns it back on.
        mvAddDangerZoneMap.getMap().getUiSettings().setScrollGesturesEnabled(false);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_add_danger_zone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used when the search label launches
        // SelectLocationActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && null != data) {
            PoiInfo poi = data.getParcelableExtra("com.fennovel.qgparent.poiInfo");
            if (poi != null && poi.getLocation() != null) {
                location = poi.getLocation();
                // The picked POI's own address is not used; the label is refilled from the
                // reverse-geocode result through onAddressLoaded or onAddressInvalid.
                mPresenter.reverseGeoCode(location);
                setData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle calls here and in onPause and onResume forward the activity
        // lifecycle to the map, which the Baidu SDK expects.
        mvAddDangerZoneMap.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity if a location request is
        // still pending.
        WaitingDialog.getInstance().dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvAddDangerZoneMap.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mvAddDangerZoneMap.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener removes itself on its first call, so the margin is set once per onStart,
        // after the image has a measured size.
        ivAddDangerZoneImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivAddDangerZoneImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int bottom = ivAddDangerZoneImg.getMeasuredHeight();
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivAddDangerZoneImg.getLayoutParams();
                        // A bottom margin equal to the image's own height lifts it by one image
                        // height above its anchor, so its lower edge rather than its middle lines
                        // up with the point below.
                        params.bottomMargin = bottom;
                        ivAddDangerZoneImg.setLayoutParams(params);
                    }
                });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("com.fennovel.qgparent.isAdd", true);
        if (isAdd) {
            // Zoom 7 gives a wide view while the device location is still unknown.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(7.0f);
            baiduMap.setMapStatus(mapStatusUpdate);
            WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_get_student_card_location));
            mPresenter.getDeviceLocation(imei, token);
        } else {
            securityBean = intent.getParcelableExtra("com.fennovel.qgparent.securityBean");
            if (securityBean != null) {
                edtAddDangerZoneName.setText(securityBean.getGeozoneName());
                edtAddDangerZoneName.setSelection(edtAddDangerZoneName.length());
                tvAddDangerZoneAddress.setText(securityBean.getAddress());
                location = new LatLng(securityBean.getLatitude(), securityBean.getLongitude());
                // An empty radius string falls back to 20. A non-numeric string would throw
                // NumberFormatException here.
                radius = Integer.parseInt(TextUtils.isEmpty(securityBean.getRadius()) ? "20" : securityBean.getRadius());
                // The progress is the radius minus the 20 offset, for example 120 becomes 100. If
                // this changes the progress, the seek bar listener runs and recomputes radius, the
                // label, the zoom and the overlays.
                sbAddDangerZoneProgress.setProgress(radius - 20);
                // The saved scale restores the zoom level the zone was saved at; setData later
                // applies setZoomByRange, which may change it again.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(securityBean.getScale());
                baiduMap.setMapStatus(mapStatusUpdate);
                setData();
            }
        }
    }

    @Override
    public void onLocationResolved(double latitude, double longitude, String address) {
        WaitingDialog.getInstance().dismiss();
        tvAddDangerZoneAddress.setText(address);
        location = new LatLng(latitude, longitude);
        setData();
    }

    @Override
    public void onLocationFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
        // When the lookup fails, a fixed fallback coordinate is used so the map still has a centre
        // and the user can pan to the right place. The address label is left unchanged.
        location = new LatLng(39.9155748931, 116.4038816839);
        setData();
    }

    @Override
    public void onAddressLoaded(String address) {
        tvAddDangerZoneAddress.setText(address);
    }

    @Override
    public void onAddressInvalid(String message) {
        // The label is cleared so an address from a previous centre does not stay beside the new
        // point.
        tvAddDangerZoneAddress.setText("");
        ToastUtil.showShort(getResources().getString(R.string.activity_add_edit_danger_zone_invalid_address));
    }

    /**
     * Draws the marker and circle at the current location with the current radius. Both are
     * anchored at the same point, and the marker icon is centred on it by the 0.5 and 0.5 anchor.
     */
    public void drawOverlays() {
        if (location == null) {
            ToastUtil.showShort(getResources().getString(R.string.activity_add_edit_zone_waiting));
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        if (circle != null) {
            circle.remove();
        }
        OverlayOptions markerOptions = new MarkerOptions()
                .position(location).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point));
        OverlayOptions circleOptions = new CircleOptions().center(location)
                .fillColor(ContextCompat.getColor(this, R.color.circle_shape_color)).radius(radius);
        marker = baiduMap.addOverlay(markerOptions);
        circle = baiduMap.addOverlay(circleOptions);
    }

    @Override
    public void setListener() {
        setOnClick(ivAddDangerBack, v -> onBackPressed());
        setOnClick(tvAddDangerSearch, v -> {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            // Passes the current centre, which may still be null, so the search screen can start
            // near it.
            intent.putExtra("com.fennovel.qgparent.latlng", location);
            startActivityForResult(intent, 1);
        });

        mvAddDangerZoneMap.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                int eventCount = event.getPointerCount();//总共有几只手指触发事件
                int action = event.getAction();//触摸事件类型
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //触摸开始，允许拖动地图
                        mvAddDangerZoneMap.getMap().getUiSettings().setScrollGesturesEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (eventCount > 1) {
                            //多指触摸时禁止拖动地图
                            mvAddDangerZoneMap.getMap().getUiSettings().setScrollGesturesEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //触摸结束，延迟恢复拖动地图
                        new Handler().postDelayed(() -> mvAddDangerZoneMap.getMap().getUiSettings().setScrollGesturesEnabled(true), 500);
                        break;
                    default:
                        break;
                }
            }
        });

        mvAddDangerZoneMap.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // Overlays are hidden while the map moves, because they are not redrawn until the
                // move ends.
                if (marker != null) marker.remove();
                if (circle != null) circle.remove();
            }
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }
            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {
            }
            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // The zone centre is taken from the map centre after every pan or zoom, including
                // changes made in code such as moveMapToLocation and setZoomByRange.
                location = status.target;
                mPresenter.reverseGeoCode(location);
                // The bounce of the range label and pin gives feedback that a new centre was
                // picked.
                playRangeAnimation();
                drawOverlays();
            }
        });

        edtAddDangerZoneName.addTextChangedListener(textWatcher);
        sbAddDangerZoneProgress.setOnSeekBarChangeListener(seekBarListener);

        // One tap takes 50 off the progress, which is 50 off the radius, and stops at 0, which is
        // a radius of 20. The resulting setProgress call triggers the seek bar listener.
        setOnClick(ibtnAddDangerZoneSmall, v -> sbAddDangerZoneProgress.setProgress(Math.max(sbAddDangerZoneProgress.getProgress() - 50, 0)));
        setOnClick(ibtnAddDangerZoneLarge, v -> {
            // Stepping up clamps to the seek bar maximum, so radius never goes past max plus 20.
            if (sbAddDangerZoneProgress.getProgress() + 50 >= sbAddDangerZoneProgress.getMax()) {
                sbAddDangerZoneProgress.setProgress(sbAddDangerZoneProgress.getMax());
            } else {
                sbAddDangerZoneProgress.setProgress(sbAddDangerZoneProgress.getProgress() + 50);
            }
        });
        setOnClick(btnAddDangerZoneSave, v -> save());
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Save is enabled only while the name field holds text. Because processLogic calls
            // setText in edit mode, this also enables the button for an existing zone.
            if (s.length() > 0) {
                btnAddDangerZoneSave.setEnabled(true);
            } else {
                btnAddDangerZoneSave.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 330 gives radius 350, the label shows 350, setZoomByRange picks
            // zoom 17 and the circle is redrawn at 350.
            radius = progress + 20;
            String text = getResources().getString(R.string.activity_add_or_edit_zone_range, radius);
            tvAddDangerZoneRange.setText(text);
            setZoomByRange(radius);
            drawOverlays();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Maps a radius to a zoom level through fixed bands: the larger the radius, the wider the
     * view. The lower bound of each band is inclusive, so 300 gives 17 and 299 gives 18, and
     * everything from 4600 up gives 13.8.
     */
    public final void setZoomByRange(int range) {
        float zoom = 18f;
        if (range < 300) {
            zoom = 18f;
        } else if (range < 500) {
            zoom = 17f;
        } else if (range < 1000) {
            zoom = 16.3f;
        } else if (range < 1500) {
            zoom = 15f;
        } else if (range < 2000) {
            zoom = 14.8f;
        } else if (range < 3000) {
            zoom = 14.5f;
        } else if (range < 4000) {
            zoom = 14.3f;
        } else if (range < 4600) {
            zoom = 14f;
        } else {
            zoom = 13.8f;
        }
        // The builder sets only the zoom, so this update is meant to change the zoom without
        // moving the centre.
        MapStatus mapStatus =
                new MapStatus.Builder()
                        .zoom(zoom)
                        .build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * Animates to the current centre, or, with no centre yet, only zooms out to level 7.
     */
    public final void moveMapToLocation() {
        if (location == null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(7.0f);
            baiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    public final void save() {
        Editable name = edtAddDangerZoneName.getText();
        // Checks run in order (non-empty name, RegexUtil name rule, a chosen centre) and the first
        // failure shows its toast and stops the save.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_zone_no_null_name));
            return;
        }
        if (!RegexUtil.isValidName(name)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_add_edit_zone_invalid_name));
            return;
        }
        if (location == null) {
            ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_zone_setting_fence));
            return;
        }
        // The float zoom is truncated, not rounded, before sending: 16.3 becomes 16, and 13.8
        // becomes 13. The value 7 is used only if the map returns no status.
        int scale = 7;
        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus != null) {
            scale = (int) mapStatus.zoom;
        }
        if (isAdd) {
            // Radius is computed again from the seek bar as progress plus 20, which matches the
            // radius field once the listener has run.
            mPresenter.addDangerZone(token, imei, name.toString(), location, sbAddDangerZoneProgress.getProgress() + 20, scale);
        } else {
            // The edit request reuses the zone id from the bean received in processLogic.
            mPresenter.editDangerZone(token, imei, securityBean.getGeozoneId(), name.toString(), location, sbAddDangerZoneProgress.getProgress() + 20, scale);
        }
    }

    /**
     * Recentres the map and rebuilds the overlays. clear() removes everything on the map,
     * including any leftover overlays, before drawOverlays adds the single marker and circle, and
     * the zoom is then set from the current radius.
     */
    public void setData() {
        if (location == null) {
            ToastUtil.showShort(getResources().getString(R.string.activity_add_edit_zone_waiting));
            return;
        }
        moveMapToLocation();
        baiduMap.clear();
        drawOverlays();
        setZoomByRange(radius);
    }

    /**
     * The range label and the pin image are shifted 50 px up and, with the one reversed repeat,
     * back down.
     */
    public final void playRangeAnimation() {
        // One animation object is started on both views, so they move together, 300 ms up and 300
        // ms back.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -50);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        llAddDangerZoneRange.startAnimation(animation);
        ivAddDangerZoneImg.startAnimation(animation);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Lets the presenter bind its requests to this activity's lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void onError(int errorCode, String error) {
        // Errors and warnings from the presenter are shown only as toasts, and the screen stays
        // open.
        ToastUtil.showShort(error);
    }

    @Override
    public void onWarning(int errorCode, String warning) {
        ToastUtil.showShort(warning);
    }

    @Override
    public AddOrEditDangerZonePresenter createPresenter() {
        return new AddOrEditDangerZonePresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }
}
