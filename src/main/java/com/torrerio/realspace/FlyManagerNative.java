/*
 * Declares the static native entry points for the flight controller, each taking the native handle
 * as its first argument. FlyManager calls them after checking that its handle is nonzero, and a
 * handle comes from jni_New.
 */
package com.torrerio.realspace;

class FlyManagerNative {	
	public native static long jni_New();
	public native static void jni_Delete(long handle);
	public native static void jni_Play(long handle);
	public native static void jni_Pause(long handle);
	public native static void jni_Stop(long handle);
	public native static void jni_SetScene(long handle,long sceneHandle);	
	public native static long jni_GetRoutesHandle(long handle);	
	public native static double jni_GetDuration(long handle);
	public native static double jni_GetProgress(long handle);
	public native static int jni_GetCurrentStopIndex(long handle);
	
	public native static int jni_GetNewArrivedStopIndex(long handle);
	public native static int jni_GetFlyStatus(long handle);
	/**
	 * Links the native object to this Java FlyManager. It is called once from initialize, right
	 * after the handle is set.
	 */
	public native static void jni_NewSelfEventHandle(long handle,FlyManager flyManager);
	
	
}
