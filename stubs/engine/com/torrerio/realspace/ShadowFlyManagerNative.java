package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.SceneData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's fly manager (FlyManagerNative): plays the current route's
 * stops in order, taking a time from the distances between them; each poll of the arrived stop
 * moves the scene's camera to where the flight is by then. Status changes go back through
 * FlyManager.flyStatusChangedCallBack.
 */
@Implements(value = FlyManagerNative.class, isInAndroidSdk = false)
public class ShadowFlyManagerNative {
    /** Flying speed, metres a second. */
    static final double SPEED = 200000;

    static class StopData extends Engine.Obj {
        String name = "";
        /** longitude, latitude (radians), view distance (m), heading, tilt (radians) */
        double[] camera = new double[5];

        StopData copy() {
            StopData copy = new StopData();
            copy.name = name;
            copy.camera = camera.clone();
            Engine.put(copy);
            return copy;
        }
    }

    static class StopsData extends Engine.Obj {
        final List<StopData> items = new ArrayList<StopData>();
        int start;
    }

    static class RouteData extends Engine.Obj {
        String name = "";
        final StopsData stops = new StopsData();
        long scene;

        RouteData() {
            Engine.put(this);
            Engine.put(stops);
        }

        RouteData copy() {
            RouteData copy = new RouteData();
            copy.name = name;
            copy.scene = scene;
            copy.stops.start = stops.start;
            for (StopData stop : stops.items) {
                copy.stops.items.add(stop.copy());
            }
            return copy;
        }
    }

    static class RoutesData extends Engine.Obj {
        final List<RouteData> items = new ArrayList<RouteData>();
        int current = -1;
    }

    static class FlyData extends Engine.Obj {
        FlyManager wrapper;
        final RoutesData routes = new RoutesData();
        long scene;
        int status = FlyStatus.STOP.value();
        long playedAt;
        double secondsBefore;
        int arrived = -1;
        int reported = -1;
    }

    private static FlyData fly(long handle) {
        return Engine.get(handle);
    }

    private static List<StopData> stops(FlyData fly) {
        RoutesData routes = fly.routes;
        if (routes.current < 0 || routes.current >= routes.items.size()) {
            return new ArrayList<StopData>();
        }
        RouteData route = routes.items.get(routes.current);
        return route.stops.items.subList(Math.min(route.stops.start, route.stops.items.size()), route.stops.items.size());
    }

    private static double segment(StopData a, StopData b) {
        return Engine.haversine(Math.toDegrees(a.camera[0]), Math.toDegrees(a.camera[1]),
                Math.toDegrees(b.camera[0]), Math.toDegrees(b.camera[1])) + Math.abs(b.camera[2] - a.camera[2]);
    }

    private static double duration(FlyData fly) {
        List<StopData> stops = stops(fly);
        double metres = 0;
        for (int i = 1; i < stops.size(); i++) {
            metres += segment(stops.get(i - 1), stops.get(i));
        }
        return metres / SPEED;
    }

    private static double seconds(FlyData fly) {
        double seconds = fly.secondsBefore;
        if (fly.status == FlyStatus.PLAY.value()) {
            seconds += (System.currentTimeMillis() - fly.playedAt) / 1000.0;
        }
        return Math.min(seconds, duration(fly));
    }

    private static void setStatus(FlyData fly, FlyStatus status) {
        int previous = fly.status;
        fly.status = status.value();
        if (previous != fly.status) {
            FlyManager.flyStatusChangedCallBack(fly.wrapper, previous, fly.status);
        }
    }

    @Implementation
    protected static long jni_New() {
        FlyData fly = new FlyData();
        Engine.put(fly.routes);
        return Engine.put(fly);
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static void jni_NewSelfEventHandle(long handle, FlyManager flyManager) {
        fly(handle).wrapper = flyManager;
    }

    @Implementation
    protected static void jni_SetScene(long handle, long sceneHandle) {
        fly(handle).scene = sceneHandle;
    }

    @Implementation
    protected static long jni_GetRoutesHandle(long handle) {
        return fly(handle).routes.handle;
    }

    @Implementation
    protected static void jni_Play(long handle) {
        FlyData fly = fly(handle);
        if (stops(fly).isEmpty() || fly.status == FlyStatus.PLAY.value()) {
            return;
        }
        if (fly.status == FlyStatus.STOP.value()) {
            fly.secondsBefore = 0;
            fly.arrived = -1;
            fly.reported = -1;
        }
        fly.playedAt = System.currentTimeMillis();
        setStatus(fly, FlyStatus.PLAY);
    }

    @Implementation
    protected static void jni_Pause(long handle) {
        FlyData fly = fly(handle);
        if (fly.status == FlyStatus.PLAY.value()) {
            fly.secondsBefore = seconds(fly);
            setStatus(fly, FlyStatus.PAUSE);
        }
    }

    @Implementation
    protected static void jni_Stop(long handle) {
        FlyData fly = fly(handle);
        fly.secondsBefore = 0;
        fly.arrived = -1;
        fly.reported = -1;
        setStatus(fly, FlyStatus.STOP);
    }

    @Implementation
    protected static double jni_GetDuration(long handle) {
        return duration(fly(handle));
    }

    /** Seconds flown. */
    @Implementation
    protected static double jni_GetProgress(long handle) {
        return seconds(fly(handle));
    }

    @Implementation
    protected static int jni_GetCurrentStopIndex(long handle) {
        return fly(handle).arrived;
    }

    @Implementation
    protected static int jni_GetFlyStatus(long handle) {
        return fly(handle).status;
    }

    /**
     * Moves the scene's camera to where the flight is now; returns the index of a stop reached
     * since the last poll, or -1. At the last stop the flight stops.
     */
    @Implementation
    protected static synchronized int jni_GetNewArrivedStopIndex(long handle) {
        FlyData fly = fly(handle);
        if (fly.status != FlyStatus.PLAY.value()) {
            return -1;
        }
        List<StopData> stops = stops(fly);
        double duration = duration(fly);
        double metres = seconds(fly) * SPEED;
        double[] camera = stops.get(0).camera.clone();
        int arrived = 0;
        for (int i = 1; i < stops.size(); i++) {
            double length = segment(stops.get(i - 1), stops.get(i));
            if (metres >= length) {
                metres -= length;
                arrived = i;
                camera = stops.get(i).camera.clone();
                continue;
            }
            double f = metres / length;
            for (int k = 0; k < 5; k++) {
                camera[k] = stops.get(i - 1).camera[k] + (stops.get(i).camera[k] - stops.get(i - 1).camera[k]) * f;
            }
            break;
        }
        if (fly.scene != 0) {
            SceneData scene = Engine.get(fly.scene);
            scene.camera[0] = camera[0];
            scene.camera[1] = camera[1];
            scene.camera[2] = camera[2];
            scene.camera[4] = camera[3];
            scene.camera[5] = camera[4];
        }
        fly.arrived = arrived;
        if (seconds(fly) >= duration) {
            fly.secondsBefore = duration;
            setStatus(fly, FlyStatus.STOP);
        }
        if (arrived > fly.reported) {
            fly.reported = arrived;
            return arrived;
        }
        return -1;
    }
}
