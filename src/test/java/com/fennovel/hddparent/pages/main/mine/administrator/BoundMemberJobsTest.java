/*
 * Robolectric tests drive the bound member screen, with its member management and bind application
 * tabs, against the cards' "members" arrays and the "applications" array in StubServer.data(). A
 * test signs in, launches BoundMemberActivity (once through the mine tab of MainActivity), waits
 * for list data, clicks rows laid out by hand and then checks both the UI and the edited server
 * data. Member editing goes through SelectDeviceActivity, whose result intent is fed back with
 * receiveResult before the unbind is confirmed. Singletons that keep state across tests are
 * cleared before each test.
 */
package com.fennovel.hddparent.pages.main.mine.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.EmptyCallback;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.mine.MineFragment;
import com.fennovel.hddparent.pages.main.mine.administrator.application.BindApplicationFragment;
import com.fennovel.hddparent.pages.main.mine.administrator.management.MemberManagementFragment;
import com.fennovel.hddparent.pages.main.mine.administrator.management.add.device.SelectDeviceActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.tools.factory.BoundMemberFragmentFactory;
import com.fennovel.hddparent.tools.observer.admin.AdminObservable;
import com.fennovel.hddparent.tools.observer.badge.BadgeObservable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.StubServer;

public class BoundMemberJobsTest extends AppTestCase {
    /**
     * Imei of the second card, signed in where a test needs that card's pending application.
     */
    static final String CARD2 = "865000000000002";

    /** Singletons outlive a test's activities, which no test destroys. */
    @Before
    public void freshSingletons() {
        // Each of these singletons would otherwise carry admin, badge or dialog state from an
        // earlier test's activities.
        BoundMemberFragmentFactory.instance = null;
        AdminObservable.instance = null;
        BadgeObservable.instance = null;
        Information.instance = null;
        TipsDialog.instance = null;
    }

    static JsonObject card(int i) {
        // Cards by position: index 0 is the IMEI card and index 1 is the card that applications
        // add members to in these tests.
        return StubServer.data().getAsJsonArray("cards").get(i).getAsJsonObject();
    }

    static JsonArray applications() {
        return StubServer.data().getAsJsonArray("applications");
    }

    /** The row view at the position, after laying the list out. */
    static View row(RecyclerView rv, int position) {
        // Without an exact measure and layout, the RecyclerView creates no view holders,
        // findViewHolderForAdapterPosition returns null and itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
        // settle lets the handlers posted by the click run before the caller checks results.
        settle();
    }

    /** The applications tab, once its list has the given size. */
    static BindApplicationFragment applicationsTab(BoundMemberActivity a, int size) {
        // Selecting tab 1 makes the applications fragment load; the wait then requires both an
        // adapter and exactly the expected row count.
        a.tlBoundMemberTab.getTabAt(1).select();
        BindApplicationFragment f = (BindApplicationFragment) a.pagerAdapter.getItem(1);
        waitUntil(() -> f.adapter != null && f.adapter.getData().size() == size);
        return f;
    }

    @Test
    public void badgesShowWhileApplicationsWaitAndGoOnceAgreed() {
        signIn(PHONE, PASSWORD, CARD2);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Position 2 opens MainActivity on the mine tab, which is fragments[2].
        main.putExtra("com.fennovel.qgparent.position", 2);
        MineFragment mine = (MineFragment) launch(MainActivity.class, main).fragments[2];
        // newBadge is set once badge data arrives, so clicking before then would test nothing.
        waitUntil(() -> mine.newBadge != null);
        mine.bbvMineBoundMember.performClick();
        BoundMemberActivity a = launch(BoundMemberActivity.class, nextStarted());
        assertEquals(2, a.tlBoundMemberTab.getTabCount());
        // The badge shows while an application is waiting.
        waitUntil(() -> a.badgeImage.getVisibility() == View.VISIBLE);
        BindApplicationFragment f = applicationsTab(a, 1);
        clickRow(f.rvBindApplicationList, 0, R.id.tv_bind_application_agree);
        // Agreeing clears the badge both in this activity and in MineFragment, and the applicant
        // joins card 1's members.
        waitUntil(() -> a.badgeImage.getVisibility() == View.GONE);
        assertNull(mine.newBadge);
        assertTrue(f.adapter.hasEmptyView());
        assertTrue(card(1).getAsJsonArray("members").contains(new JsonPrimitive("10002")));
    }

