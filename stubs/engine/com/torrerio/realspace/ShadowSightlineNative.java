package com.torrerio.realspace;

import com.torrerio.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's sight line analysis (SightlineNative): a viewer and targets;
 * a build succeeds when there is a viewer and at least one target.
 */
@Implements(value = SightlineNative.class, isInAndroidSdk = false)
public class ShadowSightlineNative {

    static class SightlineData extends Engine.Obj {
        double[] viewer;
        final List<double[]> targets = new ArrayList<double[]>();
        boolean built;
    }

    private static SightlineData sightline(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return Engine.put(new SightlineData());
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static int jni_GetPointCount(long handle) {
        return sightline(handle).targets.size();
    }

    @Implementation
    protected static void jni_GetViewerPosition(long handle, double[] position) {
        double[] viewer = sightline(handle).viewer;
        if (viewer != null) {
            System.arraycopy(viewer, 0, position, 0, 3);
        }
    }

    @Implementation
    protected static void jni_SetViewerPosition(long handle, double x, double y, double z) {
        sightline(handle).viewer = new double[]{x, y, z};
    }

    @Implementation
    protected static int jni_AddTargetPoint(long handle, double x, double y, double z) {
        List<double[]> targets = sightline(handle).targets;
        targets.add(new double[]{x, y, z});
        return targets.size() - 1;
    }

    @Implementation
    protected static void jni_GetTargetPoint(long handle, int index, double[] point) {
        System.arraycopy(sightline(handle).targets.get(index), 0, point, 0, 3);
    }

    @Implementation
    protected static void jni_setTargetPoint(long handle, int index, double x, double y, double z) {
        sightline(handle).targets.set(index, new double[]{x, y, z});
    }

    @Implementation
    protected static boolean jni_RemoveTargetPoint(long handle, int index) {
        List<double[]> targets = sightline(handle).targets;
        if (index < 0 || index >= targets.size()) {
            return false;
        }
        targets.remove(index);
        return true;
    }

    @Implementation
    protected static void jni_RemoveAllTargetPoints(long handle) {
        sightline(handle).targets.clear();
    }

    @Implementation
    protected static boolean jni_Build(long handle, long sceneHandle) {
        SightlineData sightline = sightline(handle);
        sightline.built = sightline.viewer != null && !sightline.targets.isEmpty();
        return sightline.built;
    }

    @Implementation
    protected static void jni_ClearResult(long handle, long sceneHandle) {
        sightline(handle).built = false;
    }
}
