/*
 * Declares the static JNI entry points used by DownloadManager; every method except jni_New takes
 * the handle that jni_New returned.
 */
package com.torrerio.realspace;

class DownloadManagerNative {
	public native static long jni_New(DownloadManager manager);
	
	public native static boolean jni_LoadWithUrl1(long handle, String baseUrl, String cacheDir, String maxCacheSize);
	
	public native static boolean jni_LoadWithUrl2(long handle, String fileName, String charset);
	
	public native static void jni_DownLoad(long handle);
	
	/**
	 * Returns a boolean, but DownloadManager.stopDownload discards it.
	 */
	public native static boolean jni_StopDownload(long handle);
	
	public native static long jni_GetDataSize(long handle);
	
	public native static long jni_GetDownloadedSize(long handle);
	
	public native static boolean jni_ClearCacheFile1(long handle, String maxCacheSize, String savePath);
	
	public native static boolean jni_ClearCacheFile2(long handle, String savePath);
	
	public native static void jni_Delete(long handle);
}
