/*
 * Gives this package access to Geometry's inherited handle-based factory and handle clearing;
 * TrackingLayer3D.get uses the factory to wrap native results.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;

abstract class GeometryBridge extends Geometry
{
    public static final Geometry createGeometry(long handle)
    {
        return internalCreateInstance(handle);
    }

    public static final void releaseGeometry(Geometry geometry)
    {
        clearHandle(geometry);
    }
}
