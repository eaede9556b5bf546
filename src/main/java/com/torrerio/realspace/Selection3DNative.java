/*
 * Static JNI entry points for the native selection set; each one except jni_New takes the
 * selection handle as its first argument, and Selection3D does all argument validation before
 * calling them.
 */
package com.torrerio.realspace;

class Selection3DNative {
	public static native long jni_New();

	public static native int jni_GetCount(long handle);

	public static native int jni_Get(long handle, int index);

	public static native long jni_GetStyle(long handle);

	public static native void jni_SetStyle(long handle,
			long style_handle);

	public static native int jni_Add(long handle, int id);

	public static native int jni_AddRange(long handle, int[] ids);

	/**
	 * Selection3D.remove treats a result of -1 as an id that is not in the set.
	 */
	public static native int jni_IndexOf(long handle, int id);

	/**
	 * Takes a position in the set, not an object id.
	 */
	public static native boolean jni_Remove(long handle, int index);

	public static native int jni_RemoveRange(long handle,
			int index, int count);

	public static native void jni_Clear(long handle);

	public static native void jni_Delete(long handle);

	public static native void jni_UpdateData(long handle);
}
