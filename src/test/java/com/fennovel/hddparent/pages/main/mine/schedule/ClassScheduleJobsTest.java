/*
 * Checks the class schedule screen in three load states against the stub server: a filled table,
 * an empty table for a second card, and an error that shows the error page and recovers on a tap.
 * The load state is read from mBaseLoadService's current callback and the rows from the adapter.
 */
package com.fennovel.hddparent.pages.main.mine.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadLayout;

import org.junit.Test;

import stubserver.StubServer;

public class ClassScheduleJobsTest extends AppTestCase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsClassTable() {
        signIn();
        ClassScheduleActivity a = launch(ClassScheduleActivity.class);
        // Both a laid-out row and five data entries are awaited, since the adapter can hold data
        // before the RecyclerView has bound any child.
        waitUntil(() -> a.rvClassScheduleList.getChildCount() > 0 && a.adapter.getData().size() == 5);
        View monday = a.rvClassScheduleList.getChildAt(0);
        assertEquals("周一", text(monday, R.id.tv_class_schedule_week));
        assertTrue(text(monday, R.id.tv_class_schedule_courses).contains("语文"));
    }

    @Test
    public void emptyTableShowsEmptyView() {
        // This card has an empty timetable in the stub data.
        signIn(PHONE, PASSWORD, "865000000000002");
        ClassScheduleActivity a = launch(ClassScheduleActivity.class);
        waitUntil(a.adapter::hasEmptyView);
        // An empty table stays on SuccessCallback: emptiness is shown by the adapter's empty view,
        // not by a load-state page.
        assertEquals(SuccessCallback.class, a.mBaseLoadService.getCurrentCallback());
        assertEquals(0, a.adapter.getData().size());
    }

    @Test
    public void errorShowsErrorLayoutAndReloads() {
        JsonArray members = StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("members");
        // Without "10001" among the card's members the server answers with the not-bound error;
        // adding it back before the tap lets the reload succeed.
        members.remove(new JsonPrimitive("10001"));
        signIn();
        ClassScheduleActivity a = launch(ClassScheduleActivity.class);
        waitUntil(() -> ErrorCallback.class == a.mBaseLoadService.getCurrentCallback());
        assertEquals("您未绑定该学生卡", lastToast());
        members.add("10001");
        LoadLayout layout = a.mBaseLoadService.getLoadLayout();
        // The last child of the load layout is the error page now showing, and tapping it reloads.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        waitUntil(() -> a.adapter.getData().size() == 5);
        assertEquals(SuccessCallback.class, a.mBaseLoadService.getCurrentCallback());
    }
}
