/*
 * Tests the scene and its control against the stub engine on an 800 × 600 surface. The areas
 * covered are touch gestures moving the camera, measurement tracking events, camera setters read
 * back in degrees and metres, fly and fit operations, pixel–globe conversion, display settings,
 * bitmap output and refusal after disposal. Each test gets a fresh host whose surface is already
 * created. Where a test drains before reading back, it waits for the render thread to run what was
 * posted to it.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.Point3D;
import com.torrerio.data.Rectangle2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SceneViewTest {
    /**
     * Metres per degree along the equator of a sphere of radius 6378137 m, about 111319.49; the
     * same value as the engine stub's METRES_PER_DEGREE.
     */
    static final double M_PER_DEG = 6378137.0 * Math.PI / 180;
    SceneHost host;
    Scene scene;

    @Before
    public void setUp() {
        host = new SceneHost().createSurface(800, 600);
        scene = host.scene();
    }

    /**
     * Builds a finger event from x, y pairs. Pointer ids follow pair order, and a trailing odd
     * value is dropped by the integer halving.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void tap(int x, int y) {
        host.control.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        host.control.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        // Draining makes the render thread run what the touches posted before the caller reads the
        // camera.
        SceneHost.drain();
    }

    @Test
    public void oneFingerPansTwoFingersZoomAndTheListenersSeeTheTouches() {
        final List<Integer> seen = new ArrayList<Integer>();
        final boolean[] detected = {false};
        final Thread caller = Thread.currentThread();
        // Records each action the listener sees, or -1 when it is called off the test thread, so a
        // call on the wrong thread fails the list comparison below.
        host.control.setOnTouchListener((v, e) -> seen.add(Thread.currentThread() == caller ? e.getActionMasked() : -1));
        host.control.setGestureDetector(new GestureDetector(host.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return detected[0] = true;
            }
        }));
        double lon = scene.getCamera().getLongitude();
        // The camera starts 2.0e7 m out. Over 600 pixels that is about 33333 m, or about 0.29944
        // degrees, per pixel.
        double degreesPerPixel = 2.0e7 / 600 / M_PER_DEG;
        host.control.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 300));
        host.control.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 300));
        host.control.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, 300));
        SceneHost.drain();
        // Dragging 100 pixels to the left is expected to move the longitude east by 100 × 0.29944,
        // about 29.94 degrees.
        assertEquals(lon + 100 * degreesPerPixel, scene.getCamera().getLongitude(), 1e-6);
        // The move is not expected at the touch listener; only down and up are.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
        assertTrue(detected[0]);

        double altitude = scene.getCamera().getAltitude();
        // A second pointer at index 1 goes down 100 pixels from the first. Moving the two to 200
        // pixels apart doubles their spread, so the altitude is expected to halve.
        host.control.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                350, 300, 450, 300));
        SceneHost.drain();
        host.control.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 300, 500, 300));
        // Main-looper work due within the next three seconds runs before the render thread is
        // drained and the altitude is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SceneHost.drain();
        assertEquals(altitude / 2, scene.getCamera().getAltitude(), 1e-3);
    }

    @Test
    public void tapsUnderAMeasureActionReportLengthsAndAreaInTheirFields() {
        // At 6000 m over 600 pixels each pixel spans 10 m, so each 100-pixel step between taps is
        // 1000 m.
        scene.setCamera(new Camera(116, 40, 6000));
        final List<Tracking3DEvent> tracking = new ArrayList<Tracking3DEvent>();
        final List<Tracked3DEvent> tracked = new ArrayList<Tracked3DEvent>();
        host.control.addTrackingListener(tracking::add);
        // Only the first tracking listener is expected to get events; this one fails the test if
        // it is ever called.
        host.control.addTrackingListener(e -> fail());
        host.control.addTrackedListener(tracked::add);
        host.control.setAction(Action3D.MEASUREAREA3D);
        assertSame(Action3D.MEASUREAREA3D, host.control.getAction());
        tap(400, 300);
        tap(500, 300);
        tap(400, 200);
        // A 100-pixel step east covers 1000 m × cos 40°, about 766.0 m, and north is 1000 m. The
        // last event is therefore expected to show a current length near 1259.7 m, a total near
        // 2025.7 m and an area near 383022 m², within 1%.
        double east = 100 * 6000 / 600.0 * Math.cos(Math.toRadians(40));
        double north = 100 * 6000 / 600.0;
        assertEquals(3, tracking.size());
        Tracking3DEvent last = tracking.get(2);
        assertEquals(116, last.getX(), 1e-9);
        // The third tap, 100 pixels above the centre, is expected at latitude 40 + 1000 /
        // 111319.49, about 40.00898.
        assertEquals(40 + north / M_PER_DEG, last.getY(), 1e-9);
        assertEquals(Math.hypot(east, north), last.getCurrentLength(), 2);
        assertEquals(east + Math.hypot(east, north), last.getTotalLength(), 2);
        assertEquals(east * north / 2, last.getTotalArea(), east * north / 200);
        assertNotNull(last.getGeometry());

        // Leaving the measuring action is expected to close the measurement into exactly one
        // tracked event with the same totals.
        host.control.setAction(Action3D.PAN3D);
        assertEquals(1, tracked.size());
        assertEquals(east + Math.hypot(east, north), tracked.get(0).getLength(), 2);
        assertEquals(east * north / 2, tracked.get(0).getArea(), east * north / 200);
        assertEquals(0, tracked.get(0).getHeight(), 0);
    }

    static void fail() {
        throw new AssertionError("a second tracking listener was called");
    }

    @Test
    public void statusBarAndNavigationControlSetBeforeInitApplyAfterIt() {
        SceneHost second = new SceneHost();
        // These are set before the surface exists and must still hold once createSurface has made
        // the control.
        second.control.setStatusBarVisible(false);
        second.control.setNavigationControlVisible(false);
        second.createSurface(800, 600);
        assertFalse(second.control.isStatusBarVisible());
        assertFalse(second.control.isNavigationControlVisible());
        second.control.setStatusBarVisible(true);
        second.control.setNavigationControlVisible(true);
        SceneHost.drain();
        assertTrue(second.control.isStatusBarVisible());
        assertTrue(second.control.isNavigationControlVisible());
    }

    @Test
    public void aCameraSetIsReadBackInDegreesAndMetres() {
        // Camera takes longitude, latitude, altitude, altitude mode, heading and tilt, and all are
        // expected back unchanged in degrees and metres.
        scene.setCamera(new Camera(116.5, 39.5, 1500, AltitudeMode.ABSOLUTE, 90, -30));
        Camera camera = scene.getCamera();
        assertEquals(116.5, camera.getLongitude(), 1e-9);
        assertEquals(39.5, camera.getLatitude(), 1e-9);
        assertEquals(1500, camera.getAltitude(), 1e-6);
        assertEquals(90, camera.getHeading(), 1e-9);
        assertEquals(-30, camera.getTilt(), 1e-9);

        scene.setFirstPersonCamera(new Camera(10, 20, 35, AltitudeMode.ABSOLUTE, 45, -10));
        Camera firstPerson = scene.getFirstPersonCamera();
        assertEquals(35, firstPerson.getAltitude(), 1e-9);
        assertEquals(10, firstPerson.getLongitude(), 1e-9);
        assertSame(AltitudeMode.ABSOLUTE, firstPerson.getAltitudeMode());
        // Setting the first-person camera is expected to carry its 35 m altitude over to the main
        // camera.
        assertEquals(35, scene.getCamera().getAltitude(), 1e-6);

        // setPitch takes radians, while getTilt reports degrees.
        scene.setPitch(Math.toRadians(-20));
        assertEquals(-20, scene.getCamera().getTilt(), 1e-9);
        scene.setRollEye(0.1);
        scene.stopCameraInteria();
        scene.setZoomFlyPitching(false);
        assertFalse(scene.isZoomFlyPitching());
        assertThrows(NullPointerException.class, () -> scene.setCamera(null));
    }

    @Test
    public void theCameraEndsWhereItIsSentTo() {
        scene.flyToPoint(new Point3D(100, 30, 8000));
        assertCentre(100, 30, 8000);
        scene.flyToPoint(new Point3D(101, 31, 9000), 500);
        assertCentre(101, 31, 9000);
        scene.flyToCamera(new Camera(102, 32, 7000), 0, true);
        assertCentre(102, 32, 7000);
        scene.flyToCamera(new Camera(103, 33, 6000), 0, 500);
        assertCentre(103, 33, 6000);
        scene.flyCircle(new GeoPoint3D(104, 34, 0), 1);
        // flyCircle is expected to keep the 6000 m altitude set just before.
        assertCentre(104, 34, 6000);
        scene.ensureVisible(new Rectangle2D(10, 20, 12, 21));
        // The 2 × 1 degree rectangle centres at 11, 20.5. The expected altitude is 0.75 × its
        // 2-degree width, that is 1.5 degrees in metres.
        assertCentre(11, 20.5, 1.5 * M_PER_DEG);
        // The fit maps the 2 degrees of width onto all 800 pixels, 400 per degree. The 1 degree of
        // height then takes 400 of the 600 rows, leaving 100 above and 100 below.
        assertEquals(new Point(0, 500), scene.globeToPixel(new Point3D(10, 20, 0)));
        assertEquals(new Point(800, 100), scene.globeToPixel(new Point3D(12, 21, 0)));
        // pan moves the centre by whole degrees: 11 + 1 and 20.5 − 2.
        scene.pan(1, -2);
        assertCentre(12, 18.5, 1.5 * M_PER_DEG);
        scene.zoom(4);
        scene.refresh();
        assertCentre(12, 18.5, 1.5 * M_PER_DEG / 4);
        // A new layer keeps the stub's whole-world bounds of 360 × 180 degrees. Fitting it gives
        // the centre 0, 0 and an altitude of 0.75 × 360 = 270 degrees in metres, the same as
        // viewEntire.
        Layer3D layer = scene.getLayers().add("http://tiles.example/img", Layer3DType.IMAGEFILE, "img", false);
        scene.ensureVisible(layer);
        assertCentre(0, 0, 270 * M_PER_DEG);
        scene.viewEntire();
        assertCentre(0, 0, 270 * M_PER_DEG);
        // A null layer is expected to fail with IndexOutOfBoundsException rather than
        // NullPointerException.
        assertThrows(IndexOutOfBoundsException.class, () -> scene.ensureVisible((Layer3D) null));
    }

    void assertCentre(double lon, double lat, double altitude) {
        Camera camera = scene.getCamera();
        assertEquals(lon, camera.getLongitude(), 1e-6);
        assertEquals(lat, camera.getLatitude(), 1e-6);
        assertEquals(altitude, camera.getAltitude(), 1e-3);
    }

    @Test
    public void aPointConvertedToTheGlobeAndBackReturns() throws Exception {
        scene.setCamera(new Camera(116, 40, 3000));
        // The viewport's centre pixel is expected to fall on the camera's own position.
        Point3D centre = scene.pixelToGlobe(new Point(400, 300));
        assertEquals(116, centre.getX(), 1e-9);
        assertEquals(40, centre.getY(), 1e-9);
        Point3D globe = scene.pixelToGlobe(new Point(123, 456), PixelToGlobeMode.TERRAIN);
        Point back = scene.globeToPixel(globe);
        assertEquals(123, back.x);
        assertEquals(456, back.y);
        Point3D other = scene.pixelToGlobe(new Point(700, 50));
        assertEquals(700, scene.globeToPixel(other).x);
        Scene unviewed = new Scene();
        // A scene never bound to a view is expected to give NaN. inTime runs the call on another
        // thread and fails the test after ten seconds if it never returns.
        assertTrue(Double.isNaN(SceneHost.inTime(() -> unviewed.pixelToGlobe(new Point(1, 1), PixelToGlobeMode.TERRAIN)).getX()));
    }

    @Test
    public void displaySettingsAreReadBack() {
        scene.setAtmosphereVisible(false);
        assertFalse(scene.getAtmosphereVisible());
        scene.getGlobalImage().setTransparency(40);
        assertEquals(40, scene.getGlobalImage().getTransparency());
        // Transparency accepts 0 to 100; 101 and -1 are rejected and leave 40 in place.
        assertThrows(IllegalArgumentException.class, () -> scene.getGlobalImage().setTransparency(101));
        assertThrows(IllegalArgumentException.class, () -> scene.getGlobalImage().setTransparency(-1));
        assertEquals(40, scene.getGlobalImage().getTransparency());
        scene.setMultiViewportMode(MultiViewportMode.RealspaceMultiViewportModeQuad);
        scene.setCreateSkirt(false);
        // The test drains before reading these two back, unlike the settings above, which are read
        // at once.
        SceneHost.drain();
        assertSame(MultiViewportMode.RealspaceMultiViewportModeQuad, scene.getMultiViewportMode());
        assertFalse(scene.getCreateSkirt());
    }

    @Test
    public void theSceneIsOutputToABitmapOfTheViewportsSize() {
        Bitmap bitmap = scene.outputSceneToBitmap();
        assertEquals(800, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
        // The pixel at 10, 10 is expected to hold the fill colour rgb(135, 206, 235).
        assertEquals(Color.rgb(135, 206, 235), bitmap.getPixel(10, 10));
        // A scene without a viewport cannot be output and is expected to throw.
        assertThrows(UnsupportedOperationException.class, () -> new Scene().outputSceneToBitmap());
    }

    @Test
    public void aDisposedControlRefusesItsScene() {
        host.destroySurface();
        // Once its surface is destroyed, the control refuses its scene and action, and the scene
        // held from setUp gives a null url.
        assertThrows(IllegalStateException.class, () -> host.control.getScene());
        assertThrows(IllegalStateException.class, () -> host.control.getAction());
        assertNull(scene.getUrl());
    }
}
