package com.torrerio.navi;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's navigation (Navigation3DNative): a straight path from the
 * start to the destination, walked at a walking pace on a thread of its own that reports
 * guidance through Navigation3D's callbacks.
 */
@Implements(value = Navigation3DNative.class, isInAndroidSdk = false)
public class ShadowNavigation3DNative {
    /** Walking pace, metres a second. */
    static final double PACE = 1.2;
    /** Updates from start to arrival, and the pause between two of them. */
    static final int STEPS = 10;
    static final long STEP_MILLIS = 50;

    static class NaviData extends Engine.Obj {
        Navigation3D wrapper;
        double[] start;
        double[] destination;
        String startFloor;
        String destinationFloor;
        boolean routed;
        double length;
        double[] position;
        volatile boolean paused;
        volatile boolean stopped;
        Thread guidance;
        double tilt = 0;
        double height = 48;
    }

    /** The navigation last made, as one scene control at a time. */
    static volatile NaviData current;

    private static NaviData navi(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New(Navigation3D navigation) {
        NaviData navi = new NaviData();
        navi.wrapper = navigation;
        current = navi;
        return Engine.put(navi);
    }

    @Implementation
    protected static boolean jni_SetStartPoint(long handle, double x, double y, String floorId) {
        NaviData navi = navi(handle);
        navi.start = new double[]{x, y};
        navi.position = navi.start.clone();
        navi.startFloor = floorId;
        navi.routed = false;
        return true;
    }

    @Implementation
    protected static boolean jni_SetDestinationPoint(long handle, double x, double y, String floorId) {
        NaviData navi = navi(handle);
        navi.destination = new double[]{x, y};
        navi.destinationFloor = floorId;
        navi.routed = false;
        return true;
    }

    @Implementation
    protected static boolean jni_RouteAnalyst(long handle) {
        NaviData navi = navi(handle);
        navi.routed = navi.start != null && navi.destination != null;
        if (navi.routed) {
            navi.length = Engine.haversine(navi.start[0], navi.start[1], navi.destination[0], navi.destination[1]);
        }
        return navi.routed;
    }

    @Implementation
    protected static boolean jni_GetNaviPath(long handle, double[] path) {
        NaviData navi = navi(handle);
        if (!navi.routed) {
            return false;
        }
        path[0] = navi.length;
        path[1] = minutes(navi.length);
        return true;
    }

    private static double minutes(double metres) {
        return metres / PACE / 60;
    }

    @Implementation
    protected static boolean jni_StartGuide(long handle) {
        final NaviData navi = navi(handle);
        if (!navi.routed) {
            Navigation3D.naviCallBack(navi.wrapper, Navigation3D.EVENT_ADJUST_FAILURE, null, null);
            return false;
        }
        navi.paused = false;
        navi.stopped = false;
        navi.guidance = new Thread(new Runnable() {
            @Override
            public void run() {
                guide(navi);
            }
        });
        navi.guidance.start();
        return true;
    }

    private static void guide(NaviData navi) {
        Navigation3D.naviCallBack(navi.wrapper, Navigation3D.EVENT_START, null, null);
        double direction = Engine.bearing(navi.start[0], navi.start[1], navi.destination[0], navi.destination[1]);
        boolean floorChanged = navi.startFloor == null ? navi.destinationFloor == null
                : navi.startFloor.equals(navi.destinationFloor);
        for (int step = 1; step <= STEPS; step++) {
            try {
                do {
                    Thread.sleep(STEP_MILLIS);
                } while (navi.paused && !navi.stopped);
            } catch (InterruptedException e) {
                return;
            }
            if (navi.stopped) {
                return;
            }
            double done = (double) step / STEPS;
            navi.position = new double[]{navi.start[0] + (navi.destination[0] - navi.start[0]) * done,
                    navi.start[1] + (navi.destination[1] - navi.start[1]) * done};
            if (!floorChanged && done >= 0.5) {
                floorChanged = true;
                Navigation3D.floorChangeCallBack(navi.wrapper, navi.startFloor, navi.destinationFloor);
            }
            NaviInfo info = new NaviInfo();
            double remaining = navi.length * (1 - done);
            info.SegRemainDis = (int) remaining;
            info.RouteRemainDis = (int) remaining;
            info.RouteRemainTime = minutes(remaining);
            info.Direction = direction;
            Navigation3D.naviCallBack(navi.wrapper, Navigation3D.EVENT_INFO, info, null);
        }
        Navigation3D.naviCallBack(navi.wrapper, Navigation3D.EVENT_ARRIVED, null, null);
    }

    @Implementation
    protected static void jni_PauseGuide(long handle) {
        navi(handle).paused = true;
    }

    @Implementation
    protected static void jni_ResumeGuide(long handle) {
        navi(handle).paused = false;
    }

    @Implementation
    protected static void jni_StopGuide(long handle) {
        NaviData navi = navi(handle);
        navi.stopped = true;
        Navigation3D.naviCallBack(navi.wrapper, Navigation3D.EVENT_STOP, null, null);
    }

    @Implementation
    protected static boolean jni_GetCarUpFront(long handle) {
        return true;
    }

    @Implementation
    protected static double jni_GetTilt(long handle) {
        return navi(handle).tilt;
    }

    @Implementation
    protected static void jni_SetTilt(long handle, double tilt) {
        navi(handle).tilt = tilt;
    }

    @Implementation
    protected static void jni_SetHeight(long handle, double height) {
        navi(handle).height = height;
    }

    /** Centres the scene of the current control on the current position. */
    @Implementation
    protected static void jni_LocateMap(long handle) {
        NaviData navi = navi(handle);
        if (navi.position != null) {
            com.torrerio.realspace.ShadowSceneControlNative.centre(navi.position[0], navi.position[1]);
        }
    }
}
