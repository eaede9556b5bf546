package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.realspace.ShadowFlyManagerNative.StopData;
import com.torrerio.realspace.ShadowFlyManagerNative.StopsData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's stop list (RouteStopsNative).
 */
@Implements(value = RouteStopsNative.class, isInAndroidSdk = false)
public class ShadowRouteStopsNative {

    private static StopsData stops(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static void jni_SetStartIndex(long handle, int index) {
        stops(handle).start = index;
    }

    @Implementation
    protected static int jni_GetStartIndex(long handle) {
        return stops(handle).start;
    }

    @Implementation
    protected static int jni_Add(long handle, long stop) {
        StopsData stops = stops(handle);
        stops.items.add(Engine.<StopData>get(stop));
        return stops.items.size() - 1;
    }

    @Implementation
    protected static boolean jni_Insert(long handle, int index, long stop) {
        StopsData stops = stops(handle);
        if (index < 0 || index > stops.items.size()) {
            return false;
        }
        stops.items.add(index, Engine.<StopData>get(stop));
        return true;
    }

    @Implementation
    protected static boolean jni_Remove(long handle, int index) {
        stops(handle).items.remove(index);
        return true;
    }

    @Implementation
    protected static void jni_Set(long handle, int index, long stop) {
        stops(handle).items.set(index, Engine.<StopData>get(stop));
    }

    @Implementation
    protected static int jni_GetCount(long handle) {
        return stops(handle).items.size();
    }

    @Implementation
    protected static long jni_Get(long handle, int index) {
        return stops(handle).items.get(index).handle;
    }

    @Implementation
    protected static void jni_Clear(long handle) {
        stops(handle).items.clear();
    }
}
