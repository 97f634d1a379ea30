/*
 * Plays back one day of a student card's recorded positions on a Baidu map. Picking a date resets
 * the footstep list, console and markers, then asks FootprintPresenter for that day. The reply
 * arrives in onFootprintLoaded or onFootprintError, and both drop it when its date no longer
 * equals the date field. Loaded steps go to MarkerToMapHelper, which draws the start and end
 * markers. The console's progress, from 1 to size, then drives marker drawing and the text that
 * showStep shows. Dragging and replaying after the end update markers through
 * HandlerThreadManager's queue instead of inline.
 */
package com.fennovel.hddparent.pages.main.location.footprint;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.baidu.mapapi.map.MapView;
import com.fennovel.baidu.Map;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.entity.FootstepsBean;
import com.fennovel.hddparent.tools.HandlerThreadManager;
import com.fennovel.hddparent.tools.helper.MarkerToMapHelper;
import com.fennovel.hddparent.tools.utils.DateUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.DatePicker;
import com.fennovel.hddparent.view.FootprintConsoleView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 足迹：选一天，在地图上回放学生卡这一天走过的点
 */
public class FootprintActivity extends BaseActivity<FootprintPresenter> implements IFootprintView,
        DatePicker.IOnDatePickerListener, FootprintConsoleView.IOnPlayClickListener {

    /** 可以查看的天数（往前） */
    public static final int FOOTPRINT_DAYS = 5 * 365;

    @BindView(R.id.mv_footprint_map)
    public MapView mvFootprintMap;
    @BindView(R.id.dp_footprint_date)
    public DatePicker dpFootprintDate;
    @BindView(R.id.fcv_footprint_console)
    public FootprintConsoleView fcvFootprintConsole;

    /**
     * Must be initialised in initView before MarkerToMapHelper is built on it; onResume, onPause
     * and onDestroy forward the MapView lifecycle to it.
     */
    public Map<MapView> baiduMap = new Map<>();
    /**
     * Built in initView, where the console is registered as its add-marker listener so the console
     * hears when markers are drawn.
     */
    public MarkerToMapHelper markerHelper;
    /**
     * Set to a new empty list on every date change and to the server's list on load; showStep
     * indexes into it, so while it is empty every progress value clears the console.
     */
    public List<FootstepsBean> footsteps = new ArrayList<>();
    /** 当前选中的一天（yyyy-MM-dd），别的日期的回复不再显示 */
    public String date;
    /**
     * Read from Hawk storage once in initView and passed unchanged to every footprint query.
     */
    public String token, imei;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_footprint;
    }

    @Override
    public FootprintPresenter createPresenter() {
        return new FootprintPresenter();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_footprint_title);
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
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        baiduMap.initMap(this, mvFootprintMap);
        baiduMap.hideZoomControls();
        markerHelper = new MarkerToMapHelper(baiduMap);
        markerHelper.setOnAddMarkerListener(fcvFootprintConsole);
        // 今天及以前的日期；范围定好后再选中今天
        Calendar today = DateUtil.nowCalendar();
        dpFootprintDate.setMaxDate(today);
        dpFootprintDate.setMinDate(DateUtil.calendarAfterDays(-FOOTPRINT_DAYS));
        dpFootprintDate.setDate(today);
    }

    @Override
    public void setListener() {
        dpFootprintDate.setOnDatePickerListener(this);
        fcvFootprintConsole.setOnPlayClickListener(this);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Triggers the first load for the date already selected in initView, through the same
        // reset path a user's pick takes.
        onDateChanged(dpFootprintDate, dpFootprintDate.getYear(), dpFootprintDate.getMonth(), dpFootprintDate.getDay());
    }

    @Override
    public void onDateChanged(DatePicker v, int year, int month, int day) {
        // Fields are zero-padded to four, two and two digits with an English locale, so the digits
        // stay ASCII on any device; month is used as given, so the picker must report it 1-based
        // for this to match yyyy-MM-dd.
        date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
        footsteps = new ArrayList<>();
        fcvFootprintConsole.clear();
        // Progress range is zero while the new day loads, so the console cannot step through the
        // previous day's points.
        fcvFootprintConsole.setProgressMax(0);
        markerHelper.clearMarkers();
        markerHelper.setFootsteps(footsteps);
        // date was stored above before the request, so any reply still in flight for an earlier
        // pick fails the date check in the callbacks.
        mPresenter.queryFootprint(token, imei, date);
    }

    @Override
    public void onFootprintLoaded(String date, List<FootstepsBean> footsteps) {
        // A stale or empty reply is ignored, leaving the cleared state that onDateChanged set up.
        if (!TextUtils.equals(date, this.date) || footsteps == null || footsteps.isEmpty()) {
            return;
        }
        this.footsteps = footsteps;
        markerHelper.setFootsteps(footsteps);
        // Start and end markers come from the first and last step; with a single step both are the
        // same point.
        markerHelper.showStartAndEnd(footsteps.get(0), footsteps.get(footsteps.size() - 1));
        // 进度 1 到 size 依次对应第 1 到第 size 个点
        fcvFootprintConsole.setProgressMax(footsteps.size());
        // Shows the first point's details right away, before any playback.
        showStep(1);
    }

    @Override
    public void onFootprintError(String date, int code, String msg) {
        if (!TextUtils.equals(date, this.date)) {
            return;
        }
        // For no data the message also fills the console's address line; other failures only
        // toast, and the console stays cleared.
        if (code == ApiManager.NO_DATA) {
            fcvFootprintConsole.setAddress(getString(R.string.activity_footprint_no_data));
            ToastUtil.showShort(getString(R.string.activity_footprint_no_data));
        } else {
            ToastUtil.showShort(msg);
        }
    }

    @Override
    public void onPlayProgress(int progress, boolean isDrag) {
        if (isDrag) {
            // 拖动可能跨过很多点，在后台线程里补画或撤掉
            markerHelper.setIndex(progress);
            HandlerThreadManager.getInstance().enqueueMarker(markerHelper);
        } else {
            // Normal playback advances one step at a time, so the marker is updated directly on
            // the main thread.
            markerHelper.updateMarker(progress);
        }
        // Runs after the marker work in both branches, so the text always matches the new
        // progress.
        showStep(progress);
    }

    @Override
    public void onPlayFinished() {
        // 从头再放：撤掉已画的点，起点终点留着；撤完后控制台（onRemoveMarkersEnd）发出第一步
        markerHelper.setIndex(0);
        HandlerThreadManager.getInstance().enqueueMarker(markerHelper);
    }

    /**
     * 控制台显示第 index 个点（从 1 起）的时间、定位方式和地址
     */
    public final void showStep(int index) {
        // Example: with 3 steps, index 0 or 4 clears the console, while index 3 reads element 2.
        if (index < 1 || index > footsteps.size()) {
            fcvFootprintConsole.clearData();
            return;
        }
        FootstepsBean step = footsteps.get(index - 1);
        fcvFootprintConsole.setDateAndTime(step.getTime());
        fcvFootprintConsole.setLocationType(step.getLocationType());
        fcvFootprintConsole.setAddress(step.getAddress());
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // RxLifecycle's bindToLifecycle ends presenter requests at the matching lifecycle event,
        // so no result is delivered to a destroyed screen.
        return bindToLifecycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        baiduMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        baiduMap.onPause();
        // Stops playback while the screen is hidden.
        fcvFootprintConsole.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baiduMap.onDestroy();
    }
}
