/*
 * Wraps one native 3D layer handle and delegates each property read or write to Layer3DNative.
 * Each accessor first rejects a zero (disposed) handle, and several also reject a layer that is no
 * longer held in its owning Layer3Ds list. The selectable, visible and release-when-invisible
 * flags are cached in fields: getters refresh them from native, and setters call native only when
 * the value differs from the cache. The selection and KML feature wrappers are created lazily on
 * first request and kept until clearHandle, which clears them, drops the owning collection and
 * zeroes the handle. Layer3Ds builds instances through createInstance, which picks a subclass by
 * layer type.
 */
package com.torrerio.realspace;

import com.torrerio.data.FieldInfos;
import com.torrerio.data.Rectangle2D;

/**
 * 
 * 功能描述:三维图层基类，按图层类型创建对应的图层实现*<br/>
 *
 */
public class Layer3D extends InternalHandleBridge {
    /**
     * Owning collection; its internal list decides whether this layer still counts as live, and
     * clearHandle sets it to null.
     */
    private Layer3Ds layers;
    /**
     * Created on the first getSelection call that gets a non-zero native handle; cleared by
     * clearHandle.
     */
    private Selection3D selection;
    /**
     * Only ever set by getFeatures for KML layers.
     */
    private Feature3Ds features;
    /**
     * Holds the last caption fetched by getCaption; nothing else in this class reads it.
     */
    private String caption;
    /**
     * These three flags mirror native state, and the setters compare against them to skip
     * redundant native calls, so they must be updated after every native write.
     */
    private boolean visible;
    private boolean selectable;
    private boolean releaseWhenInvisible;
    /**
     * Read once in the constructor; getFieldInfos builds a new FieldInfos from it on each call.
     */
    private FieldInfos fieldInfos;

