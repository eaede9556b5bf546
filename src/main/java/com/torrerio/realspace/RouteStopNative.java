package com.torrerio.realspace;

/**
 * Static native calls on a stop handle.
 */
class RouteStopNative {
	/**
	 * A new, empty stop that RouteStop() takes as its own.
	 */
	public native static long jni_New();

	/**
	 * A separate copy, owned by the caller.
	 */
	public native static long jni_Clone(long handle);

	public native static String jni_GetName(long handle);

	public native static void jni_SetName(long handle, String name);

	/**
	 * Longitude, latitude, heading and tilt in radians, the view distance in metres.
	 */
	public native static void jni_SetCamera(long handle, double longitude, double latitude,
			double distance, double heading, double tilt);
}
