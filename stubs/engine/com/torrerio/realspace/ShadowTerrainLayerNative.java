package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.TerrainLayerData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's terrain layer (TerrainLayerNative): its stored properties.
 */
@Implements(value = TerrainLayerNative.class, isInAndroidSdk = false)
public class ShadowTerrainLayerNative {

    private static TerrainLayerData layer(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static String jni_getName(long handle) {
        return layer(handle).name;
    }

    @Implementation
    protected static String jni_getCaption(long handle) {
        return layer(handle).caption;
    }

    @Implementation
    protected static boolean jni_isVisible(long handle) {
        return layer(handle).visible;
    }

    @Implementation
    protected static void jni_setVisible(long handle, boolean visible) {
        layer(handle).visible = visible;
    }

    /** Left, bottom, right, top. */
    @Implementation
    protected static void jni_getBounds(long handle, double[] bounds) {
        System.arraycopy(layer(handle).bounds, 0, bounds, 0, 4);
    }

    @Implementation
    protected static double jni_GetLodRangeScale(long handle) {
        return layer(handle).lodRangeScale;
    }

    @Implementation
    protected static void jni_SetLodRangeScale(long handle, double value) {
        layer(handle).lodRangeScale = value;
    }
}
