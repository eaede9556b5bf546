/*
 * Keeps a Java list of TerrainLayer wrappers alongside a native terrain-layer collection. The
 * constructor fills the list from the handles native code already holds, and add appends a wrapper
 * for each layer native code creates. Name lookup asks native code for an index and then reads
 * that position in the Java list, so both lists must stay in the same order. clear and clearHandle
 * zero every wrapper's handle so that old TerrainLayer references fail instead of reaching freed
 * native objects.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;

import java.util.ArrayList;

public class TerrainLayers extends InternalHandle {

	private ArrayList<TerrainLayer> layers;
	private Scene scene;

	TerrainLayers(Scene scene, long handle) {
		this.setHandle(handle);
		this.scene = scene;
		this.layers = new ArrayList<TerrainLayer>();
		// 读取工作空间中地形层
		long[] handles = TerrainLayersNative.jni_refleshFromUGC(handle);
		for (int i = 0; i < handles.length; i++) {
			TerrainLayer layer = TerrainLayer
					.createInstance(this.scene, handles[i]);
			layers.add(layer);
		}
	}

	public int getCount() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("getCount()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		// Reads the Java list size without a native call.
		return layers.size();
	}

	/**
	 * Returns null, without throwing, for a null or blank name and for a name native code does not
	 * find.
	 */
	public TerrainLayer get(String name) {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage(
					"get(String name)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		TerrainLayer layer = null;
		int index = -1;
		if (name != null && name.trim().length()!= 0) {
			index = this.indexOf(name);
		}
		if (index != -1) {
			layer = this.layers.get(index);
		}
		return layer;
	}

	public TerrainLayer get(int index) {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("get(int index)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		if (index >= 0 && index < this.getCount()) {
			return this.layers.get(index);
		} else {
			String errorStr = LocalizedMessages.lookupMessage("index",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(errorStr);
		}
	}

	/**
	 * A null or blank name returns -1 without calling native code.
	 */
	int indexOf(String name) {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage(
					"indexOf(String name)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		int index = -1;
		if (name != null && name.trim().length()!= 0) {
			index = TerrainLayersNative.jni_indexOf(getHandle(), name);
		}
		return index;
	}

	protected static TerrainLayers createInstance(Scene scene, long handle) {
		return new TerrainLayers(scene, handle);
	}

	/**
	 * Every wrapper is invalidated before the list is dropped; the list is then null, and the
	 * handle check at the start of each public method stops any use of it.
	 */
	protected void clearHandle() {
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).clearHandle();
		}
		layers = null;
		this.setHandle(0);
	}

	/**
	 * When native code returns a 0 handle, nothing is appended and null is returned.
	 */
	public TerrainLayer add(String url, String name) {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage(
					"add(String url,String name)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		TerrainLayer layer = null;
		long handle = TerrainLayersNative.jni_AddLayerWithURL(getHandle(), url,
				name);
		if (handle != 0) {
			layer = TerrainLayer.createInstance(scene, handle);
			this.layers.add(layer);
		}
		return layer;
	}
	
	/**
	 * Same flow as add(url, name), with the native alias fixed to "iserver".
	 */
	protected TerrainLayer add(String url){
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage(
					"addIserverURL(String url)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		TerrainLayer layer = null;
		long handle = TerrainLayersNative.jni_AddIserver(getHandle(), url, "iserver");
		if (handle != 0) {
			layer = TerrainLayer.createInstance(scene, handle);
			this.layers.add(layer);
		}
		return layer;
	}


	public void clear() {
		if (this.getHandle() == 0) {
			String errorStr = LocalizedMessages.lookupMessage("clear()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
		}
		// The native collection is cleared first, then every wrapper is invalidated and the Java
		// list is emptied, so the list and native code stay the same size.
		TerrainLayersNative.jni_clear(getHandle());
		if (layers != null) {
			int len = this.layers.size();
			for (int i = 0; i < len; i++) {
				this.layers.get(i).clearHandle();
			}
			this.layers.clear();
		}
	}
}
