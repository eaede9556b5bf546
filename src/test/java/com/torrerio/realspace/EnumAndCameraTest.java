/*
 * Plain JUnit tests of three things: EnumBridge lookups by value and by the separate ugc value,
 * the range checks in Camera's setters, and the round trip between camera altitude and view
 * distance at a given tilt.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EnumAndCameraTest {

    @Test
    public void parseFindsTheConstantByValueAndRejectsAnUnknownOne() {
        assertSame(Action3D.MEASUREAREA3D, EnumBridge.parse(Action3D.class, 32));
        assertSame(Layer3DType.OSGBFILE, EnumBridge.parseUgcValue(Layer3DType.class, 15));
        assertEquals(109, EnumBridge.getUgcValue(Action3D.CREATEPOLYGON3D));
        // Values with no matching constant, such as 2 for Action3D or 7 as a FlyStatus ugc value,
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EnumBridge.parse(Action3D.class, 2));
        assertThrows(IllegalArgumentException.class, () -> EnumBridge.parseUgcValue(FlyStatus.class, 7));
    }

    @Test
    public void cameraSettersCheckTheirRanges() {
        Camera camera = new Camera();
        // The bounds themselves are accepted: heading 360, latitude -90, longitude 180 and tilt
        // -180.
        camera.setHeading(360);
        camera.setLatitude(-90);
        camera.setLongitude(180);
        camera.setTilt(-180);
        // Half a degree past any bound throws IllegalStateException rather than
        // IllegalArgumentException, as does a null altitude mode.
        assertThrows(IllegalStateException.class, () -> camera.setHeading(-0.5));
        assertThrows(IllegalStateException.class, () -> camera.setLatitude(90.5));
        assertThrows(IllegalStateException.class, () -> camera.setLongitude(-180.5));
        assertThrows(IllegalStateException.class, () -> camera.setTilt(180.5));
        assertThrows(IllegalStateException.class, () -> camera.setAltitudeMode(null));
    }

    @Test
    public void distanceAndAltitudeConvertBackAndForth() {
        assertEquals(5000, Camera.computeDistance(5000, 0), 1e-6);
        // At tilt -60, computeAltitude must undo computeDistance to within 1e-6.
        double distance = Camera.computeDistance(1200, -60);
        assertEquals(1200, Camera.computeAltitude(distance, -60), 1e-6);
    }
}
