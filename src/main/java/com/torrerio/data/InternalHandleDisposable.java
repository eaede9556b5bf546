package com.torrerio.data;

/**
 * A handle that may be owned (disposable) or borrowed from another native object.
 */
public abstract class InternalHandleDisposable extends InternalHandle {
    /**
     * Owned by default. setHandle with false marks a handle borrowed from another object.
     */
    private boolean isDisposable = true;

    protected InternalHandleDisposable() {
    }

    /**
     * The handle and its ownership are set together, so a new handle never keeps the old flag.
     */
    protected void setHandle(long handle, boolean isDisposable) {
        setHandle(handle);
        this.isDisposable = isDisposable;
    }

    protected boolean getIsDisposable() {
        return isDisposable;
    }

    /**
     * Lets a factory mark a copy as owned after wrapping it.
     */
    protected static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
        obj.isDisposable = isDisposable;
    }
}
