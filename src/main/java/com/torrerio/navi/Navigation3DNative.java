/*
 * Static native entry points for indoor navigation. jni_New takes the Navigation3D object itself,
 * and every other call takes the long handle it returns. Route planning, guidance control, tilt,
 * height and map locating all act on the engine that this handle names.
 */
package com.torrerio.navi;

class Navigation3DNative {
    /**
     * The Java object is passed in, not only a handle, so native code holds a reference to its
     * owning Navigation3D.
     */
    public static native long jni_New(Navigation3D navigation);

    public static native boolean jni_SetStartPoint(long handle, double x, double y, String floorId);

    public static native boolean jni_SetDestinationPoint(long handle, double x, double y, String floorId);

    public static native boolean jni_RouteAnalyst(long handle);

    /**
     * Fills path with the length (metres) and time (minutes); false when there is no route.
     */
    public static native boolean jni_GetNaviPath(long handle, double[] path);

    public static native boolean jni_StartGuide(long handle);

    public static native void jni_PauseGuide(long handle);

    public static native void jni_ResumeGuide(long handle);

    public static native void jni_StopGuide(long handle);

    public static native boolean jni_GetCarUpFront(long handle);

    public static native double jni_GetTilt(long handle);

    public static native void jni_SetTilt(long handle, double tilt);

    public static native void jni_SetHeight(long handle, double height);

    public static native void jni_LocateMap(long handle);
}
