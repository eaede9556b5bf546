/*
 * Wraps one native terrain layer whose handle comes from TerrainLayers through createInstance.
 * Each accessor throws IllegalStateException once the handle is 0 and otherwise forwards to
 * TerrainLayerNative. The Scene reference is used only to refresh the scene's terrain after a
 * visibility change.
 */
package com.torrerio.realspace;

import com.torrerio.data.Rectangle2D;

public class TerrainLayer extends InternalHandleBridge {
	private Scene scene;
	/**
	 * Package-private, so instances are made through createInstance by TerrainLayers; the handle
	 * is not owned here and there is no dispose.
	 */
	TerrainLayer(Scene scene, long handle) {
		super();
		this.setHandle(handle);
		this.scene = scene;
	}

	public String getName() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("getName()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		return TerrainLayerNative.jni_getName(getHandle());
	}

	public String getCaption() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("getCaption()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		return TerrainLayerNative.jni_getCaption(getHandle());
	}

	public boolean isVisible() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("isVisible()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		return TerrainLayerNative.jni_isVisible(getHandle());
	}

	public void setVisible(boolean visible) {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("setVisible(boolean value)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		// Skips the native calls when the value is unchanged; on a real change the scene's terrain
		// layers are refreshed, but only when a scene was supplied.
		if (visible != isVisible())
		{
			TerrainLayerNative.jni_setVisible(getHandle(), visible);
			if (scene != null) {
				SceneNative.jni_AddTerrainLayers(InternalHandleBridge.getHandle(scene));
			}
		}

	}

	public Rectangle2D getBounds() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("getBounds()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		// Native code fills four doubles, which go to the Rectangle2D constructor in the same
		// order.
		double[] bounds = new double[4];
		TerrainLayerNative.jni_getBounds(getHandle(), bounds);
		Rectangle2D rect = new Rectangle2D(bounds[0], bounds[1], bounds[2],
				bounds[3]);
		return rect;
	}

 	/**
 	 * Called by TerrainLayers when its list is cleared or released, so later calls throw instead
 	 * of using a stale handle.
 	 */
 	protected void clearHandle() {
 		this.setHandle(0);
 	}

	protected static TerrainLayer createInstance(Scene scene, long handle) {
		return new TerrainLayer(scene, handle);
	}

	/**
	 * 设置地形层细节放大系数。
	 *@param value
	 *
	 * **/
	public void setLodRangeScale(double value){
		if (getHandle() == 0) {
			String errorString =  LocalizedMessages.lookupMessage("setLodRangeScale(doulbe lodRangeScale)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); 
			throw new IllegalStateException(errorString);
		}
		TerrainLayerNative.jni_SetLodRangeScale(getHandle(), value);
	}
	/**
	 * 	
	 * 获取地形层细节放大系数。
	 * 
	 * **/
	public double getLodRangeScale(){
		if (getHandle() == 0) {
			String errorString =  LocalizedMessages.lookupMessage("getLodRangeScale()","Handle_ObjectHasBeenDisposed", "realspace_resources"); 
			throw new IllegalStateException(errorString);
		}
		return TerrainLayerNative.jni_GetLodRangeScale(getHandle());
	}
}
