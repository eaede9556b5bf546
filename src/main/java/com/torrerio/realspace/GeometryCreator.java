/*
 * Forwards a native handle to Geometry's inherited internal factory, the same call
 * GeometryBridge.createGeometry makes.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;

abstract class GeometryCreator extends Geometry
{
    public static final Geometry createGeometryInstance(long handle)
    {
        return internalCreateInstance(handle);
    }
}
