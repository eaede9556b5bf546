/*
 * Native entry point that copies an engine field-info set and returns the copy's handle.
 */
package com.torrerio.data;

class FieldInfosNative {
    public static native long jni_Clone(long handle);
}
