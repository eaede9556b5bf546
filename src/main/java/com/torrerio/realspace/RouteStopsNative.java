/*
 * Declares the native functions RouteStops calls; each takes the collection handle first, and stop
 * arguments and jni_Get results are native stop handles.
 */
package com.torrerio.realspace;

 class RouteStopsNative {
 
	 public native static void jni_SetStartIndex(long handle, int index);
	 public native static int jni_GetStartIndex(long handle);
	 public native static int jni_Add(long handle, long stop);
	 public native static boolean jni_Insert(long handle, int index, long stop);
	 public native static boolean jni_Remove(long handle, int index);
	 public native static void jni_Set(long handle, int index, long stop);
	 public native static int jni_GetCount(long handle);
	 public native static long jni_Get(long handle, int index);
	 public native static void jni_Clear(long handle);
}
