/*
 * Declares the JNI entry points TrackingLayer3D calls, each taking the layer's native handle
 * first; TrackingLayer3D performs the handle, index and argument checks before calling them.
 */
package com.torrerio.realspace;

class TrackingLayer3DNative
{
    public static native void jni_Reset(long handle);

    public static native int jni_GetCount(long handle);

    public static native boolean jni_GetIsVisible(long handle);

    public static native void jni_SetIsVisible(long handle, boolean value);

    public static native int jni_Add(long handle, long geometryHandle, String tag);

    public static native boolean jni_Remove(long handle, int index);

    public static native long jni_Get(long handle, int index);

    public static native boolean jni_Set(long handle, int index, long geometryHandle);

    public static native String jni_GetTag(long handle, int index);

    public static native boolean jni_SetTag(long handle, int index, String tag);

    public static native int jni_IndexOf(long handle, String tag);

    public static native void jni_Clear(long handle);

    /**
     * x and y come from a Point, and sceneHandle from the Scene passed when the layer was built.
     */
    public static native int jni_HitTest(long handle, long sceneHandle, double x, double y);
}
