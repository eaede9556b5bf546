package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.realspace.ShadowFlyManagerNative.RouteData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's route (RouteNative): a name, its stops and its scene.
 */
@Implements(value = RouteNative.class, isInAndroidSdk = false)
public class ShadowRouteNative {

    private static RouteData route(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return new RouteData().handle;
    }

    @Implementation
    protected static long jni_Clone(long handle) {
        return route(handle).copy().handle;
    }

    @Implementation
    protected static String jni_GetName(long handle) {
        return route(handle).name;
    }

    @Implementation
    protected static void jni_SetName(long handle, String name) {
        route(handle).name = name;
    }

    @Implementation
    protected static long jni_GetStops(long handle) {
        return route(handle).stops.handle;
    }

    @Implementation
    protected static void jni_SetScene(long handle, long sceneHandle) {
        route(handle).scene = sceneHandle;
    }
}
