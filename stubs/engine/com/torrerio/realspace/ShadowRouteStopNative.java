package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.realspace.ShadowFlyManagerNative.StopData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's route stop (RouteStopNative): a name and a camera.
 */
@Implements(value = RouteStopNative.class, isInAndroidSdk = false)
public class ShadowRouteStopNative {

    private static StopData stop(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return Engine.put(new StopData());
    }

    @Implementation
    protected static long jni_Clone(long handle) {
        return stop(handle).copy().handle;
    }

    @Implementation
    protected static String jni_GetName(long handle) {
        return stop(handle).name;
    }

    @Implementation
    protected static void jni_SetName(long handle, String name) {
        stop(handle).name = name;
    }

    @Implementation
    protected static void jni_SetCamera(long handle, double longitude, double latitude, double distance,
                                        double heading, double tilt) {
        stop(handle).camera = new double[]{longitude, latitude, distance, heading, tilt};
    }
}
