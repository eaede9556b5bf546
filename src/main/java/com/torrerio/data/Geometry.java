package com.torrerio.data;

/**
 * A geometry object of the engine.
 */
public abstract class Geometry extends InternalHandleDisposable {

    protected Geometry() {
    }

    /**
     * A copy made by the engine, owned by the new object.
     */
    public Geometry clone() {
        if (getHandle() == 0) {
            throw new IllegalStateException("clone(): the geometry has been disposed");
        }
        // The copy always comes back as a Geometry3D, whatever the source's class. It is marked
        // owned after wrapping.
        Geometry geometry = internalCreateInstance(GeometryNative.jni_Clone(getHandle()));
        setIsDisposable(geometry, true);
        return geometry;
    }

    /**
     * Wraps an engine geometry handle; the wrapper does not own it.
     */
    protected static Geometry internalCreateInstance(long handle) {
        // Always a Geometry3D; the engine type behind the handle is not looked at.
        Geometry3D geometry = new Geometry3D();
        geometry.setHandle(handle, false);
        return geometry;
    }

    /**
     * Forgets the handle without releasing it; getHandle then reads zero.
     */
    protected static void clearHandle(Geometry geometry) {
        geometry.clearHandle();
    }
}
