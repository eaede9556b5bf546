/*
 * Declares native reads of field information and of field values by index; Layer3D's constructor
 * calls jni_GetFieldInfos here for every layer it wraps.
 */
package com.torrerio.realspace;

/**
 * 
 * 功能描述:矢量图层的本地方法，读取要素字段信息和字段值*<br/>
 *
 */
@Deprecated
class Layer3DVectorNative{
    /**
     * Returns a handle that Layer3D turns into FieldInfos through FieldInfosBridge.
     */
    public static native long jni_GetFieldInfos(long handle);
    
    /**
     * Same pattern as the model-package getters: the index selects the field, and the boolean
     * array can carry a second result back.
     */
    public static native int jni_GetFieldValueIntByIndex(long handle,int index, boolean[] isNull);
    
    public static native short jni_GetFieldValueShortByIndex(long handle,int index, boolean[] isNull);
    
    public static native boolean jni_GetFieldValueBooleanByIndex(long handle,int index, boolean[] isNull);
    
    public static native String jni_GetFieldValueDateByIndex(long handle,int index, boolean[] isNull);
    
    public static native double jni_GetFieldValueDoubleByIndex(long handle,int index, boolean[] isNull);
    
    public static native float jni_GetFieldValueFloatByIndex(long handle,int index, boolean[] isNull);
    
    public static native byte jni_GetFieldValueByteByIndex(long handle,int index, boolean[] isNull);
    
    public static native byte[] jni_GetFieldValueLongBinaryByIndex(long handle,int index, boolean[] isNull);
    
    public static native String jni_GetFieldValueTextByIndex(long handle,int index, boolean[] isNull);
}
