package com.torrerio.realspace;

/**
 * A model package layer; like DefaultLayer3D, it passes the handle and collection to Layer3D.
 */
class Layer3DOSGBFile extends Layer3D
{

    /**
     * Package-private, so only this package wraps a handle in this type.
     */
    Layer3DOSGBFile(long handle, Layer3Ds layer3Ds)
    {
        super(handle, layer3Ds);
    }
}
