/*
 * Native entry points that create or copy an engine style and return the handle.
 */
package com.torrerio.data;

class GeoStyle3DNative {
    public static native long jni_New();

    public static native long jni_Clone(long handle);
}
