/*
 * Lets this package build a FieldInfos from a native handle and later clear that handle, through
 * helpers inherited from FieldInfos.
 */
package com.torrerio.realspace;

import com.torrerio.data.FieldInfos;

class FieldInfosBridge extends FieldInfos
{

    public static final FieldInfos createFieldInfos(long handle)
    {
        return  createInstance(handle);
    }

    public static final void releaseFieldInfos(FieldInfos fieldInfos)
    {
        clearHandle(fieldInfos);
    }
}
