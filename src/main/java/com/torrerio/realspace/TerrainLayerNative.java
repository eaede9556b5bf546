/*
 * Static JNI entry points for one terrain layer; each takes the layer handle first, and
 * TerrainLayer checks for a zero handle before calling them.
 */
package com.torrerio.realspace;

class TerrainLayerNative {
	public static native String jni_getName(long handle);

	public static native String jni_getCaption(long handle);

	public static native boolean jni_isVisible(long handle);

	public static native void jni_setVisible(long handle, boolean visible);

	/**
	 * Fills the caller's four-element array instead of returning a value.
	 */
	public static native void jni_getBounds(long handle, double[] bounds);

    public static native double jni_GetLodRangeScale(long handle);

	public static native void jni_SetLodRangeScale(long handle, double value);

}
