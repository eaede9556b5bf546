/*
 * Declares the native functions Routes calls, each keyed by the collection handle; jni_Add takes a
 * native route handle and jni_Get returns one.
 */
package com.torrerio.realspace;

class RoutesNative {

	public native static int jni_GetCount(long handle);

	public native static int jni_GetCurrentRouteIndex(long handle);

	public native static void jni_SetCurrentRouteIndex(long handle, int index);

	public native static void jni_Clear(long handle);

	public native static boolean jni_FromFile(long handle, String strConfigFile);

	public native static int jni_Add(long handle,long routeHandle);

	public native static boolean jni_Remove(long handle, int index);

	public native static long jni_Get(long handle, int index);

}
