package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's field infos: a copy of the field names (FieldInfosNative).
 */
@Implements(value = FieldInfosNative.class, isInAndroidSdk = false)
public class ShadowFieldInfosNative {

    @Implementation
    protected static long jni_Clone(long handle) {
        Engine.FieldInfosData copy = new Engine.FieldInfosData();
        copy.names.addAll(((Engine.FieldInfosData) Engine.get(handle)).names);
        return Engine.put(copy);
    }
}
