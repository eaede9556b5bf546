/*
 * Wraps one native 3D scene handle for Java callers. Nearly every public operation first rejects a
 * zeroed handle with a localized IllegalStateException, then forwards to SceneNative, converting
 * camera angles between degrees on the Java side and radians on the native side. Layer, terrain
 * and tracking wrappers are created lazily from native handles and cached until a reset, reload or
 * open discards them. Work that must run on the render thread is posted to
 * SceneControl.mRenderThread.handler, and several callers wait for it by polling a volatile flag
 * that the posted work sets (sceneReady, openDone, pixelDone). Changing the workspace follows a
 * fixed order: serialize the scene to XML, reset on the render thread and wait, attach the new
 * workspace, then reload the XML.
 */
package com.torrerio.realspace;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Rectangle2D;

import java.io.File;
import java.util.Date;

/**
 * The two constructors pass different flags to setHandle. The public one passes true, the
 * SceneControl one passes false. dispose() refuses to run when getIsDisposable() is false.
 */
public class Scene extends com.torrerio.data.InternalHandleDisposable {
    /**
     * Cached wrapper around the native layer collection. It stays null until getLayers() first
     * finds a nonzero handle. It is dropped by clearLayerCaches() and by each server open.
     */
    private Layer3Ds layers;
    /**
     * Cached terrain wrapper, created lazily by getTerrainLayers(). It is cleared on the same
     * paths as layers.
     */
    private TerrainLayers terrainLayers;
    /**
     * Cached tracking-layer wrapper. Only clearLayerCaches() resets it; the server open paths
     * leave it in place.
     */
    private TrackingLayer3D trackingLayer;
    /**
     * Java-side reference to the attached workspace. It changes only in setWorkspace() and is
     * nulled by clearHandle(). toXml, fromXml and the workspace open overload refuse to run
     * without it.
     */
    private com.torrerio.data.Workspace workspace;
    private FlyManager flyManager;
    /**
     * Null for scenes built with the public constructors. Coordinate conversion and bitmap output
     * either skip native work or throw when it is absent.
     */
    SceneControl sceneControl;
    /**
     * Handshake with the render thread. setWorkspace() sets it false and then sleeps until the
     * runnable posted by sceneReset() or close() sets it back to true.
     */
    private volatile boolean sceneReady = true;
    /**
     * Set by the render-thread runnable in pixelToGlobe(Point, PixelToGlobeMode). That method
     * resets it before returning so the next call waits again.
     */
    private volatile boolean pixelDone = false;
    private GlobalImage globalImage;
    /**
     * Result of the private-scene open. It is written either on the calling thread or inside the
     * login callback, and read after loginDone turns true.
     */
    private boolean privateSceneOpened = false;
    /**
     * Completion flag for the re-login path. The success callback, the failure callback and the
     * exception handler each set it, and the caller clears it after waiting.
     */
    private volatile boolean loginDone = false;
    /**
     * Result of jni_Open2, written on the render thread by the three-argument open().
     */
    private boolean open2Result = false;
    /**
     * Result of fromXml() when it runs on the render thread for open(String).
     */
    private boolean openResult=false;
    /**
     * Completion flag shared by open(String) and open(String, String, String). Each of them waits
     * on it and then resets it to false.
     */
    private volatile boolean openDone=false;

    /**
     * Creates a standalone scene with no workspace and no SceneControl.
     */
    public Scene() {
        this(null);
    }

    /**
     * Allocates a new native scene and then optionally attaches a workspace. A workspace whose
     * handle is already 0 is rejected with IllegalArgumentException before setWorkspace runs.
     */
    Scene(com.torrerio.data.Workspace workspace) {
        setHandle(SceneNative.jni_New(""), true);
        if (workspace != null) {
            long workspaceHandle = com.torrerio.data.InternalHandle
                    .getHandle(workspace);
            if (workspaceHandle == 0) {
                String message = LocalizedMessages
                        .lookupMessage("workspace",
                                "GlobalArgument_ObjectHasBeenDisposed",
                                "realspace_resources");
                throw new IllegalArgumentException(message);
            }
            this.setWorkspace(workspace);
        }
    }

    /**
     * Wraps a native scene owned by a SceneControl. It registers this object with the control's
     * handle for native events and then sets the draw mode. sceneControl must be non-null here,
     * because its getHandle() is called at once.
     */
    Scene(long handle, SceneControl sceneControl) {
        this.setHandle(handle, false);
        this.sceneControl = sceneControl;
        SceneNative
                .jni_NewSelfEventHandle(this.sceneControl.getHandle(), this);
        SceneNative.jni_SetDrawMode(this.getHandle());
    }

