package com.torrerio.realspace;

/**
 * Static native calls on a route handle.
 */
class RouteNative {
	/**
	 * A new, empty route that Route() takes as its own.
	 */
	public native static long jni_New();

	/**
	 * A separate copy with its stops, owned by the caller.
	 */
	public native static long jni_Clone(long handle);

	public native static String jni_GetName(long handle);

	public native static void jni_SetName(long handle, String name);

	/**
	 * Returns the handle of the route's stop list, owned by the route.
	 */
	public native static long jni_GetStops(long handle);

	public native static void jni_SetScene(long handle, long sceneHandle);
}
