/*
 * Static native calls for a sightline analysis. A viewer position and an indexed list of target
 * points, each given as longitude, latitude and height, are set on the handle from jni_New.
 * jni_Build runs the analysis against a scene handle, and jni_ClearResult takes the same scene
 * handle.
 */
package com.torrerio.realspace;

/**
 * JNI bindings for Sightline; points are longitude, latitude (degrees) and height.
 */
class SightlineNative {
	public static native long jni_New();

	public static native void jni_Delete(long handle);

	public static native int jni_GetPointCount(long handle);

	/**
	 * The position is written into the caller's array, not returned.
	 */
	public static native void jni_GetViewerPosition(long handle, double[] position);

	public static native void jni_SetViewerPosition(long handle, double x, double y, double z);

	public static native int jni_AddTargetPoint(long handle, double x, double y, double z);

	public static native void jni_GetTargetPoint(long handle, int index, double[] point);

	public static native void jni_setTargetPoint(long handle, int index, double x, double y, double z);

	public static native boolean jni_RemoveTargetPoint(long handle, int index);

	public static native void jni_RemoveAllTargetPoints(long handle);

	public static native boolean jni_Build(long handle, long sceneHandle);

	public static native void jni_ClearResult(long handle, long sceneHandle);
}