    /**
     * Reads selectable, visible and releaseWhenInvisible from native at construction so the cached
     * flags start in step with the native layer.
     */
    Layer3D(long handle, Layer3Ds layers) {
        // The handle is stored before the native reads below, because each of them passes
        // getHandle().
        setHandle(handle);
        this.layers = layers;
        selectable = Layer3DNative.jni_GetSelectable(getHandle());
        visible = Layer3DNative.jni_GetVisible(getHandle());
        releaseWhenInvisible = Layer3DNative.jni_GetReleaseWhenInvisible(getHandle());

        // Field information is fetched through Layer3DVectorNative whatever the layer type, and
        // the FieldInfosBridge result is kept for getFieldInfos.
        long fieldInfosHandle = Layer3DVectorNative.jni_GetFieldInfos(getHandle());
        fieldInfos = FieldInfosBridge.createFieldInfos(fieldInfosHandle);
    }
    
   
    /**
     * 
     * 功能描述:获取图层名称*<br/>
     */
    public String getName() {
        // The zero-handle test must come first: after clearHandle the layers field is null, so the
        // membership test below would throw NullPointerException instead of IllegalStateException.
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("getName()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // A layer missing from its collection's list is treated as disposed, with the same message
        // as a zero handle.
        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("getName()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        // The name is read from native on each call and not cached, so a rename made through
        // setName shows up at once.
        return Layer3DNative.jni_GetName(getHandle());
    }
    
    /**
     * 
     * 功能描述:设置图层名称*<br/>
     *
     * @param name
     */
    protected void setName(String name) {
        // Only the handle is checked, not list membership; Layer3Ds.add calls this before adding
        // the layer to its list, where a membership check would fail.
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setName(String layerName)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        Layer3DNative.jni_SetName(getHandle(), name);
    }

    /**
     * 
     * 功能描述:获取图层别名*<br/>
     */
    public String getCaption() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("getCaption()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }       
        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("getCaption()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The caption is re-read from native on every call; the field only keeps the latest copy.
        caption = Layer3DNative.jni_GetCaption(getHandle());
        return caption;
    }

    /**
     * 
     * 功能描述:获取图层类型*<br/>
     */
    public Layer3DType getType() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("getType()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("getType()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The native int is mapped back to one of the Layer3DType constants; for example, 15 gives
        // OSGBFILE.
        int type = Layer3DNative.jni_GetType(getHandle());
        return (Layer3DType) EnumBridge.parse(Layer3DType.class, type);
    }
    
    /**
     * 
     * 功能描述:获取图层下的所有对象*<br/>
     * 仅当底层图层类型值为2（KML）时才创建对象集合，其它类型返回null*<br/>
     */
    public Feature3Ds getFeatures() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("getFeatures()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // For every type but KML, features stays null and null is returned.
        int type = Layer3DNative.jni_GetType(getHandle());
        // The type is re-read from native on every call, and native features are fetched only
        // while the cache is empty, so later calls reuse the first wrapper.
        if (type == Layer3DType.KML.value() && features == null){
            long featuresHandle = Layer3DNative.jni_GetFeatures(getHandle());
            if (featuresHandle != 0){
                // A zero native handle leaves features null, so the next call tries the native
                // fetch again.
                features = new Feature3Ds(featuresHandle, null);
            }
        }
        return features;
    }
    
    /**
     * 
     * 功能描述:获取图层是否可选择 设置图层是否可选择*<br/>
     */
    public boolean isSelectable() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("isSelectable()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("isSelectable()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        selectable =  Layer3DNative.jni_GetSelectable(getHandle());
        return selectable;
    }
    public void setSelectable(boolean value) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setSelectable(boolean value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("setSelectable(boolean value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Example: with the cache true, setSelectable(false) writes native and caches false; a
        // second setSelectable(false) makes no native call.
        if (value != selectable){
            Layer3DNative.jni_SetSelectable(getHandle(), value);
            selectable = value;
        }
    }
    
    /**
     * 
     * 功能描述:获取图层是否可见 设置图层是否可见*<br/>
     */
    public boolean isVisible() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage("isVisible()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("isVisible()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        visible = Layer3DNative.jni_GetVisible(getHandle());
        return visible;
    }
    public void setVisible(boolean value) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setVisible(boolean value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("setVisible(value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Same compare-then-write rule as setSelectable, keyed on the visible cache.
        if (value != visible) {
            Layer3DNative.jni_SetVisible(getHandle(), value);
            visible = value;
        }
    }
    
    /**
     * 
     * 功能描述:获取数据集名称*<br/>
     */
    public String getDataName() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getDataName()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        return Layer3DNative.jni_GetDataName(getHandle());
    }

    /**
     * 
     * 功能描述:图层不可见时是否释放其渲染缓存 设置图层不可见时是否释放其渲染缓存*<br/>
     */
    public boolean isReleaseWhenInvisible() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "isReleaseWhenInvisible()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("isVisible()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Refreshes the cache from native.
        releaseWhenInvisible =  Layer3DNative.jni_GetReleaseWhenInvisible(getHandle());
        return releaseWhenInvisible;
    }
    public void setReleaseWhenInvisible(boolean value) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setReleaseWhenInvisible(boolean value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        if (layers.getLayerList().indexOf(this) == -1){
            String message = LocalizedMessages.lookupMessage("setReleaseWhenInvisible(value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // Compares against the cached value, read from native at construction.
        if (value != releaseWhenInvisible) {
            Layer3DNative.jni_SetReleaseWhenInvisible(getHandle(), value);
            releaseWhenInvisible = value;
        }
    }
    
    /**
     * 
     * 功能描述:获取要素字段信息*<br/>
     */
    public FieldInfos getFieldInfos() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getFieldInfos",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // A fresh FieldInfos is built from the cached one on each call, so callers never receive
        // the cached instance itself.
        return new FieldInfos(fieldInfos);            
    }
    
    /**
     * 
     * 功能描述:获取选择集对象，通过改集合可以对选择集进行操作*<br/>
     */
    public Selection3D getSelection() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getSelection()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The selection wrapper is built once, with this layer as its owner; a zero native handle
        // leaves it null, and the next call tries again.
        if (selection == null) {
            long nativeHandle = Layer3DNative.jni_GetSelection(getHandle());
            if (nativeHandle != 0){
                selection = new Selection3D(nativeHandle, this);
            }
        }
        return selection;
    }
    
    /**
     * 
     * 功能描述:获取图层数据的范围*<br/>
     */
    public Rectangle2D getBounds() {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "getBounds()",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // The native side fills a four-element buffer; its entries reach Rectangle2D in the order
        // 0, 3, 2, 1, so the buffer layout and that constructor's argument order must stay
        // matched.
        double[] buffer = new double[4];
        Layer3DNative.jni_GetBounds(getHandle(), buffer);
        return new Rectangle2D(buffer[0], buffer[3], buffer[2], buffer[1]);
    }
    
    /**
     * 
     * 功能描述:通过图层类型新建图层类*<br/>
     *
     * @param handle
     * @param layers
     * @param type
     */
    protected static Layer3D createInstance(long handle, Layer3Ds layers, Layer3DType type){
        // IMAGEFILE, WMTS and l3dBingMaps share DefaultLayer3D, KML gets AltLayer3D, VECTORFILE
        // gets Layer3DVector and OSGBFILE gets Layer3DOSGBFile; a null type throws
        // NullPointerException at the first equals call.
        Layer3D layer = null;
        if (type.equals(Layer3DType.IMAGEFILE) || type.equals(Layer3DType.WMTS) || type.equals(Layer3DType.l3dBingMaps)){
            layer = new DefaultLayer3D(handle,layers);
        }else if (type.equals(Layer3DType.KML)){
            layer = new AltLayer3D(handle, layers);
        }else if (type.equals(Layer3DType.VECTORFILE)){
            layer = new Layer3DVector(handle, layers);
        }else if (type.equals(Layer3DType.OSGBFILE)){
            layer = new Layer3DOSGBFile(handle, layers);
        }else{
            // Any other type throws here, and the exception propagates out of the Layer3Ds
            // constructor and add methods that call this.
            throw new RuntimeException("$$$相关类型还未实现");
        }
        return layer;        
    }
    
    
    
    /**
     * Releases the cached feature and selection wrappers through their own clearHandle and drops
     * them, so later calls cannot return them; then drops the collection and zeroes the handle,
     * after which each handle-checking method here throws IllegalStateException.
     */
    protected void clearHandle() {
        if (features != null) {
        	features.clearHandle();
            features = null;
        }
        if (selection != null) {
            selection.clearHandle();
            selection = null;
        }        
        layers = null;

        setHandle(0);
    }
    
    /**
     * Returns null once clearHandle has run.
     */
    Layer3Ds getLayers() {
        
        return layers;
    }
    
    /**
     * 
     * 功能描述:设置图层在三维视图中是否可见*<br/>
     *
     * @param index
     * @param value
     */
    public void setVisibleInViewport(int index, boolean value) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setVisibleInViewport(index,value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        // The viewport index is passed to native without any range check on the Java side.
        Layer3DNative.jni_SetVisibleInViewport(getHandle(), index, value);
    }
    
    /**
     * 
     * 功能描述:获取图层在三维视图中是否可见*<br/>
     *
     * @param index
     */
    public boolean getVisibleInViewport(int index) {
        if (getHandle() == 0) {
            String message = LocalizedMessages.lookupMessage(
                    "setVisibleInViewport(index,value)",
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(message);
        }

        return Layer3DNative.jni_GetVisibleInViewport(getHandle(), index);
    }

}
