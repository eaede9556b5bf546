/*
 * Declares the static native methods for a scene object. Each takes the native scene handle first
 * except jni_New, which builds one from a string and returns its handle. Several methods exchange
 * values through caller-supplied arrays or a Bitmap instead of return values, so callers must
 * allocate them before the call. Some calls pass another native handle beside the scene's, such as
 * a viewport, workspace, layer or geometry.
 */
package com.torrerio.realspace;

import android.graphics.Bitmap;

class SceneNative {

    public static native long jni_New(String url);

    public static native void jni_EnsureVisible(long handle, double left, double bottom, double right, double top);
    
    public static native void jni_Delete(long handle);

    /**
     * Fills the caller's array and also returns a long.
     */
    public static native long jni_GetCamera(long handle, double[] camera);

    public static native void jni_SetCameraValue(long handle, double longitude, double latitude, double distance, double heading, double tilt);

    public static native void jni_SetAtmosphereVisible(long handle, boolean visible);

    public static native boolean jni_GetAtmosphereVisible(long handle);

    public static native long jni_GetTrackingLayer(long handle);

    public static native long jni_GetLayers(long handle);

    /**
     * Reads the screen point from point2D and writes the scene point into point3D; the caller
     * supplies both arrays.
     */
    public static native void jni_PixelToScene(long handle, long viewportHandle, double[] point2D, double[] point3D);

    /**
     * Like jni_PixelToScene but with a PixelToGlobeMode value passed as an int.
     */
    public static native void jni_PixelToWorld(long handle, long viewportHandle, double[] point2D, int mode, double[] point3D);

    /**
     * The reverse of jni_PixelToScene: reads point3D and writes point2D.
     */
    public static native void jni_SceneToPixel(long handle, long viewportHandle, double[] point3D, double[] point2D);

    public static native void jni_Pan(long handle, double dx, double dy);

    public static native void jni_Zoom(long handle, double ratio);

    public static native void jni_ViewEntire(long handle);

    public static native void jni_Refresh(long handle);

    public static native void jni_SetWorkspace(long handle, long workspaceHandle);

    public static native String jni_ToXML(long handle, String path);

    /**
     * Besides the XML text, takes an application path and a workspace handle.
     */
    public static native boolean jni_FromXML(long handle, String xml, String apppath, long workspaceHandle);

    public static native long jni_getTerrainLayers(long handle);

    public static native String jni_getName(long handle);

    public static native void jni_NewSelfEventHandle(long handle, Scene scene);

    public static native void jni_AddTerrainLayers(long handle);

    public static native void jni_Reset(long handle);

    public static native void jni_SetDrawMode(long handle);

    /**
     * Draws into a Bitmap the caller has already created.
     */
    public static native void jni_OutputSceneToBitmap(long handle, Bitmap bitmap);

    /**
     * Writes the bounds into the caller's int array.
     */
    public static native void jni_GetImageBounds(long handle, int[] rect);

    /**
     * Longitude, latitude, heading and tilt are in radians; distance is the view distance.
     */
    public static native void jni_FlyToCameraDirect(long handle, double longitude, double latitude, double distance,
                                             int altitudeMode, double heading, double tilt, boolean isDirect);

    /**
     * Same flight as jni_FlyToCameraDirect but with a duration in milliseconds instead of the
     * direct-flight flag.
     */
    public static native void jni_FlyToBymillisecondsCameraDirect(long handle, double longitude, double latitude, double distance,
                                                            int altitudeMode, double heading, double tilt, int milliseconds);

    public static native void jni_FlyCircle(long handle, long geometryHandle, double speedRate);

    public static native void jni_EnsureVisible3(long handle, long layerHandle);

    /**
     * The three open variants differ only in their fourth argument: none, a theme, or an online
     * key.
     */
    public static native boolean jni_Open(long handle, String serverUrl, String sceneName);

    public static native boolean jni_Open2(long handle, String serverUrl, String sceneName, String theme);

    public static native boolean jni_Open3(long handle, String url, String sceneName, String onlineKey);

    public static native int jni_GetTransparency(long handle);

    public static native void jni_SetTransparency(long handle, int transparency);

    /**
     * Mirrors jni_GetCamera for the first-person camera.
     */
    public static native long jni_GetFirstPersonCamera(long handle, double[] camera);

    /**
     * Takes an altitude mode and a height, which jni_SetCameraValue does not.
     */
    public static native void jni_SetFirstPersonCameraValue(long handle, double longitude, double latitude, double distance,
                                                            int altitudeMode, double heading, double tilt, double height);

    public static native void jni_FlyToPoint(long handle, double x, double y, double z);

    /**
     * Like jni_FlyToPoint with an added int time.
     */
    public static native void jni_FlyToPointTime(long handle, double x, double y, double z, int time);

    public static native void jni_StopCameraInteria(long handle);

    public static native boolean jni_IsZoomFlyPitching(long handle);

    public static native void jni_SetZoomFlyPitching(long handle, boolean zoomFlyPitching);

    /**
     * The mode is passed as an int both ways, as are the other enum-like values in this class.
     */
    public static native void jni_SetMultiViewportMode(long handle, int mode);

    public static native int jni_GetMultiViewportMode(long handle);

    public static native void jni_SetCreateSkirt(long handle, boolean enable);

    public static native boolean jni_GetCreateSkirt(long handle);

    public static native void jni_SetPitch(long handle, double pitch);

    public static native void jni_SetRollEye(long handle, double rollEye);

    }