    @Test
    public void adminUnbindsMemberFromUntickedCards() {
        signIn();
        // Adding member 10002 to card 1 puts that member on both cards, so SelectDeviceActivity
        // lists two devices.
        card(1).getAsJsonArray("members").add("10002");
        BoundMemberActivity a = launch(BoundMemberActivity.class);
        MemberManagementFragment m = (MemberManagementFragment) a.pagerAdapter.getItem(0);
        // The wait also needs the admin flag, because row clicks are handled by role.
        waitUntil(() -> m.adapter.getData().size() == 2 && Information.getInfo().isAdmin());
        View admin = row(m.rvMemberManagementList, 0);
        View mother = row(m.rvMemberManagementList, 1);
        assertEquals(R.drawable.icon_member, shadowOf(((ImageView) admin.findViewById(R.id.iv_member_avatar)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_mother, shadowOf(((ImageView) mother.findViewById(R.id.iv_member_avatar)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.tv_member_admin).getVisibility());
        assertEquals(View.GONE, mother.findViewById(R.id.tv_member_admin).getVisibility());
        assertEquals("妈妈", ((TextView) mother.findViewById(R.id.tv_member_name)).getText().toString());
        // the admin manages others, never himself
        admin.performClick();
        // A click on the admin's own row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        mother.performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("13800000002", started.intent.getStringExtra("com.fennovel.qgparent.phone"));
        SelectDeviceActivity s = launch(SelectDeviceActivity.class, started.intent);
        waitUntil(() -> s.adapter.getData().size() == 2);
        // Both devices start ticked; unticking row 1 gives unbindSize 1 and keeps only the IMEI
        // card.
        assertEquals(2, s.adapter.getSelectedDevices().size());
        row(s.rvSelectDeviceList, 1).performClick();
        s.btnSelectDeviceSave.performClick();
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(1, result.getIntExtra("com.fennovel.qgparent.unbindSize", 0));
        ArrayList<BindDeviceBean> kept = result.getParcelableArrayListExtra("com.fennovel.qgparent.selectDevice");
        assertEquals(IMEI, kept.get(0).getImei());
        // Feeding the result back raises a tips dialog; its confirm sends the unbind request.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        TipsDialog.getInstance().dialog.findViewById(R.id.tv_dialog_general_confirm).performClick();
        waitUntil(() -> a.getString(R.string.fragment_member_management_unbind_success).equals(lastToast()));
        assertFalse(card(1).getAsJsonArray("members").contains(new JsonPrimitive("10002")));
        assertTrue(card(0).getAsJsonArray("members").contains(new JsonPrimitive("10002")));
    }

    @Test
    public void refusedApplicantReappliesAndDeletes() {
        signIn();
        // Built through a controller, so the admin's activity can be destroyed before the
        // applicant signs in.
        ActivityController<BoundMemberActivity> admin = Robolectric.buildActivity(BoundMemberActivity.class).setup();
        clickRow(applicationsTab(admin.get(), 1).rvBindApplicationList, 0, R.id.tv_bind_application_refuse);
        // Refusing sets the application's status to "2" and adds no member.
        waitUntil(() -> "2".equals(applications().get(0).getAsJsonObject().get("status").getAsString()));
        assertFalse(card(1).getAsJsonArray("members").contains(new JsonPrimitive("10002")));
        admin.destroy();

        signIn("13800000002", PASSWORD, IMEI);
        BoundMemberActivity a = launch(BoundMemberActivity.class);
        BindApplicationFragment f = applicationsTab(a, 1);
        TextView title = row(f.rvBindApplicationList, 0).findViewById(R.id.tv_bind_application_title);
        assertTrue(title.getText().toString().contains(a.getString(R.string.adapter_bind_application_refused)));
        // On the applicant's own refused row, the agree button reapplies: the status goes back to
        // "0" and the row leaves the list.
        clickRow(f.rvBindApplicationList, 0, R.id.tv_bind_application_agree);
        waitUntil(() -> f.adapter.hasEmptyView());
        assertEquals("0", applications().get(0).getAsJsonObject().get("status").getAsString());
        // A pull refresh brings the reapplied row back.
        f.srlBindApplicationRefresh.autoRefresh();
        waitUntil(() -> f.adapter.getData().size() == 1);
        // On the applicant's row, the refuse button deletes the application and empties the list.
        clickRow(f.rvBindApplicationList, 0, R.id.tv_bind_application_refuse);
        waitUntil(() -> f.adapter.hasEmptyView());
        assertEquals(1, applications().size());
        assertFalse(f.srlBindApplicationRefresh.isRefreshing());
    }

    @Test
    public void applicationHandledElsewhereKeepsRowAndTellsWhy() {
        signIn(PHONE, PASSWORD, CARD2);
        BoundMemberActivity a = launch(BoundMemberActivity.class);
        BindApplicationFragment f = applicationsTab(a, 1);
        // The application disappears from the server after the list has shown it, so agreeing
        // fails with the server's message.
        applications().remove(0);
        clickRow(f.rvBindApplicationList, 0, R.id.tv_bind_application_agree);
        waitUntil(() -> "申请不存在".equals(lastToast()));
        assertEquals(1, f.adapter.getData().size());
        // After the failure, the row and the badge both stay.
        assertEquals(View.VISIBLE, a.badgeImage.getVisibility());
    }

    @Test
    public void onlyTheAdminOpensMemberCards() {
        signIn("13800000002", PASSWORD, IMEI);
        BoundMemberActivity a = launch(BoundMemberActivity.class);
        MemberManagementFragment m = (MemberManagementFragment) a.pagerAdapter.getItem(0);
        // Waits for the admin bean, since the click compares the signed-in user with it; a
        // non-admin only gets a toast.
        waitUntil(() -> m.adapter.getData().size() == 2 && Information.getInfo().getAdminBean() != null);
        row(m.rvMemberManagementList, 0).performClick();
        assertEquals(a.getString(R.string.fragment_member_management_only_admin), lastToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void keepingEveryCardUnbindsNothingAndNoSharedCardIsEmpty() {
        signIn();
        BoundMemberActivity a = launch(BoundMemberActivity.class);
        MemberManagementFragment m = (MemberManagementFragment) a.pagerAdapter.getItem(0);
        waitUntil(() -> m.adapter.getData().size() == 2 && Information.getInfo().isAdmin());
        row(m.rvMemberManagementList, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        SelectDeviceActivity s = launch(SelectDeviceActivity.class, started.intent);
        // Without the extra membership, member 10002 shares only one card, so one device is
        // listed.
        waitUntil(() -> s.adapter.getData().size() == 1);
        s.btnSelectDeviceSave.performClick();
        // The default of -1 tells a missing extra apart from an explicit 0.
        assertEquals(0, shadowOf(s).getResultIntent().getIntExtra("com.fennovel.qgparent.unbindSize", -1));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        settle();
        // With nothing to unbind, no confirm dialog is shown: the dialog either was never created
        // or is not showing.
        assertTrue(TipsDialog.getInstance().dialog == null || !TipsDialog.getInstance().dialog.isShowing());

        // Once member 10002 shares no card at all, SelectDeviceActivity ends on its empty
        // callback.
        card(0).getAsJsonArray("members").remove(new JsonPrimitive("10002"));
        SelectDeviceActivity none = launch(SelectDeviceActivity.class, started.intent);
        waitUntil(() -> EmptyCallback.class.equals(none.mBaseLoadService.getCurrentCallback()));
    }
}
