package com.torrerio.realspace;

import android.graphics.Bitmap;

/**
 * JNI bindings for a native scene; every handle-taking method expects a handle produced by
 * jni_New.
 */
class SceneNative {

    public static native long jni_New(String url);

    public static native void jni_EnsureVisible(long handle, double longitude, double latitude, double height, double heading);
    
    public static native void jni_Delete(long handle);

    /**
     * Fills the passed camera array; the caller must size it for the values the native side
     * writes.
     */
    public static native long jni_GetCamera(long handle, double[] camera);

    public static native void jni_SetCameraValue(long handle, double longitude, double latitude, double height, double heading, double pitch);

    public static native void jni_SetAtmosphereVisible(long handle, boolean visible);

    public static native boolean jni_GetAtmosphereVisible(long handle);

    public static native long jni_GetTrackingLayer(long handle);

    public static native long jni_GetLayers(long handle);

    /**
     * Converts between screen pixels and scene coordinates through arrays the caller allocates:
     * point2D and point3D are filled in place.
     */
    public static native void jni_PixelToScene(long handle, long ViewportHandle, double[] point2D, double[] point3D);

    /**
     * Like jni_PixelToScene but with an altitude argument passed as an int.
     */
    public static native void jni_PixelToWorld(long handle, long ViewportHandle, double[] point2D, int altitude, double[] point3D);

    public static native void jni_SceneToPixel(long handle, long ViewportHandle, double[] point3D, double[] point2D);

    public static native void jni_Pan(long handle, double dx, double dy);

    public static native void jni_Zoom(long handle, double ratio);

    public static native void jni_ViewEntire(long handle);

    public static native void jni_Refresh(long handle);

    public static native void jni_SetWorkspace(long handle, long workspaceHandle);

    public static native String jni_ToXML(long handle, String parameter);

    /**
     * Restores a scene from jni_ToXML output; apppath and the workspace handle resolve references
     * inside the XML.
     */
    public static native boolean jni_FromXML(long handle, String xml, String apppath, long workspaceHandle);

    public static native long jni_getTerrainLayers(long handle);

    public static native String jni_getName(long handle);

    public static native void jni_NewSelfEventHandle(long handle, Scene scene);

    public static native void jni_AddTerrainLayers(long handle);

    public static native void jni_Reset(long handle);

    public static native void jni_SetDrawMode(long handle);

    public static native void jni_OutputSceneToBitmap(long handle, Bitmap bitmap);

    public static native void jni_GetImageBounds(long handle, int[] rect);

    /**
     * Heading is an int here, while camera setters take it as a double.
     */
    public static native void jni_FlyToCameraDirect(long handle, double longitude, double latitude, double height,
                                             int heading, double roll, double pitch, boolean lineflyenabled);

    /**
     * Same flight as jni_FlyToCameraDirect but with a duration in milliseconds instead of the
     * line-flight flag.
     */
    public static native void jni_FlyToBymillisecondsCameraDirect(long handle, double longitude, double latitude, double height,
                                                            int heading, double roll, double pitch, int time);

    public static native void jni_FlyCircle(long handlem, long geometry, double height);

    public static native void jni_EnsureVisible3(long handle, long geometry3D);

    public static native boolean jni_Open(long handle, String workspaceName, String kindStr);

    public static native boolean jni_Open2(long handle, String kindStr, String name, String selectedLayer);

    public static native boolean jni_Open3(long handle, String type, String url, String parameter);

    public static native int jni_GetTransparency(long handle);

    public static native void jni_SetTransparency(long handle, int td_alpha);

    public static native long jni_GetFirstPersonCamera(long handle, double[] camera);

    public static native void jni_SetFirstPersonCameraValue(long handle, double longitude, double latitude, double height,
                                                            int stransparency, double heading, double roll, double pitch);

    public static native void jni_FlyToPoint(long handle, double x, double y, double z);

    public static native void jni_FlyToPointTime(long handle, double x, double y, double z, int time);

    public static native void jni_StopCameraInteria(long handle);

    public static native boolean jni_IsZoomFlyPitching(long handle);

    public static native void jni_SetZoomFlyPitching(long handle, boolean pitch);

    public static native void jni_SetMultiViewportMode(long handle, int number);

    public static native int jni_GetMultiViewportMode(long handle);

    /**
     * Despite the parameter name, the first argument is the scene handle as elsewhere.
     */
    public static native void jni_SetCreateSkirt(long createskirt, boolean enable);

    public static native boolean jni_GetCreateSkirt(long createskirt);

    public static native void jni_SetPitch(long handle, double pitch);

    public static native void jni_SetRollEye(long handle, double rollEye);

    }
