package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.GeometryData;
import com.torrerio.engine.Engine.TrackingData;
import com.torrerio.realspace.ShadowSceneControlNative.ControlData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's tracking layer (TrackingLayer3DNative): geometries with tags,
 * and a hit test on the pixels of their first points.
 */
@Implements(value = TrackingLayer3DNative.class, isInAndroidSdk = false)
public class ShadowTrackingLayer3DNative {
    /** How near, in pixels, a point must be to be hit. */
    static final double HIT_PIXELS = 5;

    private static TrackingData layer(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static void jni_Reset(long handle) {
        layer(handle).clear();
    }

    @Implementation
    protected static void jni_Clear(long handle) {
        layer(handle).clear();
    }

    @Implementation
    protected static int jni_GetCount(long handle) {
        return layer(handle).geometries.size();
    }

    @Implementation
    protected static boolean jni_GetIsVisible(long handle) {
        return layer(handle).visible;
    }

    @Implementation
    protected static void jni_SetIsVisible(long handle, boolean value) {
        layer(handle).visible = value;
    }

    @Implementation
    protected static int jni_Add(long handle, long geometryHandle, String tag) {
        TrackingData layer = layer(handle);
        layer.geometries.add(geometryHandle);
        layer.tags.add(tag);
        return layer.geometries.size() - 1;
    }

    @Implementation
    protected static boolean jni_Remove(long handle, int index) {
        TrackingData layer = layer(handle);
        layer.geometries.remove(index);
        layer.tags.remove(index);
        return true;
    }

    @Implementation
    protected static long jni_Get(long handle, int index) {
        return layer(handle).geometries.get(index);
    }

    @Implementation
    protected static boolean jni_Set(long handle, int index, long geometryHandle) {
        layer(handle).geometries.set(index, geometryHandle);
        return true;
    }

    @Implementation
    protected static String jni_GetTag(long handle, int index) {
        return layer(handle).tags.get(index);
    }

    @Implementation
    protected static boolean jni_SetTag(long handle, int index, String tag) {
        layer(handle).tags.set(index, tag);
        return true;
    }

    @Implementation
    protected static int jni_IndexOf(long handle, String tag) {
        return layer(handle).tags.indexOf(tag);
    }

    /** The index of the first geometry whose first point is within a few pixels, or -1. */
    @Implementation
    protected static int jni_HitTest(long handle, long sceneHandle, double x, double y) {
        TrackingData layer = layer(handle);
        ControlData control = ShadowSceneControlNative.current;
        for (int i = 0; i < layer.geometries.size(); i++) {
            GeometryData geometry = Engine.get(layer.geometries.get(i));
            if (geometry.points.isEmpty()) {
                continue;
            }
            double[] point = geometry.points.get(0);
            double[] pixel = ShadowSceneControlNative.globeToPixel(control, ShadowSceneNative.scene(sceneHandle),
                    point[0], point[1]);
            if (Math.hypot(pixel[0] - x, pixel[1] - y) <= HIT_PIXELS) {
                return i;
            }
        }
        return -1;
    }
}
