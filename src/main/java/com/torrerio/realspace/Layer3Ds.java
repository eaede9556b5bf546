/*
 * Keeps a Java list of Layer3D wrappers parallel to the native layer collection of one scene. The
 * constructor wraps each native layer that has a non-zero handle, in index order. The add and
 * remove methods change the native collection first, then update the wrapper list to match.
 * Layer3D consults this list through getLayerList to decide whether it is still live, so a wrapper
 * taken out of the list counts as disposed. clearHandle disposes every wrapper, then the list, the
 * scene link and the handle.
 */
package com.torrerio.realspace;

import android.util.Log;

import com.torrerio.data.ImageFormatType;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;

/**
 * 
 * 功能描述:3D图层集合类*<br/>
 * 使用说明：*<br/>
 * 此类管理三维场景中的所有图层。*<br/>
 * 可以通过该集合(Layer3Ds)用于获取或管理场景中的单个图层。*<br/>
 *
 */
public class Layer3Ds extends InternalHandle {

    /**
     * Owning scene, returned by getScene and dropped by clearHandle.
     */
    private Scene scene;

    /**
     * Wrapper list, shared by reference through getLayerList; get(int) and removeLayerWithIndex
     * use native indexes as positions in it.
     */
    private ArrayList<Layer3D> layers;

    Layer3Ds(long handle, Scene scene) {
        // The handle must be set before getCount, which rejects a zero handle.
        setHandle(handle);
        layers = new ArrayList<Layer3D>();
        this.scene = scene;
        // The native count is read once; layers with a zero native handle are skipped.
        int layerCount = getCount();
        for (int i = 0; i < layerCount; i++) {
            long nativeHandle = Layer3DsNative.jni_GetItemByIndex(getHandle(), i);
            if (nativeHandle != 0) {
                Layer3D layer3d = null;
                int type = Layer3DNative.jni_GetType(nativeHandle);
                Layer3DType layerType = (Layer3DType) EnumBridge.parse(Layer3DType.class,
                        type);
                // Each wrapper's type is read from native so that createInstance can pick its
                // subclass; an unsupported type throws and stops construction.
                layer3d = Layer3D.createInstance(nativeHandle, this, layerType);
                layers.add(layer3d);
            }
        }
    }

    /**
     * 
     * 功能描述:获取图层的数目*<br/>
     */
    public int getCount() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("getCount()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        return Layer3DsNative.jni_GetCount(getHandle());
    }

