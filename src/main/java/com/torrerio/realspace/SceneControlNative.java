/*
 * Declares the static native entry points used by SceneControl; none of them has Java code. The
 * methods that act on a created control take the long handle returned by jni_New. The window,
 * asset manager, size, touch, frame, DPI and window-reset calls take no handle, so they act on
 * native state that is not selected by an argument here.
 */
package com.torrerio.realspace;

import android.content.res.AssetManager;
import android.view.Surface;

class SceneControlNative {

    public static native void jni_RenderFrame();

    public static native void jni_SetWindow(Surface surface);

    public static native void jni_SetAssetManager(AssetManager assetManager);

    public static native void jni_OnSize(int w, int h);

    public static native void jni_OnOneFingerTouchDown(int x, int y);

    public static native void jni_OnOneFingerTouchMove(int x, int y);

    public static native void jni_OnOneFingerTouchUp(int x, int y);

    public static native void jni_OnTwoFingerTouchDown(int x0, int y0,
            int x1, int y1);

    public static native void jni_OnTwoFingerTouchMove(int x0, int y0,
            int x1, int y1);

    public static native void jni_OnTwoFingerTouchUp(int x0, int y0, int x1,
            int y1);

    /**
     * SceneControl treats a returned 0 as no control.
     */
    public static native long jni_New(SceneControl control);

    public static native long jni_GetScene(long handle);

    public static native void jni_Delete(long handle);

    /**
     * Returns a long that SceneControl ignores.
     */
    public static native long jni_SetDpi(int dpi);

    public static native int jni_GetAction(long handle);

    public static native void jni_SetAction(long handle, int actionValue);

    /**
     * The returned string is later passed unchanged to jni_ResetWindow.
     */
    public static native String  jni_SaveWindow(long handle);

    public static native void jni_ResetWindow(String windowName);

    public static native void jni_SetIsStatusBarVisible(long handle, boolean visible);

    public static native boolean jni_GetIsStatusBarVisible(long handle);

    public static native void jni_StopRender(long handle);

    public static native void jni_SetNavigationControlVisible(long handle, boolean visible);

    public static native boolean jni_IsNavigationControlVisible(long handle);
}
