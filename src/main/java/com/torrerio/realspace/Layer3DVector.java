package com.torrerio.realspace;

/**
 * A vector file layer; like DefaultLayer3D, it passes the handle and collection to Layer3D.
 */
class Layer3DVector extends Layer3D
{

    /**
     * Package-private, so only this package wraps a handle in this type.
     */
    Layer3DVector(long handle, Layer3Ds layer3Ds)
    {
        super(handle, layer3Ds);
    }
}
