/*
 * Shows one fence, received as a Parcelable Intent extra, on a Baidu map with its name, address
 * and, for circles, radius. The type string picks the shape: "circle" draws a circle from centre
 * and radius, anything else draws a polygon from the point list. Both drawing methods replace
 * their previous overlay, then set the map's centre and finish by zooming to the fence's scale
 * level. The activity forwards pause, resume and destroy to the MapView.
 */
package com.fennovel.hddparent.pages.main.mine.security.school.fence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.baidu.byo.MyCameraUpdate;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.FenceBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolFenceActivity extends BaseActivity<SchoolFencePresenter> implements ISchoolFenceView {

    @BindView(R.id.mv_school_fence_map)
    public MapView mvSchoolFenceMap;
    @BindView(R.id.tv_school_fences_name)
    public AppCompatTextView tvSchoolFencesName;
    @BindView(R.id.tv_school_fences_address)
    public AppCompatTextView tvSchoolFencesAddress;
    @BindView(R.id.tv_school_fences_radius)
    public AppCompatTextView tvSchoolFencesRadius;

    public BaiduMap baiduMap;
    /**
     * Hold the currently drawn shapes so a redraw can remove the old overlay first.
     */
    public Overlay circleOverlay;
    public Overlay polygonOverlay;


    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_school_fences;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_school_fences_title);
        titleBar.setBackgroundResource(R.color.white);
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
        baiduMap = mvSchoolFenceMap.getMap();
        // Hides Baidu's built-in zoom and scale widgets.
        mvSchoolFenceMap.showZoomControls(false);
        mvSchoolFenceMap.showScaleControl(false);

        Intent intent = getIntent();
        FenceBean fenceBean = intent.getParcelableExtra("com.fennovel.qgparent.schoolFence");
        // With no extra, nothing is drawn and the name and address labels keep their layout
        // defaults.
        if (fenceBean != null) {
            // Only the exact string "circle" selects a circle; any other type, including null,
            // goes to the polygon branch.
            if (TextUtils.equals(fenceBean.getType(), "circle")) {
                tvSchoolFencesRadius.setText(getString(R.string.adapter_school_fence_radius, fenceBean.getRadius()));
                // The radius string is shown as text and also parsed as an int for the overlay, so
                // it must be a plain integer such as "300", otherwise parseInt throws
                // NumberFormatException.
                drawCircle(fenceBean.getScale(), fenceBean.getLatitude(), fenceBean.getLongitude(), Integer.parseInt(fenceBean.getRadius()));
            } else {
                drawPolygon(fenceBean.getScale(), fenceBean.getPoint());
            }
        }
        if (fenceBean != null) {
            tvSchoolFencesName.setText(fenceBean.getGeozoneName());
            tvSchoolFencesAddress.setText(fenceBean.getAddress());
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public SchoolFencePresenter createPresenter() {
        return new SchoolFencePresenter();
    }


    /**
     * 画圆
     */
    public void drawCircle(int level, double latitude, double longitude, int radius) {
        // Removing the previous circle keeps at most one circle on the map across repeated calls.
        if (circleOverlay != null) {
            circleOverlay.remove();
        }

        LatLng center = new LatLng(latitude, longitude);

        OverlayOptions overlayOptions = new CircleOptions()
                .center(center)
                .stroke(new Stroke(2, ContextCompat.getColor(this, R.color.theme_color)))
                .fillColor(ContextCompat.getColor(this, R.color.circle_shape_color))
                .radius(radius);

        MyCameraUpdate update = new MyCameraUpdate();
        update.target(new MyLatLng(latitude, longitude));

        circleOverlay = baiduMap.addOverlay(overlayOptions);

        // Centres the map on the circle first; the following zoomTo keeps that centre and applies
        // the fence's level.
        baiduMap.setMapStatus(update.mMapStatusUpdate);

        //调整缩放大小
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
    }

    /**
     * 画多边形
     */
    public void drawPolygon(int level, List<FenceBean.PointBean> beans) {
        // The bounds collect every distinct vertex so the map can be centred on the whole polygon.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<LatLng> points = new ArrayList<>();
        for (FenceBean.PointBean bean : beans) {
            LatLng point = new LatLng(bean.getLatitude(), bean.getLongitude());
            // A repeated coordinate is skipped for the bounds but still added to the polygon's
            // vertex list, so the drawn shape keeps the exact order and count of points received.
            if (!points.contains(point)) {
                builder.include(point);
            }
            points.add(point);
        }

        // Removes the previous polygon so only one is drawn at a time.
        if (polygonOverlay != null) {
            polygonOverlay.remove();
        }

        //直接添加多边形覆盖物
        OverlayOptions overlayOptions = new PolygonOptions()
                .points(points)
                .stroke(new Stroke(2, ContextCompat.getColor(this, R.color.theme_color)))
                .fillColor(ContextCompat.getColor(this, R.color.circle_shape_color));
        polygonOverlay = baiduMap.addOverlay(overlayOptions);

        // Fitting the bounds centres the polygon; the zoomTo that follows overrides the fitted
        // zoom with the fence's own scale level.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.setMapStatus(update);

        //调整缩放大小
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs these lifecycle calls forwarded to pause, resume and release its rendering
        // resources along with the activity.
        mvSchoolFenceMap.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvSchoolFenceMap.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mvSchoolFenceMap.onResume();
    }
}
