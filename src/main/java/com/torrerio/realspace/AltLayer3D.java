/*
 * Builds a Layer3D from a native handle, passing it and the Layer3Ds collection unchanged to the
 * superclass.
 */
package com.torrerio.realspace;

class AltLayer3D extends Layer3D
{

    AltLayer3D(long handle, Layer3Ds layer3Ds)
    {
        super(handle, layer3Ds);
            
    }
}
