/*
 * Declares native calls over a scene's layer collection, all keyed by the collection handle;
 * Layer3Ds pairs each add or remove here with a change to its wrapper list.
 */
package com.torrerio.realspace;

class Layer3DsNative {
    public static native int jni_GetCount(long handle);

    public static native long jni_GetItemByIndex(long handle, int index);

    public static native int jni_IndexOf(long handle, String layerName);

    public static native boolean jni_CheckDataNameAndType(long handle,
            String datasetName, int type, String error);

    /**
     * Returns the new layer's handle, as jni_Add1 and jni_AddTianditu do; the Java callers treat
     * zero as no layer.
     */
    public static native long jni_AddIserver(long handle, String dataName,
            int type, String displayName);

    public static native boolean jni_RemoveLayerWithIndex(long handle, int index);

    public static native boolean jni_RemoveLayerWithName(long handle,
            String name);

    public static native long jni_Add1(long handle, String dataName, int type,
            boolean insertToHead, String displayName);

    public static native long jni_AddTianditu(long handle, String dataName,
            int type, String displayName, int imageFormat, double mapType,
            boolean insertToHead);
}
