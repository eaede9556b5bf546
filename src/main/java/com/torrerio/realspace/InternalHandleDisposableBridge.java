/*
 * Forwards InternalHandleDisposable's static flag setter; TrackingLayer3D sets it false on
 * geometry clones it hands to native code and true on geometries it wraps.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandleDisposable;

abstract class InternalHandleDisposableBridge extends InternalHandleDisposable
{
    protected InternalHandleDisposableBridge()
    {
        
    }
    
    public static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
        InternalHandleDisposable.setIsDisposable(obj, isDisposable);
    }
}
