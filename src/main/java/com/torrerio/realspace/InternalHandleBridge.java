/*
 * Republishes InternalHandle's static handle getter and setter so classes here, such as
 * TrackingLayer3D, can read and write the native handle of any InternalHandle.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;

// 使本包中的类能够访问 InternalHandle 的受保护句柄方法
abstract class InternalHandleBridge extends InternalHandle
{
    protected InternalHandleBridge()
    {
        
    }
    
    public static long getHandle(InternalHandle obj) {
        return InternalHandle.getHandle(obj);
    }
    
    protected static void setHandle(InternalHandle obj, long handle) {
        InternalHandle.setHandle(obj, handle);
    }
}
