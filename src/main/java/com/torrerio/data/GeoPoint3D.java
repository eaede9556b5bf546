package com.torrerio.data;

/**
 * A point geometry: x longitude, y latitude (degrees), z height (metres).
 */
public class GeoPoint3D extends Geometry3D {
    public GeoPoint3D(double x, double y, double z) {
        // The engine point made here is owned by this object.
        setHandle(GeoPoint3DNative.jni_New(x, y, z), true);
    }
}
