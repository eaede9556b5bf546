package com.torrerio.realspace;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's hypsometric setting (HypsometricSettingNative): stored values.
 */
@Implements(value = HypsometricSettingNative.class, isInAndroidSdk = false)
public class ShadowHypsometricSettingNative {

    static class SettingData extends Engine.Obj {
        double interval = 100;
        double opacity = 1;
        int display;
        double min;
        double max = 9000;
        long colorDictionary;
    }

    private static SettingData setting(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return Engine.put(new SettingData());
    }

    @Implementation
    protected static long jni_New1(long handle) {
        return handle;
    }

    @Implementation
    protected static void jni_SetInterval(long handle, double value) {
        setting(handle).interval = value;
    }

    @Implementation
    protected static double jni_GetInterval(long handle) {
        return setting(handle).interval;
    }

    @Implementation
    protected static void jni_SetOpacity(long handle, double value) {
        setting(handle).opacity = value;
    }

    @Implementation
    protected static double jni_GetOpacity(long handle) {
        return setting(handle).opacity;
    }

    @Implementation
    protected static void jni_SetDisplay(long handle, int value) {
        setting(handle).display = value;
    }

    @Implementation
    protected static int jni_GetDisplay(long handle) {
        return setting(handle).display;
    }

    @Implementation
    protected static void jni_SetMinVisibleValue(long handle, double value) {
        setting(handle).min = value;
    }

    @Implementation
    protected static double jni_GetMinVisibleValue(long handle) {
        return setting(handle).min;
    }

    @Implementation
    protected static void jni_SetMaxVisibleValue(long handle, double value) {
        setting(handle).max = value;
    }

    @Implementation
    protected static double jni_GetMaxVisibleValue(long handle) {
        return setting(handle).max;
    }

    @Implementation
    protected static void jni_SetColorDictionary(long handle, long colorDictionaryHandle) {
        setting(handle).colorDictionary = colorDictionaryHandle;
    }

    @Implementation
    protected static long jni_GetColorDictionary(long handle) {
        return setting(handle).colorDictionary;
    }
}
