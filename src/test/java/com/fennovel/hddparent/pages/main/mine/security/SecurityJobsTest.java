/*
 * Covers the guardian-security screens against the stub server and the map code as it runs under
 * Robolectric. openGuard follows the user's route from MainActivity into SecurityGuardActivity,
 * whose pager has the danger-zone list (SecurityFragment) at 0 and the school-fence list at 1.
 * openEditor opens AddOrEditDangerZoneActivity from that list, and the tests change name, radius
 * or centre by clicks, the seek bar, a drag or a place search, then save and check the first
 * card's "zones" array in the stub data. The helpers assume openGuard has already signed in.
 */
package com.fennovel.hddparent.pages.main.mine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.mine.security.custom.SecurityFragment;
import com.fennovel.hddparent.pages.main.mine.security.custom.add.AddOrEditDangerZoneActivity;
import com.fennovel.hddparent.pages.main.mine.security.custom.add.select.SelectLocationActivity;
import com.fennovel.hddparent.pages.main.mine.security.school.SchoolGuardFragment;
import com.fennovel.hddparent.pages.main.mine.security.school.fence.SchoolFenceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

public class SecurityJobsTest extends AppTestCase {

    /** Mine tab → 守护安全, as the user opens it. */
    public static ActivityController<SecurityGuardActivity> openGuard(String imei) {
        // The IMEI picks the stub card the screens load; the card "865000000000002" has no zones
        // or fences, as cardWithoutZonesOrFencesShowsEmptyViews shows.
        signIn(PHONE, PASSWORD, imei);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The position extra 2 opens MainActivity on the tab that holds the security row clicked
        // below.
        main.putExtra("com.fennovel.qgparent.position", 2);
        MainActivity m = launch(MainActivity.class, main);
        settle();
        click(m, R.id.bbv_mine_guardian_security);
        Intent next = nextStarted(m);
        assertEquals(SecurityGuardActivity.class.getName(), next.getComponent().getClassName());
        // Returning the controller lets tests recreate the activity or cycle its lifecycle later.
        ActivityController<SecurityGuardActivity> c = Robolectric.buildActivity(SecurityGuardActivity.class, next).setup();
        settle();
        return c;
    }

    public static SecurityFragment zonesPage(SecurityGuardActivity a) {
        // Tests wait on this fragment's views, so getItem(0) has to return the instance the pager
        // is showing.
        return (SecurityFragment) a.pagerAdapter.getItem(0);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // Searching from the decor view finds any view in the activity's window by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static JsonArray serverZones() {
        return StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("zones");
    }

    /** Opens the editor from the list: add button, or a tap on a row. */
    public static AddOrEditDangerZoneActivity openEditor(SecurityGuardActivity a, int row) {
        SecurityFragment f = zonesPage(a);
        // A row tap needs a bound row, and the add button sits on the same page, so both wait for
        // the list to load. A negative row means the add button.
        waitUntil(() -> f.rvSecurityList.getChildCount() > 0);
        if (row < 0) {
            f.btnSecurityAdd.performClick();
        } else {
            f.rvSecurityList.getChildAt(row).performClick();
        }
        Intent next = nextStarted(a);
        assertEquals(AddOrEditDangerZoneActivity.class.getName(), next.getComponent().getClassName());
        AddOrEditDangerZoneActivity e = launch(AddOrEditDangerZoneActivity.class, next);
        settle();
        return e;
    }

