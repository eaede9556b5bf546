package com.torrerio.realspace;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.GeometryData;
import com.torrerio.engine.Engine.LayerData;
import com.torrerio.engine.Engine.SceneData;
import com.torrerio.realspace.ShadowSceneControlNative.ControlData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native engine's scene (SceneNative): camera, pixel/globe mapping over the
 * control's viewport, moving the view, display settings, and scenes read from XML or from a
 * scene service. It renders nothing: a bitmap is filled with one colour from the scene's state.
 */
@Implements(value = SceneNative.class, isInAndroidSdk = false)
public class ShadowSceneNative {

    static SceneData scene(long handle) {
        return Engine.get(handle);
    }

    /** Centres the camera on the box, from a distance at which it fits the viewport's width and height. */
    private static void fit(SceneData s, double left, double bottom, double right, double top) {
        s.camera[0] = Math.toRadians((left + right) / 2);
        s.camera[1] = Math.toRadians((bottom + top) / 2);
        ControlData c = ShadowSceneControlNative.current;
        double aspect = c != null && c.scene == s && c.width > 0 ? (double) c.height / c.width : 1;
        double extent = Math.max((right - left) * aspect, top - bottom);
        if (extent > 0) {
            s.camera[2] = extent * Engine.METRES_PER_DEGREE;
        }
        flown(s);
    }

    private static void flown(SceneData s) {
        if (s.wrapper != null) {
            Scene.flownCallBack((Scene) s.wrapper);
        }
    }

    private static void setCamera(SceneData s, double lon, double lat, double distance, int mode,
                                  double heading, double tilt) {
        s.camera[0] = lon;
        s.camera[1] = lat;
        s.camera[2] = distance;
        s.camera[3] = mode;
        s.camera[4] = heading;
        s.camera[5] = tilt;
        s.height = Camera.computeAltitude(distance, Math.toDegrees(tilt));
    }

