package com.torrerio.data;

/**
 * A display style of the engine.
 */
public class GeoStyle3D extends InternalHandleDisposable {
    public GeoStyle3D() {
        setHandle(GeoStyle3DNative.jni_New(), true);
    }

    private GeoStyle3D(long handle) {
        setHandle(handle, false);
    }

    /**
     * A copy made by the engine, owned by the new object.
     */
    public GeoStyle3D clone() {
        // A zero handle means disposed, and such a style is not cloned.
        if (getHandle() == 0) {
            throw new IllegalStateException("clone(): the style has been disposed");
        }
        // The private constructor borrows, so ownership of the fresh copy is set right after.
        GeoStyle3D style = new GeoStyle3D(GeoStyle3DNative.jni_Clone(getHandle()));
        setIsDisposable(style, true);
        return style;
    }

    /**
     * Wraps an engine handle without owning it.
     */
    protected static GeoStyle3D createInstance(long handle) {
        return new GeoStyle3D(handle);
    }
}
