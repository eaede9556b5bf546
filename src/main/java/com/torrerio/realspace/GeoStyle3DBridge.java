/*
 * Builds a GeoStyle3D from a native handle through the factory it inherits from GeoStyle3D.
 */
package com.torrerio.realspace;

import com.torrerio.data.GeoStyle3D;

class GeoStyle3DBridge extends GeoStyle3D
{

    public static final GeoStyle3D createGeoStyle(long handle)
    {
        return createInstance(handle);
    }
}
