package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's geometry: a copy of its points (GeometryNative).
 */
@Implements(value = GeometryNative.class, isInAndroidSdk = false)
public class ShadowGeometryNative {

    @Implementation
    protected static long jni_Clone(long handle) {
        return ((Engine.GeometryData) Engine.get(handle)).copy().handle;
    }
}
