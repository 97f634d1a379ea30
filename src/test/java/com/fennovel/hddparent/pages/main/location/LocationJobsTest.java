/*
 * Robolectric tests drive the location tab of MainActivity against the JSON held by
 * StubServer.data(). Each test signs in on a card, launches the activity and waits until the tab
 * has drawn the card's marker. It then edits that card's record and clicks refresh, call,
 * navigation or map controls, checking views, dialogs, toasts and started intents. Dialog
 * singletons keep their instance fields between tests, so they are cleared before every launch.
 * Asynchronous work is awaited through waitUntil and settle from AppTestCase; the tests read views
 * only after those conditions hold.
 */
package com.fennovel.hddparent.pages.main.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.ChooseListDialog;
import com.fennovel.hddparent.pages.dialog.LoadingDialog;
import com.fennovel.hddparent.pages.dialog.NavigationDialog;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.PhoneListDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.utils.CoordinateUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

public class LocationJobsTest extends AppTestCase {

    /**
     * Baidu coordinate of the IMEI card's location record. The first test expects the circle, the
     * point, the marker, Information and the map target all at this value; the refresh test then
     * changes only its latitude.
     */
    static final LatLng CARD_BD = new LatLng(22.5402, 113.9412);

    MainActivity main;
    LocationFragment tab;

    /** Opens the location tab signed in on the given card and waits for its position on the map. */
    void open(String imei) {
        // Must run before launch, so the new activity builds fresh dialogs instead of reusing
        // instances tied to an earlier test's activity.
        resetDialogs();
        signIn(PHONE, PASSWORD, imei);
        main = launch(MainActivity.class);
        // Index 0 of fragments is the location tab; the cast fails if the tab order changes.
        tab = (LocationFragment) main.fragments[0];
        // markerOverlay is set only once a location response has been drawn, so this wait means
        // the first fetch has finished.
        waitUntil(() -> tab.markerOverlay != null);
    }

    /** The dialogs are app-wide singletons: drop those a previous test left behind. */
    static void resetDialogs() {
        LoadingDialog.instance = null;
        WaitingDialog.instance = null;
        PhoneListDialog.instance = null;
        NavigationDialog.instance = null;
        TipsDialog.instance = null;
        PermissionDialog.instance = null;
        WarningDialog.instance = null;
    }

