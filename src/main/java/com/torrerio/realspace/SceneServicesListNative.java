package com.torrerio.realspace;

/**
 * JNI bindings for SceneServicesList.
 */
class SceneServicesListNative {
    /**
     * A handle from jni_New must be released with jni_Delete.
     */
    public static native long jni_New();

    public static native void jni_Delete(long handle);

    /**
     * Reads the list of scenes a service offers; false when it cannot be read.
     */
    public static native boolean jni_Load(long handle, String url);

    public static native String jni_GetScenesUrl(long handle);

    public static native int jni_GetSize(long handle);

    /**
     * index runs from 0 to jni_GetSize minus one.
     */
    public static native String jni_GetSceneName(long handle, int index);
}
