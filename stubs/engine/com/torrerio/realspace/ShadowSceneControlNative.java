package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.GeometryData;
import com.torrerio.engine.Engine.SceneData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's scene control (SceneControlNative): one control at a time,
 * its scene, viewport, action, touches and the measuring they do. It renders nothing; a frame
 * is counted.
 */
@Implements(value = SceneControlNative.class, isInAndroidSdk = false)
public class ShadowSceneControlNative {

    static class ControlData extends Engine.Obj {
        SceneControl control;
        SceneData scene = new SceneData();
        int width;
        int height;
        int action = Action3D.PAN3D.value();
        boolean statusBarVisible = true;
        boolean navigationVisible = true;
        int lastX, lastY, downX, downY;
        boolean moved;
        double fingerDistance;
        GeometryData tracked = new GeometryData();
        long frames;
    }

    static volatile ControlData current;
    private static final Map<String, SceneData> savedWindows = new HashMap<String, SceneData>();

    static ControlData control(long handle) {
        return Engine.get(handle);
    }

    /** Degrees per pixel at the scene's view distance, over the control's viewport height. */
    static double degreesPerPixel(ControlData c, SceneData scene) {
        return scene.camera[2] / c.height / Engine.METRES_PER_DEGREE;
    }

    /** Longitude and latitude (degrees) under a pixel. */
    static double[] pixelToGlobe(ControlData c, SceneData scene, double x, double y) {
        double d = degreesPerPixel(c, scene);
        return new double[]{Math.toDegrees(scene.camera[0]) + (x - c.width / 2.0) * d,
                Math.toDegrees(scene.camera[1]) - (y - c.height / 2.0) * d, 0};
    }

    static double[] globeToPixel(ControlData c, SceneData scene, double lon, double lat) {
        double d = degreesPerPixel(c, scene);
        return new double[]{Math.rint(c.width / 2.0 + (lon - Math.toDegrees(scene.camera[0])) / d),
                Math.rint(c.height / 2.0 - (lat - Math.toDegrees(scene.camera[1])) / d)};
    }

    /** Centres the current control's scene on a point, in degrees. */
    public static void centre(double lon, double lat) {
        current.scene.camera[0] = Math.toRadians(lon);
        current.scene.camera[1] = Math.toRadians(lat);
    }

    private static boolean tracks(int action) {
        return action == Action3D.MEASUREDISTANCE3D.value() || action == Action3D.MEASUREAREA3D.value()
                || (action >= Action3D.CREATEPOINT3D.value() && action <= Action3D.CREATEPOLYGON3D.value());
    }

    private static boolean measuresArea(int action) {
        return action == Action3D.MEASUREAREA3D.value() || action == Action3D.CREATEPOLYGON3D.value();
    }

    @Implementation
    protected static void jni_RenderFrame() {
        if (current != null) {
            current.frames++;
        }
    }

    @Implementation
    protected static void jni_OnSize(int w, int h) {
        current.width = w;
        current.height = h;
    }

    @Implementation
    protected static long jni_New(SceneControl control) {
        ControlData c = new ControlData();
        c.control = control;
        Engine.put(c);
        current = c;
        return c.handle;
    }

    @Implementation
    protected static long jni_GetScene(long handle) {
        return control(handle).scene.handle;
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        if (current == Engine.get(handle)) {
            current = null;
        }
        Engine.remove(handle);
    }

    @Implementation
    protected static int jni_GetAction(long handle) {
        return control(handle).action;
    }

    /** Leaving a measure or create action that took points reports its totals. */
    @Implementation
    protected static void jni_SetAction(long handle, int actionValue) {
        ControlData c = control(handle);
        if (actionValue != c.action && tracks(c.action) && !c.tracked.points.isEmpty()) {
            GeometryData geometry = c.tracked;
            double height = 0;
            for (double[] point : geometry.points) {
                height = Math.max(height, Math.abs(point[2] - geometry.points.get(0)[2]));
            }
            double area = measuresArea(c.action) ? Engine.area(geometry.points) : 0;
            c.tracked = new GeometryData();
            SceneControl.trackedCallBack(c.control, Engine.put(geometry), Engine.length(geometry.points), height, area);
        }
        c.action = actionValue;
    }

