/*
 * New dictionaries get empty engine records.
 */
package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's colour dictionary (ColorDictionaryNative).
 */
@Implements(value = ColorDictionaryNative.class, isInAndroidSdk = false)
public class ShadowColorDictionaryNative {

    @Implementation
    protected static long jni_New() {
        return Engine.put(new Engine.ColorDictionaryData());
    }
}
