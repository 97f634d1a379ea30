/*
 * Tests for the messages tab and the safety-reminder list, all run against StubServer's JSON. They
 * cover notices being marked read, the notice detail and photo preview, homework course lines,
 * paging with refresh, a failed page and its retry, and SOS rows opening the SOS screen. Tests
 * edit the stub data through card(i) before launching, because each screen fetches its data when
 * it starts. row forces a fixed-size layout so that any row's view holder exists. messages waits
 * for both the row count and the load state before returning the fragment.
 */
package com.fennovel.hddparent.pages.main.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.pages.entity.SOSBean;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.alarm.notice.detail.NoticeDetailActivity;
import com.fennovel.hddparent.pages.main.alarm.notice.detail.PhotosPreviewActivity;
import com.fennovel.hddparent.pages.main.alarm.safety.SafetyReminderActivity;
import com.fennovel.hddparent.pages.main.alarm.safety.SosActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class MessageJobsTest extends AppTestCase {

    static JsonObject card(int i) {
        // Gson hands back the live object rather than a copy, so edits made through it change what
        // the stub serves.
        return StubServer.data().getAsJsonArray("cards").get(i).getAsJsonObject();
    }

    static View row(RecyclerView rv, int position) {
        // Measures and lays out exactly 1080 × 8000 px, tall enough that every row these tests
        // touch is bound. Without this, findViewHolderForAdapterPosition returns null for rows
        // that were never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The messages tab with its notices loaded. */
    static MessageFragment messages(int notices) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Position 1 opens the main screen on the messages tab.
        intent.putExtra("com.fennovel.qgparent.position", 1);
        MessageFragment f = (MessageFragment) launch(MainActivity.class, intent).fragments[1];
        // The row count alone can match before loading has finished. Checking SuccessCallback as
        // well confirms the load layout has switched to the content.
        waitUntil(() -> f.adapter.getData().size() == notices && SuccessCallback.class.equals(f.mBaseLoadService.getCurrentCallback()));
        return f;
    }

    static void swipeLeftToRight(View pager) {
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at x=50, then MOVEs at x=100 to 300 in steps of 50 timed at t + x/10 (t+10 up
        // to t+30), then UP at t+40. That is 250 px to the right in 40 ms, a fling back to the
        // previous page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int x = 100; x <= 300; x += 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
        settle();
    }

    @Test
    public void noticeOpensDetailAndPhotosPreview() {
        signIn();
        MessageFragment f = messages(2);
        // Of the two notices, one starts unread.
        assertEquals("未读通知 1 条", f.tvMessageUnread.getText().toString());
        row(f.rvMessageList, 0).performClick();
        // The intent is taken before waiting, so the detail activity can be launched from it
        // afterwards.
        Intent detail = nextStarted();
        waitUntil(() -> "未读通知 0 条".equals(f.tvMessageUnread.getText().toString()));
        // Opening the notice marks it read on the server as well as in the counter.
        assertTrue(card(0).getAsJsonArray("notices").get(0).getAsJsonObject().get("read").getAsBoolean());
        NoticeDetailActivity d = launch(NoticeDetailActivity.class, detail);
        assertEquals("端午节放假通知", d.tvNoticeDetailTitle.getText().toString());
        // A plain notice hides the course line.
        assertEquals(View.GONE, d.tvNoticeDetailTeach.getVisibility());
        assertEquals(2, d.illNoticeList.getChildCount());
        // Tapping the second of the two images opens the preview at index 1.
        d.illNoticeList.getChildAt(1).performClick();
        PhotosPreviewActivity p = launch(PhotosPreviewActivity.class, nextStarted());
        assertEquals(1, p.vpPreviewImage.getCurrentItem());
        swipeLeftToRight(p.vpPreviewImage);
        assertEquals(0, p.vpPreviewImage.getCurrentItem());
        // The pager's children include neighbouring pages laid out off screen. Only the page at
        // left 0 is the one shown, and tapping it closes the preview.
        for (int i = 0; i < p.vpPreviewImage.getChildCount(); i++) {
            View page = p.vpPreviewImage.getChildAt(i);
            if (page.getLeft() == 0) {
                page.performClick();
            }
        }
        assertTrue(p.isFinishing());
    }

    @Test
    public void homeworkShowsCourseLineAndNoticeTheCourseUpperCased() {
        signIn();
        // Gives notice 0 a lower-case course name. The publisher line should show it upper-cased.
        card(0).getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("courseName", "english");
        MessageFragment f = messages(2);
        // Row 1 is the homework. It shows its course line and a single image.
        row(f.rvMessageList, 1).performClick();
        NoticeDetailActivity homework = launch(NoticeDetailActivity.class, nextStarted());
        assertEquals(View.VISIBLE, homework.tvNoticeDetailTeach.getVisibility());
        assertEquals("数学", homework.tvNoticeDetailTeach.getText().toString());
        assertEquals("张老师", homework.tvNoticeDetailPublisher.getText().toString());
        assertEquals(1, homework.illNoticeList.getChildCount());
        row(f.rvMessageList, 0).performClick();
        NoticeDetailActivity notice = launch(NoticeDetailActivity.class, nextStarted());
        // On a notice, the course appears upper-cased in full-width brackets after the publisher.
        assertEquals("李老师（ENGLISH）", notice.tvNoticeDetailPublisher.getText().toString());
    }

    @Test
    public void noNoticesShowsEmptyListAndNoUnread() {
        // Signs in with the other card's imei, which has no notices in the stub data.
        signIn(PHONE, PASSWORD, "865000000000002");
        MessageFragment f = messages(0);
        assertTrue(f.adapter.hasEmptyView());
        assertEquals("未读通知 0 条", f.tvMessageUnread.getText().toString());
    }

    @Test
    public void safetyRemindersPageRefreshAndOpenSos() {
        signIn();
        JsonArray alarms = card(0).getAsJsonArray("alarms");
        // Seven copies of the alarm at index 9 push the list past one page of 15. Loading more
        // then brings it to 17 rows.
        for (int i = 0; i < 7; i++) {
            alarms.add(alarms.get(9).deepCopy());
        }
        MessageFragment f = messages(2);
        f.bbvMessageSafetyReminder.performClick();
        SafetyReminderActivity a = launch(SafetyReminderActivity.class, nextStarted());
        waitUntil(() -> a.adapter.getData().size() == 15);
        assertEquals("2024-05-20", a.getGroupTitle(0));
        assertEquals("2024-05-19", a.getGroupTitle(3));
        assertEquals("15:30", a.getTime(0));
        // Each row's icon follows its alarm type: the warning, out and in icons are the same
        // objects the activity holds.
        assertSame(a.warningIcon, a.getTypeIcon(0));
        assertSame(a.out, a.getTypeIcon(1));
        assertSame(a.in, a.getTypeIcon(2));
        a.srlSafetyReminderLoad.autoLoadMore();
        waitUntil(() -> a.adapter.getData().size() == 17 && !a.srlSafetyReminderLoad.isLoading());
        assertEquals("2024-05-17", a.getGroupTitle(16));
        // A load that returns no rows leaves page at 2 and the list at 17 rows.
        a.srlSafetyReminderLoad.autoLoadMore();
        waitUntil(() -> !a.srlSafetyReminderLoad.isLoading());
        assertEquals(2, a.page);
        assertEquals(17, a.adapter.getData().size());
        // the end of the list: no further load-more until a refresh
        assertFalse(a.srlSafetyReminderLoad.autoLoadMore());
        // A refresh starts again from page 1 with its first 15 rows.
        a.srlSafetyReminderLoad.autoRefresh();
        waitUntil(() -> a.adapter.getData().size() == 15 && !a.srlSafetyReminderLoad.isRefreshing());
        assertEquals(1, a.page);
        row(a.rvSafetyReminderList, 0).performClick();
        SosActivity sos = launch(SosActivity.class, nextStarted());
        // The SOS screen receives the alarm as a parcelable extra. Its latitude is compared within
        // 1e-9 because it is a double.
        SOSBean bean = sos.getIntent().getParcelableExtra("com.fennovel.qgparent.sos");
        assertEquals(22.5365, bean.getLat(), 1e-9);
        assertEquals("2024-05-20 15:30:00", sos.tvSosDate.getText().toString());
        assertEquals("南山区 南海大道 天桥", sos.tvSosAddress.getText().toString());
        // only SOS rows open the map
        row(a.rvSafetyReminderList, 1).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void noAlarmsShowsEmptyView() {
        signIn(PHONE, PASSWORD, "865000000000002");
        SafetyReminderActivity a = launch(SafetyReminderActivity.class);
        waitUntil(() -> a.adapter.hasEmptyView());
        // The helper's own list is empty too, not only the adapter.
        assertEquals(0, a.helper.list.size());
    }

    @Test
    public void failedPageShowsErrorAndReloadRetriesIt() {
        signIn();
        JsonArray alarms = card(0).getAsJsonArray("alarms");
        // Six copies leave exactly one row beyond the first page of 15, so 16 rows in total.
        for (int i = 0; i < 6; i++) {
            alarms.add(alarms.get(9).deepCopy());
        }
        SafetyReminderActivity a = launch(SafetyReminderActivity.class);
        waitUntil(() -> a.adapter.getData().size() == 15);
        JsonArray members = card(0).getAsJsonArray("members");
        // Without the user in the card's members, the server refuses the next page. The screen
        // then switches to the error view while page has already moved on to 2.
        members.remove(new JsonPrimitive("10001"));
        a.srlSafetyReminderLoad.autoLoadMore();
        waitUntil(() -> ErrorCallback.class.equals(a.mBaseLoadService.getCurrentCallback()));
        assertEquals(2, a.page);
        members.add("10001");
        LoadLayout layout = a.mBaseLoadService.getLoadLayout();
        // The last child of the load layout is the view for the current callback, here the error
        // view. Clicking it retries page 2, and once membership is restored that brings the list
        // to 16 rows.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        waitUntil(() -> a.adapter.getData().size() == 16);
    }
}
