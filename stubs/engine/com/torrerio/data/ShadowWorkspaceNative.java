package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's workspace handle, to which a scene binds (WorkspaceNative).
 */
@Implements(value = WorkspaceNative.class, isInAndroidSdk = false)
public class ShadowWorkspaceNative {

    @Implementation
    protected static long jni_New() {
        return Engine.put(new Engine.WorkspaceData());
    }
}
