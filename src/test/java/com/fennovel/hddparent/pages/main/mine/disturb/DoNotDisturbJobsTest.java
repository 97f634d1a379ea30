/*
 * Drives the mobile do-not-disturb screens end to end against the stub server. The list activity
 * loads the first card's periods, a row tap or the add button starts the editor, the time pickers
 * and RepeatCycleActivity fill the form, and saving writes into the stub server's JSON, which the
 * tests read back through periods(). The helpers follow the order a user acts in: openList signs
 * in and waits for rows, openEditor takes the intent the last click started, pickTime and repeat
 * fill fields, and save submits. Tests may edit the shared stub data before the list is opened.
 */
package com.fennovel.hddparent.pages.main.mine.disturb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.RepeatBean;
import com.fennovel.hddparent.pages.dialog.TimePickerDialog;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.MobileDoNotDisturbActivity;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.AddOrEditMobileDoNotDisturbActivity;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.repeat.RepeatCycleActivity;
import com.fennovel.hddparent.view.BarButtonView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StubServer;

public class DoNotDisturbJobsTest extends AppTestCase {

    /**
     * Reads the first card's "disturb" array straight from the stub server's data, so both what
     * the app saved and what a test added beforehand are visible without any reload.
     */
    static JsonArray periods() {
        return StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("disturb");
    }

    /**
     * The editor shows the chosen time or the day summary as the trailing text of a BarButtonView,
     * so assertions read it from there.
     */
    static String end(Activity a, int id) {
        return ((BarButtonView) a.findViewById(id)).getEndTextView().getText().toString();
    }

    /**
     * Waiting for exactly rows children means the server load has finished, not merely started;
     * signIn must come first because the list is fetched for the signed-in account.
     */
    static ActivityController<MobileDoNotDisturbActivity> openList(int rows) {
        signIn();
        ActivityController<MobileDoNotDisturbActivity> c = Robolectric.buildActivity(MobileDoNotDisturbActivity.class).setup();
        waitUntil(() -> c.get().rvDoNotDisturbList.getChildCount() == rows);
        return c;
    }

    static AddOrEditMobileDoNotDisturbActivity openEditor() {
        // Fails the test if the last click started anything other than the editor, rather than
        // launching the wrong screen.
        Intent next = nextStarted();
        assertEquals(AddOrEditMobileDoNotDisturbActivity.class.getName(), next.getComponent().getClassName());
        return launch(AddOrEditMobileDoNotDisturbActivity.class, next);
    }

    static void pickTime(AddOrEditMobileDoNotDisturbActivity e, int id, int hour, int minute) {
        click(e, id);
        // Any id other than the start-time row is treated as the end-time row, so only the two
        // time rows may be passed in.
        TimePickerDialog d = id == R.id.bbv_add_do_not_disturb_start_time ? e.startTimeDialog : e.endTimeDialog;
        d.hourPicker.setValue(hour);
        d.minutePicker.setValue(minute);
        d.findViewById(R.id.tv_dialog_time_picker_confirm).performClick();
        // Confirming must close the dialog; a dialog left open would mean the picked value was not
        // accepted.
        assertFalse(d.isShowing());
    }

