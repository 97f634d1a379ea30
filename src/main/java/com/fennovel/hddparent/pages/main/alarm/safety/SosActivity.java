/*
 * Shows one SOS or alarm location on a map, using the SOSBean passed in the Intent. initView sizes
 * the marker offset, initialises the map wrapper and locks tilt gestures. processLogic reads the
 * bean and, when it is present, centres the map and draws the pulsing marker set. It also fills in
 * the time and address. The map wrapper is forwarded the activity's onResume, onPause and
 * onDestroy calls.
 */
package com.fennovel.hddparent.pages.main.alarm.safety;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.baidu.Map;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.SOSBean;
import com.fennovel.hddparent.tools.utils.ViewUtil;

/**
 * <pre>
 *     desc   : SOSactivity
 * </pre>
 */
public class SosActivity extends BaseActivity {
    @BindView(R.id.tv_sos_center_view)
    public AppCompatTextView tvSosCenterView;
    @BindView(R.id.tv_sos_date)
    public AppCompatTextView tvSosDate;
    @BindView(R.id.tv_sos_address)
    public AppCompatTextView tvSosAddress;
    @BindView(R.id.mv_sos_map)
    public MapView mvSosMap;
    @BindView(R.id.cl_sos_bottom_view)
    public ConstraintLayout clSosBottomView;
    /**
     * marker点偏移量
     */
    public int yOffset;
    //地图管理器
    // Created at construction so it exists before initView initialises it.
    public Map<MapView> mapManager = new Map<>();

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.TitleBar;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.main_sos_tv_title_text));
        titleBar.setBackgroundResource(R.color.white);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_sos;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Computed before any marker is added, because showLocation reads it when it builds the
        // pin.
        yOffset = ViewUtil.getDrawableSize(getResources(), R.drawable.icon_point)[1] / 2;
        mapManager.initMap(this, mvSosMap);
        mapManager.hideZoomControls();
        // Disabling overlooking keeps the map flat, so the markers are not shown in perspective.
        mvSosMap.getMap().getUiSettings().setOverlookingGesturesEnabled(false);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        SOSBean sosBean = intent.getParcelableExtra("com.fennovel.qgparent.sos");
        // With no bean in the Intent the map stays at its initial state and the text views stay
        // empty.
        if (sosBean != null) {
            double lat = sosBean.getLat();
            double lng = sosBean.getLng();
            showLocation(lat,lng);
            tvSosDate.setText(sosBean.getPushTime());
            tvSosAddress.setText(sosBean.getAddress());
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        // The map wrapper is released after the base teardown; onPause and onResume below forward
        // in the same way.
        super.onDestroy();
        mapManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapManager.onResume();
    }

    /**
     * 显示位置信息
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public final void showLocation(double lat, double lng) {
        MyLatLng myLatLng = new MyLatLng(lat,lng);
        // Overlays from any earlier call are removed first, so repeated calls do not stack
        // markers.
        mapManager.clear();
        moveMapTo(myLatLng);
        LatLng point = new LatLng(lat,lng);
        // Three overlays share one point: a circle and a point icon are both centred by the 0.5,
        // 0.5 anchor, and a pin uses the default anchor plus the vertical offset.
        MarkerOptions circleLayoutOne =
                new MarkerOptions().position(point).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_circle));
        MarkerOptions circleLayoutTwo=
                new MarkerOptions().position(point).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point));
        MarkerOptions marker =
                new MarkerOptions().position(point).yOffset(-yOffset).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
        // Only the first circle is kept and animated; the other two overlays stay static.
        Marker circleMarkerOne = (Marker) mvSosMap.getMap().addOverlay(circleLayoutOne);
        mvSosMap.getMap().addOverlay(circleLayoutTwo);
        mvSosMap.getMap().addOverlay(marker);
        startMarkerAnimation(circleMarkerOne);
    }

    /**
     * marker开始动画
     *
     * @param marker 标记物
     */
    public final void startMarkerAnimation(Marker marker) {
        // The scale and fade run together, so the circle grows from 2% to full size while fading
        // from opaque to clear.
        AnimationSet animationSet = new AnimationSet();
        ScaleAnimation animationOne = new ScaleAnimation(0.02f, 1);
        // Each cycle lasts 2000 ms, and a repeat count of -1 restarts it without end.
        animationOne.setDuration(2000);
        animationOne.setRepeatMode(Animation.RepeatMode.RESTART);
        animationOne.setRepeatCount(-1);
        AlphaAnimation animationTwo = new AlphaAnimation(1, 0);
        animationTwo.setDuration(2000);
        animationTwo.setRepeatMode(Animation.RepeatMode.RESTART);
        animationTwo.setRepeatCount(-1);
        animationSet.addAnimation(animationOne);
        animationSet.addAnimation(animationTwo);
        marker.setAnimation(animationSet);
        marker.startAnimation();
    }

    /**
     * 将地图移动到坐标
     *
     * @param latLng 坐标信息
     */
    public final void moveMapTo(MyLatLng latLng) {
        // A null coordinate only zooms to level 10 and leaves the centre where it was.
        if(latLng == null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(10f);
            mvSosMap.getMap().animateMapStatus(mapStatusUpdate);
        } else {
            // A known coordinate centres the map there at two zoom levels below the wrapper's
            // maximum.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng.mLatLng,mapManager.getMaxZoomLevel() - 2);
            mvSosMap.getMap().animateMapStatus(mapStatusUpdate);
        }
    }
}
