package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.LayersData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's layer collection (Layer3DsNative): a list of layers.
 */
@Implements(value = Layer3DsNative.class, isInAndroidSdk = false)
public class ShadowLayer3DsNative {

    private static LayersData layers(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static int jni_GetCount(long handle) {
        return layers(handle).items.size();
    }

    @Implementation
    protected static long jni_GetItemByIndex(long handle, int index) {
        return layers(handle).items.get(index).handle;
    }

    @Implementation
    protected static int jni_IndexOf(long handle, String name) {
        return layers(handle).indexOf(name);
    }

    @Implementation
    protected static long jni_AddIserver(long handle, String dataName, int type, String displayName) {
        return layers(handle).add(dataName, type, displayName, false).handle;
    }

    @Implementation
    protected static long jni_Add1(long handle, String dataName, int type, boolean insertToHead, String displayName) {
        return layers(handle).add(dataName, type, displayName, insertToHead).handle;
    }

    @Implementation
    protected static long jni_AddTianditu(long handle, String dataName, int type, String displayName,
                                          int imageFormat, double mapType, boolean insertToHead) {
        return layers(handle).add(dataName, type, displayName, insertToHead).handle;
    }

    @Implementation
    protected static boolean jni_RemoveLayerWithIndex(long handle, int index) {
        LayersData layers = layers(handle);
        if (index < 0 || index >= layers.items.size()) {
            return false;
        }
        layers.items.remove(index);
        return true;
    }

    @Implementation
    protected static boolean jni_RemoveLayerWithName(long handle, String name) {
        return jni_RemoveLayerWithIndex(handle, layers(handle).indexOf(name));
    }
}
