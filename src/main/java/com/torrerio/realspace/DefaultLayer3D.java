/*
 * Builds a Layer3D from a native handle, forwarding both constructor arguments unchanged to
 * Layer3D.
 */
package com.torrerio.realspace;

class DefaultLayer3D extends Layer3D
{

    DefaultLayer3D(long handle, Layer3Ds layer3Ds)
    {
        super(handle, layer3Ds);
            
    }
}
