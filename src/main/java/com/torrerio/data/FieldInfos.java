package com.torrerio.data;

/**
 * The field descriptions of a dataset, held by the engine.
 */
public class FieldInfos extends InternalHandleDisposable {
    /**
     * No handle yet. createInstance then sets a borrowed one.
     */
    protected FieldInfos() {
    }

    /**
     * A copy made by the engine, owned by the new object.
     */
    public FieldInfos(FieldInfos fieldInfos) {
        // Cloning needs a live source: a zero handle means disposed or never set.
        if (fieldInfos == null || fieldInfos.getHandle() == 0) {
            throw new IllegalArgumentException("fieldInfos: null or disposed");
        }
        setHandle(FieldInfosNative.jni_Clone(fieldInfos.getHandle()), true);
    }

    /**
     * Wraps an engine handle without owning it.
     */
    protected static FieldInfos createInstance(long handle) {
        FieldInfos fieldInfos = new FieldInfos();
        fieldInfos.setHandle(handle, false);
        return fieldInfos;
    }

    /**
     * Forgets the handle without releasing it.
     */
    protected static void clearHandle(FieldInfos fieldInfos) {
        fieldInfos.clearHandle();
    }
}
