package com.torrerio.data;

/**
 * Holds the handle of a native engine object; zero means none, or released.
 */
public abstract class InternalHandle {
    private long handle = 0;

    protected InternalHandle() {
    }

    /**
     * Zero before any setHandle and after clearHandle.
     */
    protected long getHandle() {
        return handle;
    }

    protected void setHandle(long handle) {
        this.handle = handle;
    }

    /**
     * Only forgets the value. Nothing is released here.
     */
    protected void clearHandle() {
        handle = 0;
    }

    /**
     * Static forms let package classes and subclasses reach another object's handle.
     */
    protected static long getHandle(InternalHandle obj) {
        return obj.getHandle();
    }

    protected static void setHandle(InternalHandle obj, long handle) {
        obj.setHandle(handle);
    }
}