    @Implementation
    protected static long jni_New(String url) {
        return new SceneData().handle;
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static void jni_NewSelfEventHandle(long controlHandle, Scene scene) {
        ShadowSceneControlNative.control(controlHandle).scene.wrapper = scene;
    }

    @Implementation
    protected static long jni_GetCamera(long handle, double[] camera) {
        System.arraycopy(scene(handle).camera, 0, camera, 0, 6);
        return 1;
    }

    @Implementation
    protected static void jni_SetCameraValue(long handle, double longitude, double latitude, double distance,
                                             double heading, double tilt) {
        SceneData s = scene(handle);
        setCamera(s, longitude, latitude, distance, (int) s.camera[3], heading, tilt);
    }

    @Implementation
    protected static long jni_GetFirstPersonCamera(long handle, double[] camera) {
        SceneData s = scene(handle);
        System.arraycopy(s.camera, 0, camera, 0, 6);
        camera[2] = s.height;
        return 1;
    }

    @Implementation
    protected static void jni_SetFirstPersonCameraValue(long handle, double longitude, double latitude,
                                                        double distance, int altitudeMode, double heading,
                                                        double tilt, double height) {
        SceneData s = scene(handle);
        setCamera(s, longitude, latitude, distance, altitudeMode, heading, tilt);
        s.height = height;
    }

    @Implementation
    protected static void jni_SetPitch(long handle, double pitch) {
        scene(handle).camera[5] = pitch;
    }

    @Implementation
    protected static void jni_SetRollEye(long handle, double rollEye) {
        scene(handle).roll = rollEye;
    }

    @Implementation
    protected static void jni_PixelToScene(long handle, long controlHandle, double[] point2D, double[] point3D) {
        double[] p = ShadowSceneControlNative.pixelToGlobe(ShadowSceneControlNative.control(controlHandle),
                scene(handle), point2D[0], point2D[1]);
        point3D[0] = Math.toRadians(p[0]);
        point3D[1] = Math.toRadians(p[1]);
        point3D[2] = p[2];
    }

    @Implementation
    protected static void jni_PixelToWorld(long handle, long controlHandle, double[] point2D, int mode,
                                           double[] point3D) {
        jni_PixelToScene(handle, controlHandle, point2D, point3D);
    }

    /** The point comes in degrees. */
    @Implementation
    protected static void jni_SceneToPixel(long handle, long controlHandle, double[] point3D, double[] point2D) {
        double[] p = ShadowSceneControlNative.globeToPixel(ShadowSceneControlNative.control(controlHandle),
                scene(handle), point3D[0], point3D[1]);
        point2D[0] = p[0];
        point2D[1] = p[1];
    }

    /** Moves the centre by the given degrees of longitude and latitude. */
    @Implementation
    protected static void jni_Pan(long handle, double dx, double dy) {
        SceneData s = scene(handle);
        s.camera[0] += Math.toRadians(dx);
        s.camera[1] += Math.toRadians(dy);
    }

    /** Takes the control's handle, as Scene.zoom passes it. */
    @Implementation
    protected static void jni_Zoom(long controlHandle, double ratio) {
        ShadowSceneControlNative.control(controlHandle).scene.camera[2] /= ratio;
    }

    @Implementation
    protected static void jni_ViewEntire(long handle) {
        SceneData s = scene(handle);
        if (s.layers.items.isEmpty()) {
            return;
        }
        double[] all = {180, 90, -180, -90};
        for (LayerData layer : s.layers.items) {
            all[0] = Math.min(all[0], layer.bounds[0]);
            all[1] = Math.min(all[1], layer.bounds[1]);
            all[2] = Math.max(all[2], layer.bounds[2]);
            all[3] = Math.max(all[3], layer.bounds[3]);
        }
        fit(s, all[0], all[1], all[2], all[3]);
    }

    @Implementation
    protected static void jni_EnsureVisible(long handle, double left, double bottom, double right, double top) {
        fit(scene(handle), left, bottom, right, top);
    }

    @Implementation
    protected static void jni_EnsureVisible3(long handle, long layerHandle) {
        double[] b = ShadowLayer3DNative.layer(layerHandle).bounds;
        fit(scene(handle), b[0], b[1], b[2], b[3]);
    }

    /** Centres on the point (degrees); a positive z becomes the view distance. */
    @Implementation
    protected static void jni_FlyToPoint(long handle, double x, double y, double z) {
        SceneData s = scene(handle);
        setCamera(s, Math.toRadians(x), Math.toRadians(y), z > 0 ? z : s.camera[2], (int) s.camera[3],
                s.camera[4], s.camera[5]);
        flown(s);
    }

    @Implementation
    protected static void jni_FlyToPointTime(long handle, double x, double y, double z, int time) {
        jni_FlyToPoint(handle, x, y, z);
    }

    @Implementation
    protected static void jni_FlyToCameraDirect(long handle, double longitude, double latitude, double distance,
                                                int altitudeMode, double heading, double tilt, boolean direct) {
        SceneData s = scene(handle);
        setCamera(s, longitude, latitude, distance, altitudeMode, heading, tilt);
        flown(s);
    }

    @Implementation
    protected static void jni_FlyToBymillisecondsCameraDirect(long handle, double longitude, double latitude,
                                                              double distance, int altitudeMode, double heading,
                                                              double tilt, int time) {
        jni_FlyToCameraDirect(handle, longitude, latitude, distance, altitudeMode, heading, tilt, true);
    }

    /** Ends centred on the geometry, looking at it from the side. */
    @Implementation
    protected static void jni_FlyCircle(long handle, long geometryHandle, double speedRatio) {
        SceneData s = scene(handle);
        GeometryData geometry = Engine.get(geometryHandle);
        double lon = 0;
        double lat = 0;
        for (double[] point : geometry.points) {
            lon += point[0] / geometry.points.size();
            lat += point[1] / geometry.points.size();
        }
        s.camera[0] = Math.toRadians(lon);
        s.camera[1] = Math.toRadians(lat);
        flown(s);
    }

    @Implementation
    protected static void jni_SetWorkspace(long handle, long workspaceHandle) {
        scene(handle).workspace = workspaceHandle;
    }

    @Implementation
    protected static String jni_ToXML(long handle, String path) {
        return Engine.toXml(scene(handle));
    }

    @Implementation
    protected static boolean jni_FromXML(long handle, String xml, String path, long workspaceHandle) {
        return Engine.fromXml(scene(handle), xml);
    }

    @Implementation
    protected static long jni_GetLayers(long handle) {
        return scene(handle).layers.handle;
    }

    @Implementation
    protected static long jni_getTerrainLayers(long handle) {
        return scene(handle).terrainLayers.handle;
    }

    @Implementation
    protected static long jni_GetTrackingLayer(long handle) {
        return scene(handle).tracking.handle;
    }

    @Implementation
    protected static String jni_getName(long handle) {
        return scene(handle).name;
    }

    @Implementation
    protected static void jni_Reset(long handle) {
        scene(handle).reset();
    }

    /** The viewport of the control. */
    @Implementation
    protected static void jni_GetImageBounds(long handle, int[] rect) {
        ControlData c = ShadowSceneControlNative.current;
        rect[0] = c.width;
        rect[1] = c.height;
    }

    /** Sky blue with the atmosphere, black without; the globe's transparency lightens it. */
    @Implementation
    protected static void jni_OutputSceneToBitmap(long handle, Bitmap bitmap) {
        SceneData s = scene(handle);
        int alpha = 255 - s.transparency * 255 / 100;
        bitmap.eraseColor(s.atmosphere ? Color.argb(alpha, 135, 206, 235) : Color.argb(alpha, 0, 0, 0));
    }

    @Implementation
    protected static boolean jni_Open(long handle, String url, String name) {
        return open(handle, url, name, null);
    }

    @Implementation
    protected static boolean jni_Open2(long handle, String url, String name, String theme) {
        return open(handle, url, name, null);
    }

    /** A private scene: the key goes as the session cookie. */
    @Implementation
    protected static boolean jni_Open3(long handle, String url, String name, String key) {
        return open(handle, url, name, key);
    }

    /** Reads url/scenes/name.xml; false when it cannot be read or is no scene. */
    private static boolean open(long handle, String url, String name, String key) {
        String xml = read(url + "/scenes/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20")
                + ".xml", key);
        return xml != null && Engine.fromXml(scene(handle), xml);
    }