    public static void drag(View view, float dx, float dy) {
        // Down, move and up share the start time t, with the move and up 50 and 100 ms later. The
        // finger starts at the view's centre and ends dx, dy away; settle lets the map apply the
        // pan.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    @Test
    public void listsDangerZones() {
        ActivityController<SecurityGuardActivity> c = openGuard(IMEI);
        SecurityGuardActivity a = c.get();
        RecyclerView rv = zonesPage(a).rvSecurityList;
        // The stub card holds two zones; the first row shows name, "范围：100米" and address.
        waitUntil(() -> rv.getChildCount() == 2);
        View row = rv.getChildAt(0);
        assertEquals("大冲河边", text(row, R.id.tv_security_name));
        assertEquals("范围：100米", text(row, R.id.tv_security_range));
        assertEquals("南山区 大冲河", text(row, R.id.tv_security_address));
        // The activity gets the zone count from the zone page. After recreate the pager restores
        // its pages without calling getItem, so the wait checks that the count still comes from
        // the restored page.
        assertEquals(2, a.pagerAdapter.getSecurityFragmentZoneCount());
        assertEquals("学校守护", a.tlSecurityGuardTab.getTabAt(1).getText().toString());
        // a rotation restores the pages without getItem; the value still comes from the page shown
        c.recreate();
        waitUntil(() -> c.get().pagerAdapter.getSecurityFragmentZoneCount() == 2);
    }

    @Test
    public void deletesZoneAfterConfirm() {
        SecurityGuardActivity a = openGuard(IMEI).get();
        RecyclerView rv = zonesPage(a).rvSecurityList;
        waitUntil(() -> rv.getChildCount() == 2);
        rv.getChildAt(0).findViewById(R.id.iv_security_delete).performClick();
        settle();
        TipsDialog.getInstance().dialog.findViewById(R.id.tv_dialog_general_confirm).performClick();
        waitUntil(() -> rv.getChildCount() == 1);
        assertEquals(1, serverZones().size());
        assertEquals("深南大道路口", text(rv.getChildAt(0), R.id.tv_security_name));
        assertEquals("删除成功", lastToast());
    }

    @Test
    public void addsZoneAtCardPosition() {
        ActivityController<SecurityGuardActivity> c = openGuard(IMEI);
        // A row of -1 means add. The editor starts at the card's position in BD-09 as the server
        // gives it, and the address is looked up for the map centre.
        AddOrEditDangerZoneActivity e = openEditor(c.get(), -1);
        // starts at the card's position (BD-09 from the server), the address follows the map centre
        assertEquals(22.5402, e.location.latitude, 1e-6);
        assertEquals(113.9412, e.location.longitude, 1e-6);
        assertEquals("深圳市南山区南海大道", text(e, R.id.tv_add_danger_zone_address));
        type(e, R.id.edt_add_danger_zone_name, "学校门口");
        // One press of the large button on a new zone gives the radius of 70 saved below.
        click(e, R.id.ibtn_add_danger_zone_large);
        click(e, R.id.btn_add_danger_zone_save);
        waitUntil(() -> serverZones().size() == 3);
        JsonObject zone = serverZones().get(2).getAsJsonObject();
        assertEquals("学校门口", zone.get("geozoneName").getAsString());
        assertEquals("70", zone.get("radius").getAsString());
        assertEquals("深圳市南山区南海大道", zone.get("address").getAsString());
        assertEquals(22.5402, zone.get("latitude").getAsDouble(), 1e-6);
        waitUntil(() -> "添加成功".equals(lastToast()));
        // The editor is expected to finish within 100 ms of the success toast, so the main looper
        // is run that long before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(e.isFinishing());
        // back on the list, it reloads and shows the new zone
        c.pause().stop().restart().start().resume();
        RecyclerView rv = zonesPage(c.get()).rvSecurityList;
        waitUntil(() -> rv.getChildCount() == 3);
        assertEquals("学校门口", text(rv.getChildAt(2), R.id.tv_security_name));
    }

    @Test
    public void editsZoneAndPanningMovesIt() {
        SecurityGuardActivity a = openGuard(IMEI).get();
        AddOrEditDangerZoneActivity e = openEditor(a, 1);
        assertEquals("深南大道路口", text(e, R.id.edt_add_danger_zone_name));
        assertEquals("范围：220米", text(e, R.id.tv_add_danger_zone_range));
        // Zone 1 opens prefilled with its name, a radius of 220 m and its centre.
        assertEquals(22.5418, e.location.latitude, 1e-6);
        // panning the map moves the zone centre; the address follows
        drag(e.mvAddDangerZoneMap, -200, 300);
        assertTrue(e.location.latitude > 22.5418 && e.location.longitude > 113.9368);
        assertEquals(e.baiduMap.getMapStatus().target, e.location);
        assertEquals("深圳市南山区南海大道", text(e, R.id.tv_add_danger_zone_address));
        type(e, R.id.edt_add_danger_zone_name, "南海大道");
        click(e, R.id.btn_add_danger_zone_save);
        waitUntil(() -> "修改成功".equals(lastToast()));
        JsonObject zone = serverZones().get(1).getAsJsonObject();
        assertEquals("220", zone.get("radius").getAsString());
        // The saved latitude must match the panned location to 1e-9, so the editor sends the exact
        // map centre.
        assertEquals(e.location.latitude, zone.get("latitude").getAsDouble(), 1e-9);
        assertEquals("南海大道", zone.get("geozoneName").getAsString());
        assertEquals(2, serverZones().size());
    }

    @Test
    public void searchPicksPlaceAndEditorMovesThere() {
        SecurityGuardActivity a = openGuard(IMEI).get();
        AddOrEditDangerZoneActivity e = openEditor(a, 0);
        click(e, R.id.tv_add_danger_search);
        // The search screen is started without a request code check here, but its result is still
        // handed back to the editor against the same intent.
        Intent search = nextStarted(e);
        assertEquals(SelectLocationActivity.class.getName(), search.getComponent().getClassName());
        SelectLocationActivity s = launch(SelectLocationActivity.class, search);
        type(s, R.id.edt_select_location_keyword, "故宫");
        RecyclerView rv = s.rvSelectLocationList;
        waitUntil(() -> rv.getChildCount() == 1);
        assertEquals("故宫博物院", text(rv.getChildAt(0), R.id.tv_select_location_name));
        rv.getChildAt(0).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        PoiInfo poi = result.getParcelableExtra("com.fennovel.qgparent.poiInfo");
        assertEquals("北京市东城区", poi.getAddress());
        shadowOf(e).receiveResult(search, Activity.RESULT_OK, result);
        settle();
        assertEquals(poi.getLocation(), e.location);
        assertEquals(poi.getLocation(), e.baiduMap.getMapStatus().target);
        // The address shown is looked up again for the new location, not copied from the PoiInfo,
        // which holds only "北京市东城区".
        assertEquals("北京市东城区景山前街4号", text(e, R.id.tv_add_danger_zone_address));
    }

    @Test
    public void schoolGuardListsFencesAndDrawsThem() {
        SecurityGuardActivity a = openGuard(IMEI).get();
        // Switching the pager to the school page comes before reading fragment 1, whose list is
        // then awaited.
        a.vpSecurityGuardLayout.setCurrentItem(1);
        SchoolGuardFragment f = (SchoolGuardFragment) a.pagerAdapter.getItem(1);
        waitUntil(() -> f.rvSecurityGuardList.getChildCount() == 2);
        assertEquals("共2个学校围栏", f.tvSchoolGuardTips.getText().toString());
        // Per fence: name, part of the address, radius text and the zoom the map must use. The
        // first fence has a radius and draws a circle; the second shows no radius and draws a
        // polygon.
        String[][] expected = {{"南山实验学校", "南海大道", "半径：300米", "16"}, {"学校操场", "操场", "", "17"}};
        for (int i = 0; i < 2; i++) {
            f.rvSecurityGuardList.getChildAt(i).performClick();
            Intent next = nextStarted(a);
            assertEquals(SchoolFenceActivity.class.getName(), next.getComponent().getClassName());
            SchoolFenceActivity fence = launch(SchoolFenceActivity.class, next);
            assertEquals(expected[i][0], text(fence, R.id.tv_school_fences_name));
            assertTrue(text(fence, R.id.tv_school_fences_address).contains(expected[i][1]));
            assertEquals(expected[i][2], text(fence, R.id.tv_school_fences_radius));
            assertEquals(Float.parseFloat(expected[i][3]), fence.baiduMap.getMapStatus().zoom, 1e-6);
            assertNotNull(i == 0 ? fence.circleOverlay : fence.polygonOverlay);
        }
    }

    @Test
    public void cardWithoutZonesOrFencesShowsEmptyViews() {
        SecurityGuardActivity a = openGuard("865000000000002").get();
        SecurityFragment zones = zonesPage(a);
        SchoolGuardFragment fences = (SchoolGuardFragment) a.pagerAdapter.getItem(1);
        waitUntil(() -> zones.adapter.hasEmptyView() && fences.adapter.hasEmptyView());
        a.vpSecurityGuardLayout.setCurrentItem(1);
        settle();
        // With no data, the single child in each list is the adapter's empty view, and the zone
        // count reported to the activity is 0.
        assertEquals(1, zones.rvSecurityList.getChildCount());
        assertEquals(1, fences.rvSecurityGuardList.getChildCount());
        assertTrue(zones.adapter.getData().isEmpty() && fences.adapter.getData().isEmpty());
        assertEquals(0, a.pagerAdapter.getSecurityFragmentZoneCount());
    }

    @Test
    public void radiusFollowsSeekBarAndButtonsAndSetsZoom() {
        AddOrEditDangerZoneActivity e = openEditor(openGuard(IMEI).get(), 0);
        // The asserted values fit radius = progress + 20 m with the buttons moving 50: 80 shows
        // 100 m, one small step gives 30 and 50 m, and a second step is clamped at 0 and 20 m.
        assertEquals(80, e.sbAddDangerZoneProgress.getProgress());
        click(e, R.id.ibtn_add_danger_zone_small);
        assertEquals("范围：50米", text(e, R.id.tv_add_danger_zone_range));
        click(e, R.id.ibtn_add_danger_zone_small);
        assertEquals(0, e.sbAddDangerZoneProgress.getProgress());
        assertEquals("范围：20米", text(e, R.id.tv_add_danger_zone_range));
        // Progress 480 is a 500 m radius, which sets the map zoom to 16.3.
        e.sbAddDangerZoneProgress.setProgress(480);
        settle();
        assertEquals(16.3f, e.baiduMap.getMapStatus().zoom, 1e-4);
        // From 30 below the maximum, a large step is clamped at the maximum, which is 5000 m, and
        // the zoom becomes 13.8.
        e.sbAddDangerZoneProgress.setProgress(e.sbAddDangerZoneProgress.getMax() - 30);
        click(e, R.id.ibtn_add_danger_zone_large);
        settle();
        assertEquals("范围：5000米", text(e, R.id.tv_add_danger_zone_range));
        assertEquals(13.8f, e.baiduMap.getMapStatus().zoom, 1e-4);
        // The circle's centre follows the editor's location.
        assertEquals(e.location, ((Circle) e.circle).getCenter());
        click(e, R.id.btn_add_danger_zone_save);
        waitUntil(() -> "修改成功".equals(lastToast()));
        JsonObject zone = serverZones().get(0).getAsJsonObject();
        assertEquals("5000", zone.get("radius").getAsString());
        // The saved scale is the zoom cut down to an int: 13.8 becomes 13.
        assertEquals(13, zone.get("scale").getAsInt());
    }

    @Test
    public void addFallsBackWhenCardLocationFailsAndChecksAddressAndName() {
        // With the card's location removed, the editor falls back to the fixed coordinates
        // asserted next and to their address.
        StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().remove("location");
        AddOrEditDangerZoneActivity e = openEditor(openGuard(IMEI).get(), -1);
        assertEquals(new LatLng(39.9155748931, 116.4038816839), e.location);
        assertEquals("北京市东城区东长安街", text(e, R.id.tv_add_danger_zone_address));
        // far from any known place: the address can't be found
        e.sbAddDangerZoneProgress.setProgress(e.sbAddDangerZoneProgress.getMax());
        settle();
        drag(e.mvAddDangerZoneMap, 300, -400);
        assertEquals("", text(e, R.id.tv_add_danger_zone_address));
        assertEquals("无法获取该位置的地址", lastToast());
        // a name is required and checked
        assertFalse(e.btnAddDangerZoneSave.isEnabled());
        type(e, R.id.edt_add_danger_zone_name, "危险!");
        assertTrue(e.btnAddDangerZoneSave.isEnabled());
        click(e, R.id.btn_add_danger_zone_save);
        settle();
        assertEquals("名称格式不正确", lastToast());
        assertEquals(2, serverZones().size());
    }
}
