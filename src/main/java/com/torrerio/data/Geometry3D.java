package com.torrerio.data;

/**
 * A three-dimensional geometry.
 */
public class Geometry3D extends Geometry {
    /**
     * Made only by subclasses or by Geometry.internalCreateInstance.
     */
    protected Geometry3D() {
    }
}
