/*
 * Native entry point that copies an engine geometry and returns the copy's handle.
 */
package com.torrerio.data;

class GeometryNative {
    public static native long jni_Clone(long handle);
}
