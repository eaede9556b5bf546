package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.LayerData;
import com.torrerio.engine.Engine.SelectionData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's layer (Layer3DNative): the layer's stored properties.
 */
@Implements(value = Layer3DNative.class, isInAndroidSdk = false)
public class ShadowLayer3DNative {

    static LayerData layer(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static String jni_GetName(long handle) {
        return layer(handle).name;
    }

    @Implementation
    protected static void jni_SetName(long handle, String name) {
        layer(handle).name = name == null ? "" : name;
    }

    @Implementation
    protected static String jni_GetCaption(long handle) {
        return layer(handle).caption;
    }

    @Implementation
    protected static int jni_GetType(long handle) {
        return layer(handle).type;
    }

    @Implementation
    protected static String jni_GetDataName(long handle) {
        return layer(handle).dataName;
    }

    @Implementation
    protected static long jni_GetSelection(long handle) {
        LayerData layer = layer(handle);
        if (layer.selection == null) {
            layer.selection = new SelectionData();
            Engine.put(layer.selection);
        }
        return layer.selection.handle;
    }

    /** Only a KML layer has features. */
    @Implementation
    protected static long jni_GetFeatures(long handle) {
        LayerData layer = layer(handle);
        if (layer.type == Layer3DType.KML.value() && layer.features == null) {
            layer.features = new Engine.Obj();
            Engine.put(layer.features);
        }
        return layer.features == null ? 0 : layer.features.handle;
    }

    @Implementation
    protected static boolean jni_GetSelectable(long handle) {
        return layer(handle).selectable;
    }

    @Implementation
    protected static void jni_SetSelectable(long handle, boolean value) {
        layer(handle).selectable = value;
    }

    @Implementation
    protected static boolean jni_GetVisible(long handle) {
        return layer(handle).visible;
    }

    @Implementation
    protected static void jni_SetVisible(long handle, boolean value) {
        layer(handle).visible = value;
    }

    @Implementation
    protected static boolean jni_GetReleaseWhenInvisible(long handle) {
        return layer(handle).releaseWhenInvisible;
    }

    @Implementation
    protected static void jni_SetReleaseWhenInvisible(long handle, boolean value) {
        layer(handle).releaseWhenInvisible = value;
    }

    /** Left, top, right, bottom, the order Layer3D.getBounds reads. */
    @Implementation
    protected static void jni_GetBounds(long handle, double[] ret) {
        double[] b = layer(handle).bounds;
        ret[0] = b[0];
        ret[1] = b[3];
        ret[2] = b[2];
        ret[3] = b[1];
    }

    @Implementation
    protected static void jni_SetVisibleInViewport(long handle, int index, boolean visible) {
        layer(handle).viewports.put(index, visible);
    }

    @Implementation
    protected static boolean jni_GetVisibleInViewport(long handle, int index) {
        Boolean visible = layer(handle).viewports.get(index);
        return visible == null ? layer(handle).visible : visible;
    }
}
