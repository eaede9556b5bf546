/*
 * Keeps only the coordinates, as a one-point geometry.
 */
package com.torrerio.data;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's point geometry (GeoPoint3DNative).
 */
@Implements(value = GeoPoint3DNative.class, isInAndroidSdk = false)
public class ShadowGeoPoint3DNative {

    @Implementation
    protected static long jni_New(double x, double y, double z) {
        Engine.GeometryData geometry = new Engine.GeometryData();
        geometry.points.add(new double[]{x, y, z});
        return Engine.put(geometry);
    }
}