    static String read(String address, String key) {
        try {
            URLConnection connection = new URL(address).openConnection();
            if (key != null) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + key);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static void jni_SetAtmosphereVisible(long handle, boolean visible) {
        scene(handle).atmosphere = visible;
    }

    @Implementation
    protected static boolean jni_GetAtmosphereVisible(long handle) {
        return scene(handle).atmosphere;
    }

    @Implementation
    protected static int jni_GetTransparency(long handle) {
        return scene(handle).transparency;
    }

    @Implementation
    protected static void jni_SetTransparency(long handle, int transparency) {
        scene(handle).transparency = transparency;
    }

    @Implementation
    protected static boolean jni_IsZoomFlyPitching(long handle) {
        return scene(handle).zoomFlyPitching;
    }

    @Implementation
    protected static void jni_SetZoomFlyPitching(long handle, boolean pitching) {
        scene(handle).zoomFlyPitching = pitching;
    }

    @Implementation
    protected static void jni_SetMultiViewportMode(long handle, int mode) {
        scene(handle).viewportMode = mode;
    }

    @Implementation
    protected static int jni_GetMultiViewportMode(long handle) {
        return scene(handle).viewportMode;
    }

    @Implementation
    protected static void jni_SetCreateSkirt(long handle, boolean enable) {
        scene(handle).createSkirt = enable;
    }

    @Implementation
    protected static boolean jni_GetCreateSkirt(long handle) {
        return scene(handle).createSkirt;
    }
}