    /** Ticks the given rows on RepeatCycleActivity and saves; returns the screen (still open if refused). */
    static RepeatCycleActivity repeat(AddOrEditMobileDoNotDisturbActivity e, int... rows) {
        click(e, R.id.bbv_add_do_not_disturb_repeat);
        // The repeat screen is started for a result, and the same intent is kept so the result can
        // be handed back to the editor against it.
        ShadowActivity.IntentForResult sent = shadowOf(e).getNextStartedActivityForResult();
        RepeatCycleActivity r = launch(RepeatCycleActivity.class, sent.intent);
        // Each index is clicked once per occurrence, so listing a row twice ticks it and then
        // unticks it again (or the reverse for a row already ticked). Rows 5 and 6 give the
        // summary 周六/周日 asserted below.
        for (int row : rows) {
            r.rvRepeatCycleList.getChildAt(row).findViewById(R.id.cbx_repeat_item_day).performClick();
        }
        click(r, R.id.btn_repeat_cycle_save);
        // The result is delivered only when the save finished the screen; a refused save leaves
        // the editor's days as they were.
        if (r.isFinishing()) {
            shadowOf(e).receiveResult(sent.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        }
        return r;
    }

    static void save(AddOrEditMobileDoNotDisturbActivity e) {
        // Moving the clock a second before each save click keeps repeated saves in one test at
        // least a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(e, R.id.btn_add_do_not_disturb_save);
    }

    @Test
    public void addsAndEditsPeriods() {
        ActivityController<MobileDoNotDisturbActivity> c = openList(2);
        MobileDoNotDisturbActivity list = c.get();
        // The stub data starts with two periods, the first shown as 08:00-11:30.
        assertEquals("08:00-11:30", ((TextView) list.rvDoNotDisturbList.getChildAt(0).findViewById(R.id.tv_do_not_disturb_time)).getText().toString());
        click(list, R.id.btn_do_not_disturb_add);
        AddOrEditMobileDoNotDisturbActivity e = openEditor();
        pickTime(e, R.id.bbv_add_do_not_disturb_start_time, 18, 5);
        pickTime(e, R.id.bbv_add_do_not_disturb_end_time, 19, 30);
        assertEquals("18:05", end(e, R.id.bbv_add_do_not_disturb_start_time));
        repeat(e, 5, 6);
        // The screen joins the day names with "/", while the saved "days" field joins them with
        // "、", as the next assertions show.
        assertEquals("周六/周日", end(e, R.id.bbv_add_do_not_disturb_repeat));
        save(e);
        waitUntil(e::isFinishing);
        assertEquals("保存成功", lastToast());
        // The new period is appended after the two existing ones, at index 2.
        JsonObject added = periods().get(2).getAsJsonObject();
        assertEquals("周六、周日", added.get("days").getAsString());
        assertEquals("18:05-19:30", added.get("time").getAsString());
        // Cycling the list through stop and restart makes it reload on return, which is what
        // brings in the third row.
        c.pause().stop().restart().start().resume();
        waitUntil(() -> list.rvDoNotDisturbList.getChildCount() == 3);

        // edit the first period: prefilled, a later end time, every day
        list.rvDoNotDisturbList.getChildAt(0).performClick();
        AddOrEditMobileDoNotDisturbActivity edit = openEditor();
        assertEquals("08:00", end(edit, R.id.bbv_add_do_not_disturb_start_time));
        assertEquals("周一/周二/周三/周四/周五", end(edit, R.id.bbv_add_do_not_disturb_repeat));
        pickTime(edit, R.id.bbv_add_do_not_disturb_end_time, 12, 0);
        // The first period already holds Monday to Friday, so ticking rows 5 and 6 gives all seven
        // days, which the editor sums up as 每天 while the saved field still lists every day.
        repeat(edit, 5, 6);
        assertEquals("每天", end(edit, R.id.bbv_add_do_not_disturb_repeat));
        save(edit);
        waitUntil(edit::isFinishing);
        JsonObject first = periods().get(0).getAsJsonObject();
        assertEquals("08:00-12:00", first.get("time").getAsString());
        assertEquals("周一、周二、周三、周四、周五、周六、周日", first.get("days").getAsString());
    }

    @Test
    public void periodRules() {
        // a third period on Monday fills it: Monday can no longer be ticked for a new period
        JsonObject full = new JsonObject();
        // With this extra Monday period appended before the list opens, Monday reaches the limit
        // the repeat screen enforces for a new period.
        full.addProperty("indexs", "9");
        full.addProperty("days", "周一");
        full.addProperty("time", "19:00-20:00");
        periods().add(full);
        MobileDoNotDisturbActivity list = openList(3).get();
        click(list, R.id.btn_do_not_disturb_add);
        AddOrEditMobileDoNotDisturbActivity e = openEditor();
        // Ticking only row 0 is refused, so nothing ends up ticked and the save is refused as
        // well; the repeat screen stays open.
        RepeatCycleActivity r = repeat(e, 0);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(e.getString(R.string.adapter_repeat_max_limit)));
        assertFalse(((CheckBox) r.rvRepeatCycleList.getChildAt(0).findViewById(R.id.cbx_repeat_item_day)).isChecked());
        // nothing ticked: RepeatCycleActivity refuses to save
        assertFalse(r.isFinishing());
        assertEquals(e.getString(R.string.activity_repeat_at_least_one_is_checked), lastToast());

        // The editor's checks run in this order: no time set, then an end not after the start
        // (09:00 to 09:00 fails), then no repeat days. Each failure shows its toast, keeps the
        // editor open and sends nothing, so the server still has three periods.
        save(e);
        assertEquals(e.getString(R.string.activity_add_do_not_disturb_empty_time_tips), lastToast());
        pickTime(e, R.id.bbv_add_do_not_disturb_start_time, 9, 0);
        pickTime(e, R.id.bbv_add_do_not_disturb_end_time, 9, 0);
        save(e);
        assertEquals(e.getString(R.string.activity_do_not_disturb_invalid_end_time), lastToast());
        pickTime(e, R.id.bbv_add_do_not_disturb_end_time, 10, 0);
        save(e);
        assertEquals(e.getString(R.string.activity_do_not_disturb_not_empty_repeat_date), lastToast());
        assertFalse(e.isFinishing());
        assertEquals(3, periods().size());

        // a period that already holds Monday keeps it and may drop it
        list.rvDoNotDisturbList.getChildAt(2).performClick();
        AddOrEditMobileDoNotDisturbActivity edit = openEditor();
        // Row 2 is the Monday period added above. Row 0 starts ticked, so clicking it twice drops
        // and then keeps Monday, which is allowed because this period already holds it; row 1 adds
        // Tuesday.
        RepeatCycleActivity r2 = repeat(edit, 0, 0, 1);
        assertTrue(r2.isFinishing());
        assertEquals("周一/周二", end(edit, R.id.bbv_add_do_not_disturb_repeat));
    }

    @Test
    public void repeatDaysSurviveARebindAndNeedTheDayList() {
        MobileDoNotDisturbActivity list = openList(2).get();
        list.rvDoNotDisturbList.getChildAt(0).performClick();
        AddOrEditMobileDoNotDisturbActivity edit = openEditor();
        click(edit, R.id.bbv_add_do_not_disturb_repeat);
        // Launched without going through repeat(), so the screen can be inspected before any save.
        RepeatCycleActivity r = launch(RepeatCycleActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent);
        // a refresh binds each row view to another day
        r.adapter.notifyDataSetChanged();
        settle();
        // One character per day in adapter order: x for ticked, - for not.
        StringBuilder ticked = new StringBuilder();
        for (RepeatBean day : r.adapter.getData()) {
            ticked.append(day.isChecked() ? 'x' : '-');
        }
        assertEquals("xxxxx--", ticked.toString());

        // an editor opened without the day list refuses the repeat row
        AddOrEditMobileDoNotDisturbActivity bare = launch(AddOrEditMobileDoNotDisturbActivity.class);
        // Clearing earlier started activities first keeps a stale intent from answering the null
        // check below.
        shadowOf(bare).clearNextStartedActivities();
        click(bare, R.id.bbv_add_do_not_disturb_repeat);
        assertNull(shadowOf(bare).getNextStartedActivityForResult());
    }
}