    @Implementation
    protected static String jni_SaveWindow(long handle) {
        String name = "window-" + handle;
        savedWindows.put(name, control(handle).scene);
        return name;
    }

    @Implementation
    protected static void jni_ResetWindow(String windowName) {
        SceneData scene = savedWindows.remove(windowName);
        if (scene != null) {
            current.scene = scene;
        }
    }

    @Implementation
    protected static void jni_SetIsStatusBarVisible(long handle, boolean visible) {
        control(handle).statusBarVisible = visible;
    }

    @Implementation
    protected static boolean jni_GetIsStatusBarVisible(long handle) {
        return control(handle).statusBarVisible;
    }

    @Implementation
    protected static void jni_SetNavigationControlVisible(long handle, boolean visible) {
        control(handle).navigationVisible = visible;
    }

    @Implementation
    protected static boolean jni_IsNavigationControlVisible(long handle) {
        return control(handle).navigationVisible;
    }

    @Implementation
    protected static void jni_OnOneFingerTouchDown(int x, int y) {
        ControlData c = current;
        c.downX = c.lastX = x;
        c.downY = c.lastY = y;
        c.moved = false;
    }

    /** With PAN3D the point under the finger follows it. */
    @Implementation
    protected static void jni_OnOneFingerTouchMove(int x, int y) {
        ControlData c = current;
        if (c.action == Action3D.PAN3D.value()) {
            double d = Math.toRadians(degreesPerPixel(c, c.scene));
            c.scene.camera[0] -= (x - c.lastX) * d;
            c.scene.camera[1] += (y - c.lastY) * d;
        }
        c.moved |= Math.abs(x - c.downX) + Math.abs(y - c.downY) > 3;
        c.lastX = x;
        c.lastY = y;
    }

    /** A tap under a measure or create action adds the point under it. */
    @Implementation
    protected static void jni_OnOneFingerTouchUp(int x, int y) {
        ControlData c = current;
        if (c.moved || !tracks(c.action)) {
            return;
        }
        double[] point = pixelToGlobe(c, c.scene, x, y);
        java.util.List<double[]> points = c.tracked.points;
        double areaBefore = measuresArea(c.action) ? Engine.area(points) : 0;
        points.add(point);
        double currentLength = 0;
        double currentAngle = 0;
        if (points.size() > 1) {
            double[] last = points.get(points.size() - 2);
            currentLength = Engine.haversine(last[0], last[1], point[0], point[1]);
            currentAngle = Engine.bearing(last[0], last[1], point[0], point[1]);
        }
        double area = measuresArea(c.action) ? Engine.area(points) : 0;
        SceneControl.trackingCallBack(c.control, point[0], point[1], point[2], Engine.length(points),
                currentLength, currentAngle, area - areaBefore, area, c.tracked.copy().handle);
    }

    @Implementation
    protected static void jni_OnTwoFingerTouchDown(int x0, int y0, int x1, int y1) {
        current.fingerDistance = Math.hypot(x1 - x0, y1 - y0);
    }

    /** Fingers moving apart bring the camera closer, by the ratio of their distances. */
    @Implementation
    protected static void jni_OnTwoFingerTouchMove(int x0, int y0, int x1, int y1) {
        ControlData c = current;
        double distance = Math.hypot(x1 - x0, y1 - y0);
        if (c.fingerDistance > 0 && distance > 0) {
            c.scene.camera[2] *= c.fingerDistance / distance;
        }
        c.fingerDistance = distance;
    }

    @Implementation
    protected static void jni_OnTwoFingerTouchUp(int x0, int y0, int x1, int y1) {
        current.fingerDistance = 0;
    }
}
