/*
 * Static JNI entry points for the native terrain-layer collection, each taking the collection
 * handle first and called only after TerrainLayers has checked it.
 */
package com.torrerio.realspace;

class TerrainLayersNative {
	public static native void jni_clear(long handle);

	public static native int jni_indexOf(long handle, String name);

	public static native long[] jni_refleshFromUGC(long handle);

	public static native long jni_AddIserver(long handle, String url, String alias);

	public static native long jni_AddLayerWithURL(long handle, String url, String sourceName);

}