    /** The live location record of a card in the server stand-in. */
    static JsonObject card(String imei) {
        // Linear search by imei. The object returned is the live one inside StubServer.data(), so
        // editing it changes what the next request returns.
        for (JsonElement e : StubServer.data().getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        // An unknown imei fails the test with the imei as the message rather than returning null.
        throw new AssertionError(imei);
    }

    /** The overlays a map holds (the stand-in keeps them in a package-private list). */
    @SuppressWarnings("unchecked")
    public static List<Overlay> overlays(BaiduMap map) {
        try {
            // Reads the declared field "overlays" by reflection; if BaiduMap renames or drops it,
            // the test fails with this AssertionError.
            Field field = BaiduMap.class.getDeclaredField("overlays");
            field.setAccessible(true);
            // Returns the map's own list rather than a snapshot, so its size reflects the overlays
            // present at the moment of the call.
            return (List<Overlay>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    void refresh() {
        click(main, R.id.ibtn_footsteps_refresh_icon);
        // The loading dialog's field returning to null marks the refresh response as handled; the
        // assertions that follow rely on this.
        waitUntil(() -> LoadingDialog.getInstance().dialog == null);
    }

    @Test
    public void locationTabShowsTheCardAndRefreshes() {
        open(IMEI);
        assertEquals("王小明", text(tab.tvLocationName));
        assertEquals("在线", text(tab.tvLocationStatus));
        assertEquals(View.GONE, tab.rlLocationWarning.getVisibility());
        assertEquals("76%", text(tab.tvLocationBattery));
        // The battery drawable's level equals the percentage, so 76% gives level 76.
        assertEquals(76, tab.ivLocationBatteryImg.getDrawable().getLevel());
        assertEquals("GPS定位", text(tab.tvLocationType));
        assertEquals("广东省深圳市南山区南海大道 南山实验学校", text(tab.tvLocationAddress));
        assertEquals("2024-05-20 15:32", text(tab.tvLocationTime));
        assertEquals(CARD_BD, ((Circle) tab.circleOverlay).getCenter());
        assertEquals(CARD_BD, ((Marker) tab.point).getPosition());
        assertEquals(CARD_BD, ((Marker) tab.markerOverlay).getPosition());
        assertEquals(CARD_BD, Information.getInfo().getLatLng());
        assertEquals(CARD_BD, tab.mvLocationMap.getMap().getMapStatus().target);

        // the card moves on, by WiFi, today: a refresh shows the loading dialog and the turning icon
        JsonObject location = card(IMEI).getAsJsonObject("location");
        // Only the latitude changes, so the expected centre after refresh is (22.5361, 113.9412).
        location.getAsJsonObject("bd").addProperty("lat", 22.5361);
        location.addProperty("locationType", 2);
        // Today's date with 08:05 makes the tab show the "today" form, "今天 08:05", instead of the
        // full date and time shown at first.
        location.addProperty("time", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + " 08:05:00");
        tab.ibtnFootstepsRefreshIcon.performClick();
        // Checked right after the click, before any waiting, while the request is still in flight.
        assertTrue(LoadingDialog.getInstance().dialog.isShowing());
        assertNotNull(tab.ibtnFootstepsRefreshIcon.getAnimation());
        waitUntil(() -> LoadingDialog.getInstance().dialog == null);
        assertNull(tab.ibtnFootstepsRefreshIcon.getAnimation());
        assertEquals("WiFi定位", text(tab.tvLocationType));
        assertEquals("今天 08:05", text(tab.tvLocationTime));
        LatLng moved = new LatLng(22.5361, 113.9412);
        assertEquals(moved, ((Circle) tab.circleOverlay).getCenter());
        // Exactly three overlays after the refresh means the old circle and markers were replaced,
        // not drawn beside the new ones.
        assertEquals(3, overlays(tab.mvLocationMap.getMap()).size());
    }

    @Test
    public void statusBannerFollowsTheCard() {
        // The second card starts offline and located by base station, with signal level 3.
        open("865000000000002");
        assertEquals("基站定位", text(tab.tvLocationType));
        assertEquals(3, tab.ivLocationSignalImg.getDrawable().getLevel());
        assertEquals("离线", text(tab.tvLocationStatus));
        assertEquals(View.VISIBLE, tab.rlLocationWarning.getVisibility());
        click(main, R.id.rl_location_warning);
        // Clicking the visible warning banner opens disconnectDialog as the newest dialog.
        assertSame(tab.disconnectDialog, ShadowDialog.getLatestDialog());
        assertTrue(tab.disconnectDialog.isShowing());
        tab.disconnectDialog.dismiss();

        // Status 3 shows "欠费" and keeps the banner; status 2 below shows "在线" and hides it.
        card("865000000000002").getAsJsonObject("location").addProperty("status", 3);
        refresh();
        assertEquals("欠费", text(tab.tvLocationStatus));
        assertEquals(View.VISIBLE, tab.rlLocationWarning.getVisibility());

        card("865000000000002").getAsJsonObject("location").addProperty("status", 2);
        refresh();
        assertEquals("在线", text(tab.tvLocationStatus));
        assertEquals(View.GONE, tab.rlLocationWarning.getVisibility());
    }

    @Test
    public void refreshErrorToastsAndClearsTheOldState() {
        open("865000000000002");
        // Removing the whole location object makes the refresh fail. The tab toasts, stops the
        // icon's animation and empties status and time rather than keeping the earlier values.
        card("865000000000002").remove("location");
        refresh();
        assertEquals("暂无位置", lastToast());
        assertNull(tab.ibtnFootstepsRefreshIcon.getAnimation());
        assertEquals("", text(tab.tvLocationStatus));
        assertEquals("", text(tab.tvLocationTime));
        assertEquals(View.GONE, tab.rlLocationWarning.getVisibility());
    }

    @Test
    public void callTheCard() {
        open(IMEI);
        tab.ivLocationCall.performClick();
        // The waiting dialog covers the phone-list request; once the list dialog exists, the
        // waiting dialog has been cleared.
        assertTrue(WaitingDialog.getInstance().dialog.isShowing());
        waitUntil(() -> PhoneListDialog.getInstance().dialog != null);
        assertNull(WaitingDialog.getInstance().dialog);
        phoneListItem("14700000001").performClick();
        // Confirming in the tips dialog is what starts the dial intent.
        TipsDialog.getInstance().dialog.getView(R.id.tv_dialog_general_confirm).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:14700000001", dial.getDataString());
    }

    @Test
    public void callingACardWithoutNumberExplains() {
        open(IMEI);
        // The sim is blanked after the tab has loaded, so only the phone-list request sees it. The
        // row is then found by name because it has no number.
        card(IMEI).addProperty("sim", "");
        click(main, R.id.iv_location_call);
        waitUntil(() -> PhoneListDialog.getInstance().dialog != null);
        phoneListItem("小明").performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_call_tips), text(info.findViewById(R.id.tv_dialog_general_single_content)));
        // The tips text is the only outcome; no activity is started.
        assertNull(nextStarted(main));
    }

    View phoneListItem(String text) {
        ChooseListDialog dialog = (ChooseListDialog) PhoneListDialog.getInstance().dialog;
        // Returns the first row whose text contains the given string, so either a number or a name
        // can match.
        for (int i = 0; i < dialog.listLayout.getChildCount(); i++) {
            if (text(dialog.listLayout.getChildAt(i)).contains(text)) {
                return dialog.listLayout.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void navigateToTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions up front lets the navigation click skip the permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.5300);
        phone.setLongitude(113.9300);
        phone.setTime(System.currentTimeMillis());
        // A last known GPS fix for the phone gives the navigation flow its starting point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        // Installs four map app packages; expected[] assumes NavigationDialog lists them in this
        // order.
        for (String name : new String[]{"com.google.android.apps.maps", "com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        open(IMEI);
        // Both expected destinations derive from the same source point: one through
        // CoordinateUtil.convert, the other through MyLatLng.convert.
        com.amap.api.maps.model.LatLng gcj = CoordinateUtil.convert(main, new com.amap.api.maps.model.LatLng(22.5371, 113.9297));
        MyLatLng bd = new MyLatLng(22.5371, 113.9297).convert();
        String[] expected = {
                "http://maps.google.com/maps?daddr=" + gcj.latitude + "," + gcj.longitude,
                "bdapp://map/direction?destination=latlng:" + bd.latitude + "," + bd.longitude,
                "androidamap://navi?sourceApplication=hedingding&lat=" + gcj.latitude + "&lon=" + gcj.longitude,
                "qqmap://map/routeplan?type=drive&from=这里&fromcoord=",
        };
        // Each round clicks navigation again and checks that the loading dialog shows until the
        // navigation list appears.
        for (int i = 0; i < 4; i++) {
            tab.tvLocationNavigation.performClick();
            assertTrue(LoadingDialog.getInstance().dialog.isShowing());
            waitUntil(() -> NavigationDialog.getInstance().dialog != null);
            assertNull(LoadingDialog.getInstance().dialog);
            ((ChooseListDialog) NavigationDialog.getInstance().dialog).listLayout.getChildAt(i).performClick();
            String uri = nextStarted(main).getDataString();
            // Only a prefix is compared, because later parts of each URI are not fixed by the
            // test.
            assertTrue(uri, uri.startsWith(expected[i]));
            if (i == 3) {
                // For the fourth entry the phone's start coordinates sit between prefix and end,
                // so the destination is checked at the end.
                assertTrue(uri, uri.endsWith("&tocoord=" + gcj.latitude + "," + gcj.longitude));
            }
        }
    }

    @Test
    public void navigationAsksForPermissionAndLocationServices() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        open(IMEI);
        ShadowActivity shadow = shadowOf(main);
        // denied with a rationale: the explanation asks again; denied for good: the warning
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        click(main, R.id.tv_location_navigation);
        deny(shadow.getLastRequestedPermission());
        PermissionDialog.getInstance().dialog.getView(R.id.tv_dialog_general_confirm).performClick();
        // Without a rationale, the second denial ends in WarningDialog.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        deny(shadow.getLastRequestedPermission());
        assertTrue(WarningDialog.getInstance().dialog.isShowing());

        // granted, but location services are off: the tips dialog leads to the system settings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the tips dialog appears and its confirm opens the system
        // location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(main, R.id.tv_location_navigation);
        TipsDialog.getInstance().dialog.getView(R.id.tv_dialog_general_confirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(main).getAction());

        // services on but the phone has no fix of its own
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(main, R.id.tv_location_navigation);
        waitUntil(() -> LoadingDialog.getInstance().dialog == null);
        assertEquals(main.getString(R.string.location_phone_position_failed), lastToast());
        assertNull(NavigationDialog.getInstance().dialog);
    }

    void deny(ShadowActivity.PermissionsRequest request) {
        // Answers with two DENIED results, one for each permission the request is expected to
        // carry.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
    }

    @Test
    public void noFixRefusesNavigation() {
        resetDialogs();
        signIn();
        // With "bd" removed before launch, the tab never has a card position and toasts that on
        // start.
        card(IMEI).getAsJsonObject("location").remove("bd");
        main = launch(MainActivity.class);
        waitUntil(() -> main.getString(R.string.fragment_location_can_not_get_current_position).equals(lastToast()));
        click(main, R.id.tv_location_navigation);
        assertEquals(main.getString(R.string.fragment_location_can_not_navigation), lastToast());
        // Navigation is refused before any permission request is made.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void mapLayerAndZoom() {
        open(IMEI);
        BaiduMap map = tab.mvLocationMap.getMap();
        click(main, R.id.ctv_location_layer);
        // The layer toggle checked means satellite; a second click returns to the normal map type.
        assertTrue(tab.ctvLocationLayer.isChecked());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(main, R.id.ctv_location_layer);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

        float zoom = map.getMapStatus().zoom;
        click(main, R.id.ibtn_location_zoom_in);
        // Each zoom-in click raises the zoom by one level.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
        while (map.getMapStatus().zoom < map.getMaxZoomLevel()) {
            click(main, R.id.ibtn_location_zoom_in);
        }
        // One more click at the maximum only toasts; the same holds at the minimum, where the zoom
        // stays clamped.
        click(main, R.id.ibtn_location_zoom_in);
        assertEquals(main.getString(R.string.fragment_location_map_large_level), lastToast());
        while (map.getMapStatus().zoom > map.getMinZoomLevel()) {
            click(main, R.id.ibtn_location_zoom_out);
        }
        click(main, R.id.ibtn_location_zoom_out);
        assertEquals(main.getString(R.string.fragment_location_map_small_level), lastToast());
        assertEquals(map.getMinZoomLevel(), map.getMapStatus().zoom, 0.01);

        // leaving the app destroys the tab's map with it
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        LocationFragment t = (LocationFragment) c.get().fragments[0];
        c.pause().stop().destroy();
        // After destroy, the tab's map holds no location listeners.
        assertNull(t.baiduMap.getLocationListeners());
    }
}
