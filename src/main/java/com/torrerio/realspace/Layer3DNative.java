/*
 * Declares the static native entry points that Layer3D calls. Each takes the native layer handle
 * as its first argument. The getters return primitives, strings or further native handles, which
 * the Java side wraps.
 */
package com.torrerio.realspace;

/**
 * 
 * 功能描述:三维图层（Layer3D）的本地方法*<br/>
 *
 */
class Layer3DNative {
    public static native String jni_GetName(long handle);

    public static native String jni_GetCaption(long handle);

    public static native int jni_GetType(long handle);

    /**
     * Returns a native handle; Layer3D treats zero as no selection and keeps its field null.
     */
    public static native long jni_GetSelection(long handle);

    public static native long jni_GetFeatures(long handle);

    public static native boolean jni_GetSelectable(long handle);

    public static native void jni_SetSelectable(long handle, boolean value);

    public static native boolean jni_GetVisible(long handle);

    public static native void jni_SetVisible(long handle, boolean value);

    public static native boolean jni_GetReleaseWhenInvisible(long handle);

    public static native void jni_SetReleaseWhenInvisible(long handle,
            boolean value);

    /**
     * Writes into the caller's array instead of returning one; Layer3D passes four elements.
     */
    public static native void jni_GetBounds(long handle, double[] ret);

    public static native void jni_ReleaseSelection(long handle,
            int bSupportLongTransaction);
    
    public static native String jni_GetDataName(long handle);
    
    public static native void jni_SetName(long handle, String name);
    
    /**
     * The index selects a viewport; the Java callers pass it through unchanged, as they do for the
     * getter below.
     */
    public static native void jni_SetVisibleInViewport(long handle, int index, boolean visible);
    
    public static native boolean jni_GetVisibleInViewport(long handle, int index);
}
