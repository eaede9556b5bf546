package com.torrerio.realspace;

/**
 * These are JNI entry points. Every handle argument must be a live native selection.
 */
class Selection3DNative {
	public static native long jni_New();

	public static native int jni_GetCount(long selection3D_handle);

	public static native int jni_Get(long selection3D_handle, int index);

	public static native long jni_GetStyle(long selection3D_handle);

	public static native void jni_SetStyle(long selection3D_handle,
			long style_handle);

	public static native int jni_Add(long selection3D_handle, int id);

	public static native int jni_AddRange(long selection3D_handle, int[] ids);

	public static native int jni_IndexOf(long selection3D_handle, int id);

	/**
	 * This takes a position in the set, not an object ID. Selection3D.remove converts an ID to a
	 * position with jni_IndexOf first.
	 */
	public static native boolean jni_Remove(long selection3D_handle, int index);

	public static native int jni_RemoveRange(long selection3D_handle,
			int index, int count);

	public static native void jni_Clear(long selection3D_handle);

	public static native void jni_Delete(long selection3D_handle);

	public static native void jni_UpdateData(long selection3D_handle);
}
