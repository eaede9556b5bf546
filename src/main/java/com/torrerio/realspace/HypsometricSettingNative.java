/*
 * Native entry points for hypsometric settings, called only after HypsometricSetting has checked
 * that its handle is nonzero. Each setter has a getter of the same name, display modes pass as
 * integers, and color dictionaries pass as native handles, where zero means none.
 */
package com.torrerio.realspace;

class HypsometricSettingNative {
	public native static long jni_New();
	/**
	 * Takes an existing handle, and HypsometricSetting ignores the long it returns.
	 */
	public native static long jni_New1(long handle);
	public native static void jni_SetInterval(long handle ,double value);
	public native static double jni_GetInterval(long handle);
	public native static void jni_SetOpacity(long handle ,double value);
	public native static double jni_GetOpacity(long handle);
	public native static void jni_SetDisplay(long handle ,int value);
	public native static int jni_GetDisplay(long handle);
	public native static void jni_SetMinVisibleValue(long handle ,double value);
	public native static double jni_GetMinVisibleValue(long handle);
	public native static void jni_SetMaxVisibleValue(long handle ,double value);
	public native static double jni_GetMaxVisibleValue(long handle);
	public native static void jni_SetColorDictionary(long handle ,long colorDictionaryHandle);
	public native static long jni_GetColorDictionary(long handle);
}
