/*
 * Checks that the footstep markers MarkerToMapHelper draws on a Robolectric MapView follow the
 * playback index. Six footsteps are fed in; updateMarker walks the index to 5 and then tries 7,
 * which is out of range, and setIndex with refreshMarkers moves it back to 2 and forward to 6.
 * After each move, assertSteps requires the helper's list and the map's overlays to hold one
 * marker per footstep up to the index, in footstep order.
 */
package com.fennovel.hddparent.tools.helper;

import static org.junit.Assert.*;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.baidu.Map;
import com.fennovel.hddparent.pages.entity.FootstepsBean;
import com.fennovel.hddparent.pages.main.location.LocationJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkerToMapHelperTest {

    final MapView view = new MapView(RuntimeEnvironment.getApplication());

    void assertSteps(MarkerToMapHelper helper, int count) {
        assertEquals(count, helper.markers.size());
        for (int i = 0; i < count; i++) {
            // Footstep i lies at latitude 22.5 + i/1000, so index 3 must sit at (22.503, 113.9);
            // any reordering fails here.
            assertEquals(new LatLng(22.5 + i / 1000.0, 113.9), helper.markers.get(i).mMarker.getPosition());
        }
        assertEquals(count, LocationJobsTest.overlays(view.getMap()).size());
    }

    @Test
    public void markersKeepFootstepOrderWhenPlaybackMovesBackAndForth() {
        Map<MapView> map = new Map<>();
        map.initMap(RuntimeEnvironment.getApplication(), view);
        MarkerToMapHelper helper = new MarkerToMapHelper(map);
        List<FootstepsBean> steps = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            FootstepsBean step = new FootstepsBean();
            step.lat = 22.5 + i / 1000.0;
            step.lng = 113.9;
            steps.add(step);
        }
        helper.setFootsteps(steps);
        for (int i = 1; i <= 5; i++) {
            helper.updateMarker(i);
        }
        assertSteps(helper, 5);
        helper.updateMarker(7);
        assertSteps(helper, 5);

        // dragged back to 2: the newest markers go, the oldest stay in order
        helper.setIndex(2);
        helper.refreshMarkers();
        assertSteps(helper, 2);
        // dragged on to 6: the missing ones are drawn after them
        helper.setIndex(6);
        helper.refreshMarkers();
        assertSteps(helper, 6);
    }
}
