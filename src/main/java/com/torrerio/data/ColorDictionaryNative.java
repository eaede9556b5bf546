/*
 * Native entry point that creates an engine colour dictionary and returns its handle.
 */
package com.torrerio.data;

class ColorDictionaryNative {
    public static native long jni_New();
}
