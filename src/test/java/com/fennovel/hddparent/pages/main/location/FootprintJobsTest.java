/*
 * Tests for footprint playback, the SOS map and the date picker's day limits. turn moves a
 * date-picker wheel and calls its listener, because NumberPicker.setValue does not notify
 * listeners. tick advances the main looper by a set time so timed playback steps run exactly when
 * a test expects. The playback checks read the seek bar's progress, the console texts and the
 * markers drawn after each step.
 */
package com.fennovel.hddparent.pages.main.location;

import static com.fennovel.hddparent.pages.main.location.LocationJobsTest.overlays;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.alarm.safety.SafetyReminderActivity;
import com.fennovel.hddparent.pages.main.alarm.safety.SosActivity;
import com.fennovel.hddparent.pages.main.location.footprint.FootprintActivity;
import com.fennovel.hddparent.view.DatePicker;
import com.fennovel.hddparent.view.FootprintConsoleView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FootprintJobsTest extends AppTestCase {

    /** Turns one wheel of the date picker as a finger would (the wheel tells its listener). */
    static void turn(NumberPicker wheel, NumberPicker.OnValueChangeListener listener, int value) {
        // The old value is read before setValue so the listener gets a real old and new pair.
        int old = wheel.getValue();
        wheel.setValue(value);
        listener.onValueChange(wheel, old, value);
    }

    static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void footprintsOfADayPlayBack() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_location_footprint);
        FootprintActivity a = launch(FootprintActivity.class, nextStarted(main));
        // today has no footsteps
        String noData = a.getString(R.string.activity_footprint_no_data);
        waitUntil(() -> noData.equals(lastToast()));
        FootprintConsoleView console = a.fcvFootprintConsole;
        assertEquals(noData, console.addressText.getText().toString());

        DatePicker picker = a.dpFootprintDate;
        // Year, month and day are turned in that order, each through its own listener, the way a
        // user would.
        turn(picker.yearPicker, picker.onYearChangedListener, 2024);
        turn(picker.monthPicker, picker.onMonthChangedListener, 5);
        turn(picker.dayPicker, picker.onDayChangedListener, 20);
        assertEquals("2024-05-20", a.date);
        // This day has 8 footsteps on the stub server.
        waitUntil(() -> a.footsteps.size() == 8);
        LatLng home = new LatLng(22.5301, 113.935);
        List<Overlay> map = overlays(a.mvFootprintMap.getMap());
        // Before playback the map holds two markers, the first of them at the first footstep.
        assertEquals(2, map.size());
        assertEquals(home, ((Marker) map.get(0)).getPosition());
        assertEquals(new LatLng(22.5303, 113.9352), ((Marker) map.get(1)).getPosition());
        // The seek bar's maximum equals the footstep count, 8.
        assertEquals(8, console.progressSeekBar.getMax());
        assertEquals("南山区 学府路 家", console.addressText.getText().toString());

        // play: one footstep each half second
        console.playCheckBox.performClick();
        // tick(0) runs the first step at once, so progress reaches 1 without any wait.
        tick(0);
        assertEquals(1, console.progressSeekBar.getProgress());
        tick(500);
        assertEquals(2, console.progressSeekBar.getProgress());
        assertEquals("2024-05-20 07:35:00", console.dateText.getText().toString());
        assertEquals("南山区 学府路 公交站", console.addressText.getText().toString());
        // faster: one each 200 ms
        console.speedText.performClick();
        assertEquals(a.getString(R.string.footprint_play_fast), console.speedText.getText().toString());
        // The step already scheduled at the old 500 ms gap still fires (progress 3). Only the step
        // after it uses the 200 ms gap (progress 4).
        tick(500);
        assertEquals(3, console.progressSeekBar.getProgress());
        tick(200);
        assertEquals(4, console.progressSeekBar.getProgress());
        assertEquals("南山实验学校", console.addressText.getText().toString());
        // pause
        console.playCheckBox.performClick();
        // While paused, 2000 ms pass with no step taken.
        tick(2000);
        assertEquals(4, console.progressSeekBar.getProgress());
        // One marker exists per step played, and the map is centred on the latest of them.
        assertEquals(4, a.markerHelper.markers.size());
        assertEquals(home, a.markerHelper.markers.get(0).mMarker.getPosition());
        assertEquals(new LatLng(22.5402, 113.9412), a.markerHelper.markers.get(3).mMarker.getPosition());
        assertEquals(new LatLng(22.5402, 113.9412), a.mvFootprintMap.getMap().getMapStatus().target);

        // on to the end, then again: one loop from step 1, each step once, drawn after the old ones are gone
        List<Integer> steps = new ArrayList<>();
        console.setOnPlayClickListener(new FootprintConsoleView.IOnPlayClickListener() {
            @Override
            public void onPlayProgress(int progress, boolean isDrag) {
                // Records progress × 100 plus the number of markers present before the step runs.
                // For example, 302 means step 3 began with 2 markers.
                steps.add(progress * 100 + a.markerHelper.markers.size());
                a.onPlayProgress(progress, isDrag);
            }

            @Override
            public void onPlayFinished() {
                a.onPlayFinished();
            }
        });
        console.playCheckBox.performClick();
        // From step 4 at 200 ms per step, the remaining four steps take 800 ms, so 1000 ms reaches
        // the end and play unchecks itself.
        tick(1000);
        assertFalse(console.playCheckBox.isChecked());
        steps.clear();
        console.playCheckBox.performClick();
        waitUntil(() -> steps.size() == 1);
        tick(200);
        assertEquals(2, steps.size());
        tick(2000);
        // Step k sees k − 1 markers, so the markers from the earlier run were cleared before the
        // replay began.
        assertEquals(Arrays.asList(100, 201, 302, 403, 504, 605, 706, 807), steps);
        // The map ends with the two overlays from before playback plus one for each of the 8
        // steps.
        assertEquals(2 + 8, overlays(a.mvFootprintMap.getMap()).size());

        // a day without footprints leaves nothing to play
        turn(picker.dayPicker, picker.onDayChangedListener, 21);
        waitUntil(() -> noData.equals(console.addressText.getText().toString()));
        assertEquals(0, console.progressSeekBar.getMax());
        steps.clear();
        // With nothing to play, pressing play records no step and the box stays unchecked.
        console.playCheckBox.performClick();
        settle();
        tick(2000);
        assertTrue(steps.isEmpty());
        assertFalse(console.playCheckBox.isChecked());
        assertEquals(noData, console.addressText.getText().toString());
    }

    @Test
    public void sosAlarmShowsItsPointOnTheMap() throws Exception {
        signIn();
        SafetyReminderActivity list = launch(SafetyReminderActivity.class);
        waitUntil(() -> {
            // Each poll advances the looper 20 ms so the list's fetch and layout can finish.
            tick(20);
            return list.rvSafetyReminderList.getChildCount() > 0;
        });
        // The first row is an SOS alarm, so tapping it starts the SOS screen.
        list.rvSafetyReminderList.getChildAt(0).performClick();
        Intent intent = nextStarted(list);
        SosActivity sos = launch(SosActivity.class, intent);
        LatLng point = new LatLng(22.5365, 113.9391);
        List<Overlay> map = overlays(sos.mvSosMap.getMap());
        // The map holds three overlays, and the first and third sit at the alarm's point.
        assertEquals(3, map.size());
        assertEquals(point, ((Marker) map.get(0)).getPosition());
        assertEquals(point, ((Marker) map.get(2)).getPosition());
        // The map library's Marker does not expose its animation, so it is read through
        // reflection.
        Field animation = Marker.class.getDeclaredField("animation");
        animation.setAccessible(true);
        assertTrue(animation.get(map.get(0)) instanceof AnimationSet);
        assertEquals(point, sos.mvSosMap.getMap().getMapStatus().target);
        assertEquals("2024-05-20 15:30:00", sos.tvSosDate.getText().toString());
        assertEquals("南山区 南海大道 天桥", sos.tvSosAddress.getText().toString());
    }

    @Test
    public void datePickerKeepsToDaysTheMonthHas() {
        signIn();
        FootprintActivity a = launch(FootprintActivity.class);
        DatePicker picker = a.dpFootprintDate;
        // February 29, then a common year: the day shown and reported is the 28th
        turn(picker.yearPicker, picker.onYearChangedListener, 2024);
        turn(picker.monthPicker, picker.onMonthChangedListener, 2);
        turn(picker.dayPicker, picker.onDayChangedListener, 29);
        // A common year: the shown and reported day drops to 28.
        turn(picker.yearPicker, picker.onYearChangedListener, 2023);
        assertEquals("2023-02-28", a.date);
        assertEquals(28, picker.day);
        // the 31st, then a month of 30 days
        turn(picker.monthPicker, picker.onMonthChangedListener, 5);
        turn(picker.dayPicker, picker.onDayChangedListener, 31);
        turn(picker.monthPicker, picker.onMonthChangedListener, 4);
        assertEquals("2023-04-30", a.date);
        assertEquals(30, picker.getDay());
        // a date set while the wheels show February keeps its 31st
        picker.setDate(2023, 2, 1);
        // setDate sets year, month and day together, so the 31st is checked against March rather
        // than the February the wheels showed before.
        picker.setDate(2023, 3, 31);
        assertEquals(31, picker.getDay());
    }
}