    /**
     * The native call fills six doubles: longitude, latitude, view distance, altitude-mode code,
     * heading and tilt. All angles are in radians. A zero return yields null. Example: camera[0] =
     * π/4 becomes 45.0 degrees of longitude.
     */
    public Camera getCamera() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getCamera()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        double[] camera = new double[6];
        long res = SceneNative.jni_GetCamera(getHandle(), camera);
        Camera cameraResult = null;
        if (res != 0) {
            double longitude = camera[0] * (180 / Math.PI);
            double latitude = camera[1] * (180 / Math.PI);
            double tilt = camera[5] * (180 / Math.PI);
            double viewDistance = camera[2];

            // The altitude is derived rather than read. The view distance and the tilt, already
            // converted to degrees, go through Camera.computeAltitude. setCamera goes back the
            // other way with computeDistance.
            double altitude = Camera
                    .computeAltitude(viewDistance, tilt);
            AltitudeMode altitudeMode = (AltitudeMode) EnumBridge
                    .parse(AltitudeMode.class, (int) camera[3]);
            double heading = camera[4] * (180 / Math.PI);
            cameraResult = new Camera(longitude, latitude, altitude,
                    altitudeMode, heading, tilt);
        }
        return cameraResult;

    }

    /**
     * Inverse of getCamera. It converts degrees to radians and turns altitude plus tilt back into
     * an eye distance. The camera's altitude mode is not passed to the native call.
     */
    public void setCamera(Camera camera) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setCamera(camera)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // null 验证
        if (camera == null) {
            String message = LocalizedMessages.lookupMessage(
                    "camera", "Global_ArgumentNull", "realspace_resources");
            throw new NullPointerException(message);
        }
        // Example: 90° longitude × π/180 ≈ 1.5708 radians.
        double dLongitude = camera.getLongitude() * (Math.PI / 180);
        double dLatitude = camera.getLatitude() * (Math.PI / 180);
        double dEyeAltitude = camera.computeDistance(camera.getAltitude(),
                camera.getTilt());
        double dHeading = camera.getHeading() * (Math.PI / 180);
        double dTilt = camera.getTilt() * (Math.PI / 180);

        SceneNative.jni_SetCameraValue(getHandle(), dLongitude,
                dLatitude, dEyeAltitude, dHeading, dTilt);
    }

    /**
     * Lazily fetches and caches the terrain wrapper. A zero native handle returns null without
     * caching, so the next call asks the native side again.
     */
    public TerrainLayers getTerrainLayers() {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "GetTerrainLayers()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (terrainLayers == null) {
            long terrainLayersHandle = SceneNative
                    .jni_getTerrainLayers(getHandle());
            if (terrainLayersHandle != 0) {
                // Note the argument order (scene, handle) here, which is reversed from the
                // tracking and layer factories.
                terrainLayers = TerrainLayers
                        .createInstance(this, terrainLayersHandle);
                return terrainLayers;
            } else {
                return null;
            }
        } else {
            return terrainLayers;
        }
    }

    /**
     * Lazy getter like getTerrainLayers. The wrapper is cached only when the native handle is
     * nonzero.
     */
    public TrackingLayer3D getTrackingLayer() {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getTrackingLayer()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (trackingLayer == null) {
            long trackingHandle = SceneNative
                    .jni_GetTrackingLayer(getHandle());
            if (trackingHandle != 0) {
                trackingLayer = TrackingLayer3D.createInstance(
                        trackingHandle, this);
                return trackingLayer;
            } else {
                return null;
            }
        } else {
            return trackingLayer;
        }
    }

    /**
     * Returns the Java-side field only; no native call is made.
     */
    public com.torrerio.data.Workspace getWorkspace()
            throws IllegalStateException {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getWorkspace()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        return workspace;
    }

    /**
     * Swaps the workspace while keeping scene content. It captures the old scene as XML, resets
     * the native scene on the render thread, binds the new workspace and replays the XML against
     * it.
     */
    public void setWorkspace(
            com.torrerio.data.Workspace workspace) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setWorkspace(Workspace workspace)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Re-setting an equal workspace is a no-op, so the scene is not reset needlessly.
        if ((getWorkspace() != null) && getWorkspace().equals(workspace)) {
            return;
        }
        String sceneXml = "";
        if (this.workspace != null) {
            // An old workspace that was already disposed cannot be serialized, so the method
            // throws before anything has been reset.
            if (com.torrerio.data.InternalHandle.getHandle(this.workspace) == 0) {
                String message = LocalizedMessages
                        .lookupMessage("setWorkspace()",
                                "Map_DontDisposeOldWorkspace",
                                "realspace_resources");
                throw new IllegalStateException(message);
            }

            // Empty when there was no previous workspace. The restore step below then skips
            // fromXml.
            sceneXml = this.toXml();
        }
        // The flag is cleared before the reset is posted. The 500 ms polling loop can then end
        // only after the render-thread runnable has finished jni_Reset and dropped the cached
        // wrappers.
        sceneReady = false;
        this.sceneReset();
        // 等待渲染线程完成场景重置
        while (!sceneReady) {
            SystemClock.sleep(500);
        }
        sceneReady = false;
        // Passing null only detaches. The scene has already been reset, and the captured XML is
        // not reapplied.
        if (workspace == null) {
            this.workspace = null;
            return;
        }

        // This check comes after the reset. A disposed new workspace therefore leaves the scene
        // reset and still bound to nothing new.
        long handle = com.torrerio.data.InternalHandle.getHandle(workspace);
        if (handle == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "workspace", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        SceneNative.jni_SetWorkspace(getHandle(), handle);
        // Assigned before fromXml because fromXml rejects a null or disposed this.workspace.
        this.workspace = workspace;
        if (!sceneXml.trim().equals("")) {
            this.fromXml(sceneXml);
        }
    }

    /**
     * Lazy getter for the layer collection, cached only when the native handle is nonzero.
     */
    public Layer3Ds getLayers() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getLayers()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        if (layers == null) {
            long layersHandle = SceneNative.jni_GetLayers(getHandle());
            if (layersHandle != 0) {
                layers = Layer3Ds.createInstance(layersHandle, this);
                return layers;
            } else {
                return null;
            }
        } else {
            return layers;
        }
    }

    /**
     * The point's X, Y and Z are forwarded unchanged, with no degree-to-radian conversion unlike
     * the camera methods. A null point fails on getX().
     */
    public void flyToPoint(com.torrerio.data.Point3D point3d) {
        if (getHandle() == 0) {
            String message = LocalizedMessages
                    .lookupMessage(
                            "flyTo(Object targetObject, FlyingMode flyingMode, boolean isDirect)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }

        SceneNative.jni_FlyToPoint(getHandle(), point3d.getX(), point3d
                .getY(), point3d.getZ());
    }

    /**
     * * @param point3d 经度维度高度点 milliseconds 飞行时间
     * */
    public void flyToPoint(com.torrerio.data.Point3D point3d, int milliseconds) {
        // Same as the overload above, plus a duration in milliseconds that is passed through
        // untouched.
        if (getHandle() == 0) {
            String message = LocalizedMessages
                    .lookupMessage(
                            "flyToPoint(Point3D point,int milliseconds)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }
        SceneNative.jni_FlyToPointTime(getHandle(), point3d.getX(), point3d
                .getY(), point3d.getZ(), milliseconds);
    }

    /**
     * Applies the same degree-to-radian and altitude-to-distance conversion as setCamera. The
     * altitude mode comes from the int argument rather than from the camera. isDirect goes
     * straight to the native flight call.
     */
    public void flyToCamera(Camera camera, int altitudeMode,
                            boolean isDirect) {
        if (getHandle() == 0) {
            String message = LocalizedMessages
                    .lookupMessage(
                            "flyToCamera(Camera camera,int altitudeMode,boolean isDirect)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }
        double dLongitude = camera.getLongitude() * (Math.PI / 180);
        double dLatitude = camera.getLatitude() * (Math.PI / 180);
        double dEyeAltitude = camera.computeDistance(camera.getAltitude(),
                camera.getTilt());
        double dHeading = camera.getHeading() * (Math.PI / 180);
        double dTilt = camera.getTilt() * (Math.PI / 180);

        SceneNative.jni_FlyToCameraDirect(getHandle(), dLongitude,
                dLatitude, dEyeAltitude, altitudeMode, dHeading, dTilt,
                isDirect);
    }

    /**
     * Timed variant of flyToCamera. The conversion is identical and the duration is forwarded as
     * given.
     */
    public void flyToCamera(Camera camera, int altitudeMode,
                            int milliseconds) {
        if (getHandle() == 0) {
            String message = LocalizedMessages
                    .lookupMessage(
                            "flyToCamera(Camera camera,int altitudeMode,int milliseconds)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }
        double dLongitude = camera.getLongitude() * (Math.PI / 180);
        double dLatitude = camera.getLatitude() * (Math.PI / 180);
        double dEyeAltitude = camera.computeDistance(camera.getAltitude(),
                camera.getTilt());
        double dHeading = camera.getHeading() * (Math.PI / 180);
        double dTilt = camera.getTilt() * (Math.PI / 180);

        SceneNative.jni_FlyToBymillisecondsCameraDirect(getHandle(),
                dLongitude, dLatitude, dEyeAltitude, altitudeMode,
                dHeading, dTilt, milliseconds);

    }

    /**
     * Refuses undisposable scenes, such as those created by SceneControl. Otherwise it deletes the
     * native scene and clears references. A second call finds the handle at 0 and does nothing.
     */
    public void dispose() {
        if (!this.getIsDisposable()) {
            String message = LocalizedMessages
                    .lookupMessage("dispose()", "Handle_UndisposableObject",
                            "realspace_resources");
            throw new UnsupportedOperationException(message);
        }

        if (getHandle() != 0) {
            SceneNative.jni_Delete(getHandle());
            clearHandle();
        }
    }

    public void viewEntire() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "viewEntire()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        SceneNative.jni_ViewEntire(getHandle());
    }

    public void refresh() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "refresh()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        SceneNative.jni_Refresh(getHandle());
    }

    /**
     * Serializes the scene through the native side. A directory path is also passed to the native
     * call. It is the parent of the workspace server path when that file exists, and empty
     * otherwise. Example: an existing server file /data/ws/city gives /data/ws.
     */
    String toXml() {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "toXML()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // workspace验证
        if (!hasValidWorkspace()) {
            String message = LocalizedMessages.lookupMessage(
                    "toXML()", "Map_WorkspaceIsEmpty", "realspace_resources");
            throw new IllegalStateException(message);
        }
        String path = "";
        if (getWorkspace() != null) {
            String strPath = getWorkspace().getConnectionInfo()
                    .getServer();
            File file = new File(strPath);
            if (file.exists()) {
                path = file.getParent();
            }
        }
        return SceneNative.jni_ToXML(getHandle(), path);
    }

    /**
     * @param xmlString 所要加载场景的xml信息 从xml和当前Scene所连接的工作空间加载场景信息,
     *                  如果当前没有连接工作空间,是无法加载的
     * @return 是否加载成功
     */
    boolean fromXml(String xmlString) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "fromXML(String xml)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // workspace验证
        if (this.workspace == null
                || com.torrerio.data.InternalHandle.getHandle(workspace) == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "fromXML(String xml)", "Map_WorkspaceIsEmpty",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Null or blank XML skips the native call and returns false. The cached wrappers are then
        // left as they were.
        boolean fromXMLResult = false;
        if (xmlString != null && xmlString.trim().length() != 0) {
            String path = "";
            if (getWorkspace() != null) {
                String strPath = getWorkspace()
                        .getConnectionInfo().getServer();
                File file = new File(strPath);
                if (file.exists()) {
                    path = file.getParent();
                }
            }

            // The workspace handle is passed as well so the native loader can resolve the scene's
            // data against it. The path is computed the same way as in toXml.
            long workspaceHandle = getWorkspace() == null ? 0
                    : com.torrerio.data.InternalHandle
                    .getHandle(getWorkspace());
            fromXMLResult = SceneNative.jni_FromXML(getHandle(),
                    xmlString, path, workspaceHandle);
            // After a successful load, all three cached wrappers are dropped, including the
            // tracking layer. Layers and terrain are then fetched again at once, while the
            // tracking layer waits for its lazy getter.
            if (fromXMLResult) {
                this.clearLayerCaches();
                // 更新
                this.getLayers();
                this.getTerrainLayers();
            }
        }
        return fromXMLResult;
    }

    /**
     * @param sceneName 所要加载场景在工作空间中的名称
     * @return 指定场景名称的场景是否在工作空间中存在
     */
    public boolean open(String sceneName) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "open()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // workspace验证
        if (this.workspace == null) {
            String message = LocalizedMessages.lookupMessage(
                    "workspace", "Global_ArgumentNull", "realspace_resources");
            throw new IllegalStateException(message);
        }
        if (com.torrerio.data.InternalHandle.getHandle(workspace) == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "workspace", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // A blank scene name is reported as IllegalStateException, like the other open overloads,
        // not as IllegalArgumentException.
        if (sceneName == null || sceneName.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "name", "Scene_NameIsInvalid", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The name must exist in the workspace's scene collection. indexOf returning -1 aborts
        // before rendering is paused.
        int index = workspace.getScenes().indexOf(sceneName);
        if (index == -1) {
            String message = LocalizedMessages.lookupMessage(
                    "name", "Scene_SpecifiedNameNotExists", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // The XML is read on the calling thread. Only the native load itself runs on the render
        // thread.
        final String xml = workspace.getScenes().getSceneXML(index);

        // Rendering is paused, the load is posted and rendering is resumed. The calling thread
        // then polls openDone every 30 ms until the posted fromXml has stored openResult.
        SceneControl.mRenderThread.pauseRendering();
        Runnable runnable =new  Runnable() {
            @Override
            public void run() {
                openResult=Scene.this.fromXml(xml);
                openDone=true;
            };
        };
        SceneControl.mRenderThread.handler.post(runnable);
        SceneControl.mRenderThread.resumeRendering();
        while (!openDone){
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A scene loaded from the workspace has no server address, so getUrl() returns an empty
        // string after this succeeds.
        if (openResult) {
            url = "";
        }
        // Reset so the next open call, of either overload sharing the flag, waits for its own
        // runnable.
        openDone=false;
        return openResult;
    }

    /**
     * Server address of the last successful server or private open. It is emptied by a successful
     * workspace open and stays null until any open succeeds.
     */
    private String url;

    /**
     * @param strServerUrl
     * @return 从strSceneUrl 指定的URL打开场景
     */
    public boolean open(String strServerUrl, String strSceneName) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "open()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Both strings must be non-blank. Both failures use the scene-name message key with
        // different argument labels.
        if (strServerUrl == null || strServerUrl.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strServerUrl", "Scene_NameIsInvalid",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (strSceneName == null || strSceneName.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strSceneName", "Scene_NameIsInvalid", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Unlike the other open overloads, this one calls the native open directly on the calling
        // thread, bracketed by pause and resume.
        SceneControl.mRenderThread.pauseRendering();

        boolean opened = SceneNative.jni_Open(getHandle(), strServerUrl,
                strSceneName);
        SceneControl.mRenderThread.resumeRendering();

        if (opened) {
            this.url = strServerUrl;
        }
        // The layer and terrain wrappers are dropped whether or not the open succeeded, so the
        // next getter reads fresh handles. The tracking layer cache is kept.
        if (this.layers != null) {
            layers.clearHandle();
            this.layers = null;
        }

        if (this.terrainLayers != null) {
            terrainLayers.clearHandle();
            this.terrainLayers = null;
        }
        return opened;
    }

    /**
     * @param strServerUrl
     * @return 从strSceneUrl 指定的URL打开场景
     */
    public boolean open(final String strServerUrl, final String strSceneName, final String strTheme) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "open()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (strServerUrl == null || strServerUrl.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strServerUrl", "Scene_NameIsInvalid",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (strSceneName == null || strSceneName.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strSceneName", "Scene_NameIsInvalid",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Same pause, post, resume and poll pattern as open(String). Here the runnable calls
        // jni_Open2 with the theme and stores open2Result.
        SceneControl.mRenderThread.pauseRendering();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                open2Result= SceneNative.jni_Open2(getHandle(), strServerUrl,
                        strSceneName, strTheme);
                openDone=true;
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
        SceneControl.mRenderThread.resumeRendering();
        while (!openDone){
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (open2Result) {
            this.url = strServerUrl;
        }
        // As in the two-argument open, cached wrappers are dropped regardless of the result.
        if (this.layers != null) {
            layers.clearHandle();
            this.layers = null;
        }

        if (this.terrainLayers != null) {
            terrainLayers.clearHandle();
            this.terrainLayers = null;
        }
        openDone=false;
        return open2Result;
    }

    /**
     * Opens a scene from a server with the key held by OLAccountManager. If the stored login is
     * more than 30 minutes old, it logs in again first and blocks until that finishes. It returns
     * false when no key is stored or the login fails.
     */
    public boolean openPrivateSceneWithUrl(String url, String sceneName) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "open()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (url == null || url.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strServerUrl", "Scene_NameIsInvalid",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (sceneName == null || sceneName.trim().length() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "strSceneName", "Scene_NameIsInvalid",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Refreshes OLAccountManager's static fields before OnlineKey and OnlineDate are read
        // below. A missing or empty key returns false without touching the scene.
        OLAccountManager.readAccount();
        // The key read here is passed to the native open; the re-login path below reads the new one.
        final String onlineKey = OLAccountManager.OnlineKey;
        if (onlineKey == null || onlineKey.isEmpty()) {
            Log.e("supermap", "please login again");
            return false;
        }
        // 登录信息超过30分钟则重新登录后再打开
        if (differentByMinute(new Date(), OLAccountManager.StringFormatDate(OLAccountManager.OnlineDate))) {

            // Login runs on its own thread and the scene is opened from the success callback; the
            // calling thread polls loginDone every 30 ms until either callback has run or the login
            // has thrown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The credentials come from the static fields filled by the readAccount()
                        // call above.
                        String userName = OLAccountManager.OnlineUsername;
                        String password = OLAccountManager.OnlinePassword;
                        OLAccountManager.loginWithUsernameComplete(userName, password, new OLAccountManager.LoginCallBackListenner() {
                            @Override
                            public void onFailure(String error) {
                                Log.e("supermap", "login failed");
                                privateSceneOpened = false;
                                loginDone = true;
                            }

                            @Override
                            public void onSuccess(String message) {
                                OLAccountManager.readAccount();
                                // The native open runs inside the callback, bracketed by pause and
                                // resume like the direct path. The scene state is therefore final
                                // before loginDone is set.
                                SceneControl.mRenderThread.pauseRendering();
                                privateSceneOpened = SceneNative.jni_Open3(getHandle(), url, sceneName, OLAccountManager.OnlineKey);
                                SceneControl.mRenderThread.resumeRendering();
                                if (privateSceneOpened) {
                                    Scene.this.url = url;
                                }
                                // The caches are dropped whatever the open returned, matching the
                                // direct path below.
                                if (Scene.this.layers != null) {
                                    layers.clearHandle();
                                    Scene.this.layers = null;
                                }

                                if (Scene.this.terrainLayers != null) {
                                    terrainLayers.clearHandle();
                                    Scene.this.terrainLayers = null;
                                }
                                // Set last, so the waiting caller reads privateSceneOpened only
                                // after the open and the cache cleanup are done.
                                loginDone = true;
                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown while starting the login ends the wait with a false
                        // result instead of leaving the caller polling.
                        e.printStackTrace();
                        privateSceneOpened = false;
                        loginDone = true;
                    }
                }
            }).start();
            while (!loginDone) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reset so a later re-login call waits for its own callback.
            loginDone = false;
            return privateSceneOpened;
        } else {
            // The login is fresh enough, so the key read at the start of the method is used
            // directly on the calling thread.
            SceneControl.mRenderThread.pauseRendering();
            privateSceneOpened = SceneNative.jni_Open3(getHandle(), url, sceneName, onlineKey);
            SceneControl.mRenderThread.resumeRendering();
            if (privateSceneOpened) {
                this.url = url;
            }
            if (this.layers != null) {
                layers.clearHandle();
                this.layers = null;
            }
            if (this.terrainLayers != null) {
                terrainLayers.clearHandle();
                this.terrainLayers = null;
            }
            return privateSceneOpened;
        }
    }

    /**
     * 关闭当前加载的场景
     */
    public void close() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "close()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Posts the reset to the render thread and returns without waiting. Unlike sceneReset, the
        // runnable also restores the draw mode. It sets sceneReady to true, so a setWorkspace
        // still waiting is released by a close as well.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SceneNative.jni_Reset(getHandle());
                clearLayerCaches();
                SceneNative.jni_SetDrawMode(getHandle());
                sceneReady = true;
            }
        };

        SceneControl.mRenderThread.handler.post(runnable);
    }

    public String getName() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getName()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        return SceneNative.jni_getName(getHandle());
    }

    public String getUrl() {
        return url;
    }

    /**
     * The bounds' four edges are forwarded as separate doubles in the order the native call
     * expects.
     */
    public void ensureVisible(Rectangle2D visibleBounds) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "ensureVisible(Rectangle2D visibleBounds)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // 0-left,1-bottom,2-right,3-top
        SceneNative.jni_EnsureVisible(getHandle(), visibleBounds.getLeft(),
                visibleBounds.getBottom(), visibleBounds.getRight(),
                visibleBounds.getTop());
    }

    public void ensureVisible(Layer3D layer3d) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "ensureVisible(Layer3D layer3d)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // A null layer is rejected before its handle is looked up, with the localized
        // argument-null message.
        if (layer3d == null) {
            String message = LocalizedMessages.lookupMessage(
                    "layer3d", "Global_ArgumentNull", "realspace_resources");
            throw new IndexOutOfBoundsException(message);
        }

        SceneNative.jni_EnsureVisible3(getHandle(), InternalHandle.getHandle(layer3d));
    }

    static void flownCallBack(Scene scene) {
    }

    // workspace是否有效验证
    private boolean hasValidWorkspace() {
        // False when no workspace is attached or its handle is already 0. toXml relies on this
        // before it reads the connection info.
        boolean hasValidWorkspace = true;
        if (this.workspace == null) {
            hasValidWorkspace = false;
        } else if (com.torrerio.data.InternalHandle.getHandle(workspace) == 0) {
            hasValidWorkspace = false;
        }
        return hasValidWorkspace;
    }

    /**
     * Static hook that lets package code clear a given scene's handle without deleting the native
     * scene.
     */
    protected static void clearHandle(Scene scene) {
        scene.clearHandle();
    }

    /**
     * Factory used for control-owned scenes. It goes through the undisposable constructor.
     */
    protected static Scene createInstance(long handle,
                                          SceneControl sceneControl) {
        return new Scene(handle, sceneControl);
    }

    /**
     * Each wrapper has its handle cleared before the reference is dropped, so code still holding
     * an old wrapper sees a zero handle. The next getter builds a new one. flyManager and
     * globalImage are not affected.
     */
    private void clearLayerCaches() {
        // 清除缓存
        if (trackingLayer != null) {
            trackingLayer.clearHandle();
            trackingLayer = null;
        }
        if (layers != null) {
            layers.clearHandle();
            layers = null;
        }

        if (terrainLayers != null) {
            terrainLayers.clearHandle();
            terrainLayers = null;
        }
    }

    /**
     * Stops any running flight and drops the control and workspace references, then zeroes the
     * handle without calling jni_Delete. After this, every method with a handle check throws.
     */
    @Override
    protected void clearHandle() {

        if (flyManager != null) {
            flyManager.stop();
        }
        this.sceneControl = null;
        this.workspace = null;
        setHandle(0);
    }

    /**
     * Second static entry point that also just delegates to clearHandle().
     */
    protected static void InternalClearHandle(Scene scene) {
        scene.clearHandle();
    }

    /**
     * @return 飞行管理器
     */
    public FlyManager getFlyManager() {
        // One FlyManager per scene, created on first use and bound to this scene. clearHandle()
        // stops it.
        if (getHandle() == 0L) {
            String message = LocalizedMessages
                    .lookupMessage(
                            "setFirstPersonCamera(Camera camera)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }
        if (flyManager == null) {
            flyManager = new FlyManager();
            flyManager.setScene(this);
        }
        return flyManager;
    }

    /**
     * 屏幕坐标转换到世界坐标
     *
     * @param point 屏幕点
     * @return 返回三维点对象，x表示经度，y表示纬度，z表示高度。
     */
    public com.torrerio.data.Point3D pixelToGlobe(
            Point point) {
        // handle验证
        if (getHandle() == 0L) {
            String message = LocalizedMessages
                    .lookupMessage("pixelToGlobe(Point point)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The coordinates start as NaN, so a scene without a SceneControl returns a point whose
        // three values are all NaN.
        com.torrerio.data.Point3D point3D = new com.torrerio.data.Point3D();
        // x:longitude,y:latitude,z:height
        double coordinate[] = {Double.NaN, Double.NaN, Double.NaN};
        // Here the native conversion runs on the calling thread, while the mode overload below
        // posts it to the render thread.
        if (this.sceneControl != null) {
            double[] screenPoint = {point.x, point.y};
            // 场景
            long sceneHandle = this.getHandle();
            // sceneControl
            long sceneControlHandle = this.sceneControl.getHandle();
            SceneNative.jni_PixelToScene(sceneHandle, sceneControlHandle,
                    screenPoint, coordinate);
        }
        // The native result is in radians for longitude and latitude. Example: coordinate[0] = π
        // gives X = 180.0. Height is passed through unchanged.
        point3D.setX(coordinate[0] * (180 / Math.PI));
        point3D.setY(coordinate[1] * (180 / Math.PI));
        point3D.setZ(coordinate[2]);
        return point3D;
    }

    /**
     * Performs the conversion on the render thread with the given mode and polls pixelDone every
     * 30 ms until it is done. The arrays are final so the posted runnable can fill coordinate in
     * place. Without a SceneControl nothing is posted, the loop is skipped and NaN values come
     * back.
     */
    public com.torrerio.data.Point3D pixelToGlobe(
            final Point point, final PixelToGlobeMode mode) {
        // handle验证
        if (getHandle() == 0L) {
            String message = LocalizedMessages
                    .lookupMessage("pixelToGlobe(Point point, PixelToGlobeMode mode)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(message);
        }

        com.torrerio.data.Point3D point3D = new com.torrerio.data.Point3D();
        // x:longitude,y:latitude,z:height
        final double coordinate[] = {Double.NaN, Double.NaN, Double.NaN};
        if (this.sceneControl != null) {
            final double[] screenPoint = {point.x, point.y};
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    long sceneControlHandle = sceneControl.getHandle();
                    SceneNative.jni_PixelToWorld(getHandle(), sceneControlHandle,
                            screenPoint, mode.value(), coordinate);
                    pixelDone = true;
                }
            };
            SceneControl.mRenderThread.handler.post(runnable);
        }
        while (this.sceneControl != null && !pixelDone) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        point3D.setX(coordinate[0] * (180 / Math.PI));
        point3D.setY(coordinate[1] * (180 / Math.PI));
        point3D.setZ(coordinate[2]);

        // Cleared after reading so the next call waits for its own runnable rather than a stale
        // true.
        pixelDone = false;
        return point3D;
    }

    /**
     * 缩放场景
     */
    public void zoom(double zooms) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "zoom()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The zoom factor goes to the native call with the SceneControl's handle rather than the
        // scene's, so this needs a control-backed scene.
        SceneNative.jni_Zoom(sceneControl.getHandle(), zooms);
    }

    /**
     * 世界坐标转换到屏幕坐标
     *
     * @param geoPoint 地理点
     * @return 屏幕点对象
     */
    public Point globeToPixel(
            com.torrerio.data.Point3D geoPoint) {
        // handle验证
        if (getHandle() == 0L) {
            String message = LocalizedMessages.lookupMessage(
                    "globeToPixel(Point3D point)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The input point is forwarded as given, with no degree conversion. The caller must supply
        // values in whatever units jni_SceneToPixel expects.
        double[] dPointGlobe = {geoPoint.getX(), geoPoint.getY(),
                geoPoint.getZ()};
        double[] dScreenPoint = new double[2];
        if (this.sceneControl != null) {
            long sceneHandle = this.getHandle();
            // sceneControl
            long sceneControlHandle = this.sceneControl.getHandle();
            SceneNative.jni_SceneToPixel(sceneHandle, sceneControlHandle,
                    dPointGlobe, dScreenPoint);
        }

        Point point = new Point();
        // The cast truncates toward zero: 12.9 becomes 12 and -0.7 becomes 0. Without a
        // SceneControl the array stays zero-filled and the result is (0, 0).
        point.x = (int) dScreenPoint[0];
        point.y = (int) dScreenPoint[1];
        return point;
    }

    /**
     * 将当前场景输出为位图
     */
    public Bitmap outputSceneToBitmap() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "outputMapToBitmap", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        if (this.sceneControl == null) {
            String message = LocalizedMessages.lookupMessage(
                    "outputMapToBitmap", "Scene_RenderEnvironmentInvalid",
                    "realspace_resources");
            throw new UnsupportedOperationException(message);
        }

        // 0-宽度,1-高度
        int[] imageSize = new int[2];
        // The native side reports width and height first, and a bitmap of exactly that size is
        // allocated for it to draw into. Bitmap.createBitmap throws IllegalArgumentException if
        // either value is 0 or negative.
        SceneNative.jni_GetImageBounds(getHandle(), imageSize);
        Bitmap bitmap = Bitmap.createBitmap(imageSize[0], imageSize[1],
                Bitmap.Config.ARGB_8888);
        SceneNative.jni_OutputSceneToBitmap(getHandle(), bitmap);
        return bitmap;
    }

    /**
     * 根据弧度设置绕y轴旋转的值
     */
    public void setPitch(double pitch) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setPitch()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The value is forwarded unchanged, with no degree conversion.
        SceneNative.jni_SetPitch(getHandle(), pitch);
    }

    /**
     * 设置绕x轴旋转的值
     */
    public void setRollEye(double rollEye) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setRollEye()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Forwarded unchanged, like setPitch.
        SceneNative.jni_SetRollEye(getHandle(), rollEye);
    }

    /**
     * 停止相机惯性
     */
    public void stopCameraInteria() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "stopCameraInteria()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        SceneNative.jni_StopCameraInteria(getHandle());
    }

    /**
     * 绕指定地物飞行，为了保证飞行效果，飞行对象不能太矮。
     *
     * @param geom      Geometry
     * @param speedRate
     */
    public void flyCircle(Geometry geom, double speedRate) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "FlyCircle(geometry,speedRatio)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // null 验证
        if (geom == null) {
            String message = LocalizedMessages.lookupMessage(
                    "geometry", "Global_ArgumentNull", "realspace_resources");
            throw new NullPointerException(message);
        }
        // handle 不能为0 验证
        if (InternalHandle.getHandle(geom) == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "geometry", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }

        // 使用不可释放的副本交给底层
        Geometry tempGeo = geom.clone();
        // The clone's handle goes to the native flight, and the clone is marked undisposable and
        // not kept on the Java side.
        InternalHandleDisposable.setIsDisposable(tempGeo, false);

        long geometryHandle = InternalHandle.getHandle(tempGeo);
        SceneNative.jni_FlyCircle(getHandle(), geometryHandle, speedRate);
    }

    /**
     * 获取第一人称相机。
     *
     * @return 第一人称相机
     */
    public Camera getFirstPersonCamera() {
        // Unlike getCamera, the third value is used directly as altitude, without computeAltitude.
        // Angles are still converted from radians and a zero return yields null.
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getFirstPersonCamera()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        double[] camera = new double[6];
        long res = SceneNative.jni_GetFirstPersonCamera(getHandle(),
                camera);
        Camera cameraResult = null;
        if (res != 0) {
            double longitude = camera[0] * (180 / Math.PI);
            double latitude = camera[1] * (180 / Math.PI);
            double altitude = camera[2];
            double tilt = camera[5] * (180 / Math.PI);
            AltitudeMode altitudeMode = (AltitudeMode) EnumBridge
                    .parse(AltitudeMode.class, (int) camera[3]);
            double heading = camera[4] * (180 / Math.PI);
            cameraResult = new Camera(longitude, latitude, altitude,
                    altitudeMode, heading, tilt);
        }
        return cameraResult;
    }

    public void setFirstPersonCamera(Camera camera) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setFirstPersonCamera(Camera camera)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // null 验证
        if (camera == null) {
            String message = LocalizedMessages.lookupMessage(
                    "camera", "Global_ArgumentNull", "realspace_resources");
            throw new NullPointerException(message);
        }
        // Angles go to radians as in setCamera. Both the derived eye distance and the raw altitude
        // (height) are sent, along with the camera's own altitude mode mapped through EnumBridge.
        double longitude = camera.getLongitude() * (Math.PI / 180);
        double latitude = camera.getLatitude() * (Math.PI / 180);
        double altitude = camera.computeDistance(camera.getAltitude(),
                camera.getTilt());
        double azimuth = camera.getHeading() * (Math.PI / 180);
        double tilt = camera.getTilt() * (Math.PI / 180);

        int altitudeMode = EnumBridge
                .getUgcValue(camera.getAltitudeMode());

        double height = camera.getAltitude();

        SceneNative.jni_SetFirstPersonCameraValue(getHandle(),
                longitude, latitude, altitude, altitudeMode, azimuth,
                tilt, height);
    }

    public void pan(double deltaLeft, double deltaRight) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "Pan(double offsetLongitude, double offsetLatitude)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // The two offsets are forwarded unchanged.
        SceneNative.jni_Pan(getHandle(), deltaLeft, deltaRight);
    }

    /**
     * 重置场景
     */
    public void sceneReset() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "sceneReset()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Posts the reset and returns at once. setWorkspace relies on sceneReady being set only
        // after jni_Reset and clearLayerCaches have both run on the render thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SceneNative.jni_Reset(getHandle());
                clearLayerCaches();
                sceneReady = true;
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * @return 返回当前是否是通过双指缩放获取的俯仰角
     */
    public boolean isZoomFlyPitching() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "isZoomFlyPitching()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        return SceneNative.jni_IsZoomFlyPitching(getHandle());
    }

    /**
     * 双手缩放时，是否允许修改视点高度角
     *
     * @param zoomFlyPitching
     */
    public void setZoomFlyPitching(boolean zoomFlyPitching) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setZoomFlyPitching()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        SceneNative.jni_SetZoomFlyPitching(getHandle(), zoomFlyPitching);
    }


    /**
     * @return 获取多视口显示模式
     */
    public MultiViewportMode getMultiViewportMode() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getMultiViewportMode()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The native int is mapped back to the Java enum through EnumBridge.
        int mode = SceneNative.jni_GetMultiViewportMode(getHandle());
        return (MultiViewportMode) EnumBridge
                .parse(MultiViewportMode.class, mode);
    }

    /**
     * 设置多视口显示模式
     */
    public void setMultiViewportMode(final MultiViewportMode multiViewportMode) {
        if (getHandle() == 0L) {
            throw new IllegalStateException(
                    LocalizedMessages
                            .lookupMessage(
                                    "setMultiViewportMode(multiViewportMode))",
                                    "Handle_ObjectHasBeenDisposed",
                                    "realspace_resources"));
        }

        // Applied asynchronously on the render thread. Reading getMultiViewportMode right after
        // this call may still return the previous mode.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                SceneNative.jni_SetMultiViewportMode(getHandle(),
                        multiViewportMode.value());
            }
        };

        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * @return 获得三维球对象
     */
    public GlobalImage getGlobalImage() {
        if (getHandle() == 0L) {
            String message = LocalizedMessages.lookupMessage(
                    "GlobalImage getGlobalImage()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        // One GlobalImage per scene, created on first request and reused.
        if (globalImage == null) {
            globalImage = new GlobalImage(this);
        }

        return globalImage;
    }

    /**
     * 是否显示地球大气效果：true 显示地球大气效果;false 不显示地球大气效果
     */
    public boolean getAtmosphereVisible() {
        // handle验证
        if (getHandle() == 0L) {
            String message = LocalizedMessages.lookupMessage(
                    "getAtmosphereVisible()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        return SceneNative.jni_GetAtmosphereVisible(getHandle());
    }

    /**
     * @param atmosphereVisible true 显示地球大气效果 false 不显示地球大气效果
     */
    public void setAtmosphereVisible(boolean atmosphereVisible) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    " setAtmosphereVisible(boolean atmosphereVisible)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }

        SceneNative.jni_SetAtmosphereVisible(getHandle(), atmosphereVisible);
    }

    /**
     * @param createSkirt 是否显示地形边缘裙边
     */
    public void setCreateSkirt(final boolean createSkirt) {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    " setCreateSkirt(boolean createSkirt)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        // Posted to the render thread, unlike the synchronous atmosphere setter. The matching
        // getter reads the native value directly, so it may lag until the runnable has run.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                SceneNative.jni_SetCreateSkirt(getHandle(), createSkirt);
            }
        };

        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     *
     * @return 是否显示地形边缘裙边
     */
    public boolean getCreateSkirt() {
        // handle验证
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getCreateSkirt()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        return SceneNative.jni_GetCreateSkirt(getHandle());
    }

    /**
     * Compares in whole minutes, truncating the remainder. Example: 31 min 59 s gives 31, which is
     * true; 30 min 59 s gives 30, which is false. If t2 is later than t1 the difference is
     * negative, giving false.
     */
    private static boolean differentByMinute(Date t1, Date t2) {

        long l = (t1.getTime() - t2.getTime()) / (60 * 1000);
        if ((int) l > 30) {
            return true;
        }
        return false;
    }
}
