package com.torrerio.realspace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's vector layer (Layer3DVectorNative): its field infos.
 */
@Implements(value = Layer3DVectorNative.class, isInAndroidSdk = false)
public class ShadowLayer3DVectorNative {

    @Implementation
    protected static long jni_GetFieldInfos(long handle) {
        return ShadowLayer3DNative.layer(handle).fieldInfos.handle;
    }
}