    /**
     * 
     * 功能描述:获取指定索引位置的图层*<br/>
     * 
     * @param index
     */
    public Layer3D get(int index) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("get(int index)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The bounds come from the native count, while the lookup uses the Java list.
        if (index < 0 || index >= getCount()) {
            String message = LocalizedMessages.lookupMessage("index",
                    "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new IndexOutOfBoundsException(message);
        }

        return layers.get(index);
    }

    /**
     * 
     * 功能描述:获取指定名称的图层，找不到时返回null*<br/>
     * 
     * @param name
     */
    public Layer3D get(String name) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("get(String name)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        Layer3D layer3d = null;
        // Linear scan in list order, so with duplicate names the first match wins; for layers
        // named A, B, B, the one at index 1 is returned. A null name matches nothing, because
        // String.equals(null) is false.
        for (int i = 0; i < layers.size(); i++) {
            Layer3D candidate = layers.get(i);
            String layername = candidate.getName();
            if (layername.equals(name)) {
                layer3d = candidate;
                break;
            }
        }
        return layer3d;
    }

    /**
     * Raw type; Layer3D only calls indexOf on it.
     */
    ArrayList getLayerList() {
        return layers;
    }

    Scene getScene() {
        return scene;
    }

    /**
     * Each wrapper's clearHandle runs before the list is emptied, so wrappers still held by
     * callers see a zero handle and throw on use.
     */
    protected void clearHandle() {
        if (layers != null) {
            int count = layers.size();
            for (int i = 0; i < count; i++) {
                layers.get(i).clearHandle();
            }
            layers.clear();
            layers = null;
        }

        scene = null;

        setHandle(0);
    }

    /**
     * 
     * 功能描述:通过指定引用内存句柄创建图层集合类*<br/>
     * 
     * @param handle
     * @param scene
     */
    protected static Layer3Ds createInstance(long handle, Scene scene) {
        return new Layer3Ds(handle, scene);
    }

    protected boolean checkDataNameAndType(String datasetName, Layer3DType type,
            String error) {
        boolean ok = false;
        // Only the type's int value and the strings cross to native; no handle check is made here.
        int nType = type.value();
        ok = Layer3DsNative.jni_CheckDataNameAndType(getHandle(),
                datasetName,
                nType,
                error);
        return ok;
    }

    /**
     * 
     * 功能描述:按指定索引移除图层*<br/>
     * 
     * @param index
     */
    public boolean removeLayerWithIndex(int index) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "removeLayerWithIndex(int index)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // An out-of-range index throws before any native call; with 3 layers, index 3 is rejected.
        if (index < 0 || index >= getCount()) {
            String message = LocalizedMessages.lookupMessage("index",
                    "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new IndexOutOfBoundsException(message);
        }
        // The wrapper leaves the Java list with the native layer, so the two keep their indexes.
        boolean removed = Layer3DsNative.jni_RemoveLayerWithIndex(getHandle(), index);
        // The wrapper is removed and disposed only when native reports success, so a failed
        // removal leaves the Java list unchanged.
        if (removed) {
            layers.remove(index).clearHandle();
        }
        return removed;
    }

    /**
     * 
     * 功能描述:按指定图层名称移除图层*<br/>
     * 
     * @param name
     */
    public boolean removeLayerWithName(String name) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("get(String name)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The wrapper leaves the Java list with the native layer, so the two keep their indexes.
        int index = indexOf(name);
        // The index was looked up before this native removal, because the name can no longer be
        // found once the layer is gone.
        boolean removed = Layer3DsNative.jni_RemoveLayerWithName(getHandle(), name);
        // When index is -1, for example for a null name, only the native result is returned and
        // the list stays as it is.
        if (removed && index != -1) {
            layers.remove(index).clearHandle();
        }
        return removed;
    }

    /**
     * 
     * 功能描述:添加所需类型的图层*<br/>
     * 
     * @param dataName
     * @param type
     * @param insertToHead
     * @param displayName
     */
    public Layer3D addLayerWith(String dataName, Layer3DType type, boolean insertToHead, String displayName) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("layerName",
                    "Global_StringIsNullOrEmpty",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // A display name that is already present logs an error and returns null without touching
        // native; a null name gives -1 and passes.
        if (this.indexOf(displayName) != -1) {
            Log
                    .e("layerName",
                            "InternalResource.Layer3DsLayerNameIsExist,");
            return null;
        }

        long layerHandle = Layer3DsNative.jni_Add1(getHandle(),
                dataName,
                type.value(),
                insertToHead, displayName);
        // A zero handle from native becomes a NullPointerException here, whereas both add
        // overloads return null instead.
        if (layerHandle == 0) {
            String message = LocalizedMessages.lookupMessage("layer3d",
                    "Global_ArgumentNull",
                    "realspace_resources");
            throw new NullPointerException(message);
        }
        Layer3D layer3d = null;
        if (layerHandle != 0) {
            // Wraps the new layer only, where the native insert put it.
            layer3d = Layer3D.createInstance(layerHandle, this, type);
            // Example: with 2 wrappers, insertToHead true inserts at 0, while false appends at
            // index 2.
            layers.add(insertToHead ? 0 : layers.size(), layer3d);

        }
        return layer3d;
    }

    /**
     * 
     * 功能描述:指定数据集名称、图层名称、图层类型添加图层*<br/>
     * 
     * @param dataName
     * @param type
     * @param displayName
     * @param insertToHead
     */
    public Layer3D add(String dataName, Layer3DType type, String displayName,
            boolean insertToHead) {

        // Whitespace-only names trim to length 0 and are rejected like null.
        if ((dataName == null || dataName.trim().length() == 0)) {
            String message = LocalizedMessages.lookupMessage("layerName",
                    "Global_StringIsNullOrEmpty",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        if (this.indexOf(displayName) != -1) {
            Log
                    .e("layerName",
                            "InternalResource.Layer3DsLayerNameIsExist,");
            return null;
        }
        long layerHandle = Layer3DsNative.jni_AddIserver(getHandle(),
                dataName,
                type.value(), displayName);
        // A zero native handle returns null, and no wrapper is added.
        if (layerHandle == 0) {
            return null;
        }
        Layer3D layer = Layer3D.createInstance(layerHandle, this, type);
        // The name is set before the layer joins the list; this order works only because setName
        // checks the handle and not list membership.
        layer.setName(displayName);
        layers.add(layer);

        return layer;
    }

    /**
     * 
     * 功能描述:通过参数直接创建图层*<br/>
     * 
     * @param dataName
     * @param type
     * @param displayName
     * @param format
     * @param mapType
     * @param insertToHead
     */
    public Layer3D add(String dataName, Layer3DType type, String displayName,
            ImageFormatType format, double mapType, boolean insertToHead) {

        if ((dataName == null || dataName.trim().length() == 0)) {
            String message = LocalizedMessages.lookupMessage("layerName",
                    "Global_StringIsNullOrEmpty",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        if (this.indexOf(displayName) != -1) {
            Log
                    .e("layerName",
                            "InternalResource.Layer3DsLayerNameIsExist,");
            return null;
        }
        // The image format goes to native as its int value and mapType as a double, with
        // insertToHead forwarded.
        long layerHandle = Layer3DsNative.jni_AddTianditu(getHandle(),
                dataName,
                type.value(), displayName, format.value(), mapType, insertToHead);
        if (layerHandle == 0) {
            return null;
        }
        Layer3D layer = Layer3D.createInstance(layerHandle, this, type);
        layer.setName(displayName);
        // The wrapper goes where the native insert was asked to put it: index 0 for the head,
        // otherwise the end.
        if (insertToHead) {
            layers.add(0, layer);
        } else {
            layers.add(layer);
        }
        return layer;
    }

    /**
     * 
     * 功能描述:按指定图层名称返回该图层在集合中的索引*<br/>
     * 
     * @param name
     */
    public int indexOf(String name) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "indexOf(String name)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        int result = -1;
        // A null name returns -1 without a native call; otherwise the native index is returned as
        // is, and callers use it directly as a list position.
        if (name != null) {
            result = Layer3DsNative.jni_IndexOf(getHandle(), name);
        }
        return result;
    }
}
