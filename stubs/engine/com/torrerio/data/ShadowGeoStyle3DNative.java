/*
 * A clone is a new empty style, not a copy.
 */
package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's style (GeoStyle3DNative).
 */
@Implements(value = GeoStyle3DNative.class, isInAndroidSdk = false)
public class ShadowGeoStyle3DNative {

    @Implementation
    protected static long jni_New() {
        return Engine.put(new Engine.StyleData());
    }

    @Implementation
    protected static long jni_Clone(long handle) {
        Engine.get(handle);
        return Engine.put(new Engine.StyleData());
    }
}
