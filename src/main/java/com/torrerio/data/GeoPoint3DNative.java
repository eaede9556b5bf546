/*
 * Native entry point that creates an engine 3D point and returns its handle.
 */
package com.torrerio.data;

class GeoPoint3DNative {
    public static native long jni_New(double x, double y, double z);
}
