/*
 * Robolectric tests of Navigation3D guidance. A recorder listens for navigation and floor change
 * callbacks and notes whether any of them arrived off the main looper. One test plans a route from
 * F1 to F2 a thousandth of a degree east, checks its length and time, and runs guidance to
 * arrival. The other test checks the callbacks when no route exists.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Records each call, with the thread it came on. */
    static class Recorder implements NaviListener, FloorChangeListener {
        final List<String> calls = new ArrayList<String>();
        final List<NaviInfo> infos = new ArrayList<NaviInfo>();
        boolean offMain;

        void record(String call) {
            // The |= keeps the flag set once any single call comes from another thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(call);
        }

        public void onStartNavi() { record("start"); }
        public void onNaviInfoUpdate(NaviInfo info) { record("info"); infos.add(info); }
        public void onPlayNaviMessage(String message) { record("message"); }
        public void onAdjustFailure() { record("adjust failure"); }
        public void onAarrivedDestination() { record("arrived"); }
        public void onStopNavi() { record("stop"); }
        public void floorChange(String previous, String current) { record(previous + ">" + current); }
    }

    static void idleUntil(Recorder recorder, String call) {
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so posted callbacks run, and gives up after ten seconds so a
        // missing event fails the asserts instead of hanging.
        while (!recorder.calls.contains(call) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void guidanceRunsFromStartToArrivalOnTheMainLooper() {
        Navigation3D navigation = new Navigation3D(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        navigation.addNaviInfoListener(recorder);
        // The listener is added twice, yet the counts below expect single delivery: ten info
        // updates, not twenty.
        navigation.addNaviInfoListener(recorder);
        navigation.setFloorChangeListener(recorder);
        assertNull(navigation.getNaviPath());
        navigation.setStartPoint(116.0, 40.0, "F1");
        navigation.setDestinationPoint(116.001, 40.0, "F2");
        assertTrue(navigation.routeAnalyst());
        NaviPath path = navigation.getNaviPath();
        // The east-west arc of 0.001 degrees at latitude 40 on a sphere of radius 6378137 m:
        // 6378137 × 0.00001745 × 0.766, about 85.28 m.
        double metres = 6378137.0 * Math.toRadians(0.001) * Math.cos(Math.toRadians(40));
        assertEquals(metres, path.getLength(), 0.01);
        // Time is the length at 1.2 m/s, in minutes: 85.28 / 1.2 / 60 ≈ 1.18.
        assertEquals(metres / 1.2 / 60, path.getTime(), 1e-4);

        assertTrue(navigation.startGuide());
        idleUntil(recorder, "arrived");
        assertFalse(recorder.offMain);
        assertEquals("start", recorder.calls.get(0));
        assertEquals("arrived", recorder.calls.get(recorder.calls.size() - 1));
        assertEquals(1, recorder.calls.stream().filter("F1>F2"::equals).count());
        assertEquals(10, recorder.infos.size());
        NaviInfo first = recorder.infos.get(0);
        // The first update reports 90% of the route left, and the (int) cast truncates it: 85.28 ×
        // 0.9 = 76.75 is expected as 76.
        assertEquals((int) (metres * 0.9), first.RouteRemainDis);
        assertEquals(metres * 0.9 / 1.2 / 60, first.RouteRemainTime, 1e-4);
        // A direction of 90 matches the route running due east; the tenth update has no metres
        // left on its segment.
        assertEquals(90, first.Direction, 0.01);
        assertEquals(0, recorder.infos.get(9).SegRemainDis);
    }

    @Test
    public void guidanceWithoutARouteFailsToAdjustAndStopIsHeard() {
        Navigation3D navigation = new Navigation3D(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        navigation.addNaviInfoListener(recorder);
        navigation.setStartPoint(116.0, 40.0, "F1");
        // With only a start point, route analysis and guidance both fail. The failed start is
        // heard as onAdjustFailure, and stopGuide still reports a stop.
        assertFalse(navigation.routeAnalyst());
        assertFalse(navigation.startGuide());
        navigation.stopGuide();
        shadowOf(Looper.getMainLooper()).idle();
        // List.of equality checks order and length, so no start event may be heard and adjust
        // failure must come before stop.
        assertEquals(List.of("adjust failure", "stop"), recorder.calls);
    }
}
