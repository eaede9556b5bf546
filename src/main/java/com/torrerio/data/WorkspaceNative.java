/*
 * Native entry point that creates the engine's workspace object and returns its handle.
 */
package com.torrerio.data;

class WorkspaceNative {
    public static native long jni_New();
}
