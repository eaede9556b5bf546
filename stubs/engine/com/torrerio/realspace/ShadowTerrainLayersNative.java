package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.TerrainLayersData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's terrain layer collection (TerrainLayersNative).
 */
@Implements(value = TerrainLayersNative.class, isInAndroidSdk = false)
public class ShadowTerrainLayersNative {

    private static TerrainLayersData layers(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static void jni_clear(long handle) {
        layers(handle).items.clear();
    }

    @Implementation
    protected static int jni_indexOf(long handle, String name) {
        TerrainLayersData layers = layers(handle);
        for (int i = 0; i < layers.items.size(); i++) {
            if (layers.items.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected static long[] jni_refleshFromUGC(long handle) {
        TerrainLayersData layers = layers(handle);
        long[] handles = new long[layers.items.size()];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = layers.items.get(i).handle;
        }
        return handles;
    }

    @Implementation
    protected static long jni_AddIserver(long handle, String url, String alias) {
        return layers(handle).add(url, alias).handle;
    }

    @Implementation
    protected static long jni_AddLayerWithURL(long handle, String url, String name) {
        return layers(handle).add(url, name).handle;
    }
}
