/*
 * Declares the native entry points for model-package layers: LOD range scale, style, per-object
 * visibility and colour by object id, flatten regions addressed by index or tag, field values by
 * index, and hypsometric settings. Styles, geometries and settings cross the boundary as long
 * handles, not as Java objects.
 */
package com.torrerio.realspace;

/**
 * 
 * 功能描述:模型包图层（Layer3DOSGBFile）的本地方法*<br/>
 *
 */
class Layer3DOSGBFileNative{
    
    /**
     * 
     * 功能描述:获取LOD距离缩放比例。*<br/>
     * @param handle
     */
    public static native double jni_GetLODRangeScale(long handle);

    /**
     * 
     * 功能描述:设置LOD距离缩放比例。*<br/>
     * @param handle
     * @param scale
     */
    public static native void jni_SetLODRangeScale(long handle, double scale);
    
    /**
     * 
     * 功能描述:获取图层风格。*<br/>
     * @param handle
     */
    public static native long jni_GetStyle(long handle);
    /**
     * 
     * 功能描述: 设置图层风格。*<br/>
     * @param handle
     * @param obj
     */
    public static native void jni_SetStyle(long handle,long obj);
    
    
    /**
     * Ids are passed as an int array, so a single call can apply to many objects.
     */
    public static native void jni_SetObjectsVisible(long handle,int[] objectIds,boolean visible);
    
    /**
     * One int colour applies to every id in the array.
     */
    public static native void jni_SetObjectsColor(long handle,int[] objectIds,int color);
    
    /**
     * The colors array is filled in step with objectIds, so it needs at least the same length.
     */
    public static native void jni_GetObjectsColor(long handle,int[] objectIds,int[] colors);
    
    public static native int jni_GetObjectsColorCount(long handle);
    
    public static native void jni_RemoveObjectsColor(long handle,int[] objectIds);
    
    public static native void jni_ClearObjectsColor(long handle);
    
    public static native int jni_GetFlattenRegionCount(long handle);
    
    /**
     * The geometry crosses as a native handle, together with a string tag that the tag-based
     * lookups below can use.
     */
    public static native int jni_AddFlattenRegion(long handle,long geometry, String tag);
    
    public static native void jni_ClearFlattenRegion(long handle);
    
    public static native long jni_GetFlattenRegion(long handle, int i);
    
    public static native String jni_GetFlattenRegionTag(long handle, int i);
    
    /**
     * Turns a tag into the index that the get, remove and set-tag calls take.
     */
    public static native int jni_IndexOfFlattenRegion(long handle, String tag);
    
    public static native boolean jni_RemoveFlattenRegion(long handle, int i);
    
    public static native boolean jni_SetFlattenRegionTag(long handle, int i, String tag);
    
    public static native long jni_GetFieldInfos(long handle);
    
    
    /**
     * Each field getter also receives a boolean array that the native side can write into,
     * carrying a second result beside the returned value; long binary, text and date fields come
     * back as byte[] or String.
     */
    public static native int jni_GetFieldValueIntByIndex(long handle,int index, boolean[] isNull);
    
    public static native short jni_GetFieldValueShortByIndex(long handle,int index, boolean[] isNull);
    
    public static native boolean jni_GetFieldValueBooleanByIndex(long handle,int index, boolean[] isNull);
    
    public static native double jni_GetFieldValueDoubleByIndex(long handle,int index, boolean[] isNull);
    
    public static native float jni_GetFieldValueFloatByIndex(long handle,int index, boolean[] isNull);
    
    public static native byte jni_GetFieldValueByteByIndex(long handle,int index, boolean[] isNull);
    
    public static native byte[] jni_GetFieldValueLongBinaryByIndex(long handle,int index, boolean[] isNull);
    
    public static native String jni_GetFieldValueTextByIndex(long handle,int index, boolean[] isNull);
    
    public static native String jni_GetFieldValueDateByIndex(long handle,int index, boolean[] isNull);
    
    public static native void jni_SetHypsometricSetting(long handle, long hypsometricSetting);
    
    public static native long jni_GetHypsometricSetting(long handle);
    
}
