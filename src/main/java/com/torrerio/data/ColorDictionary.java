/*
 * Wraps a native colour dictionary. The public constructor creates and owns one, while
 * createInstance wraps an existing handle without owning it.
 */
package com.torrerio.data;

/**
 * Colours by altitude, held by the engine.
 */
public class ColorDictionary extends InternalHandleDisposable {
    public ColorDictionary() {
        setHandle(ColorDictionaryNative.jni_New(), true);
    }

    private ColorDictionary(long handle) {
        setHandle(handle, false);
    }

    public static ColorDictionary createInstance(long handle) {
        return new ColorDictionary(handle);
    }

    @Override
    public long getHandle() {
        return super.getHandle();
    }
}
