package com.torrerio.realspace;

/**
 * The features of a KML layer; the handle belongs to the layer.
 */
public class Feature3Ds extends InternalHandleBridge {
	private Layer3D layer;

	Feature3Ds(long handle, Layer3D layer) {
		setHandle(handle);
		this.layer = layer;
	}

	/**
	 * Only zeroes the handle and drops the layer, since the layer owns the handle.
	 */
	@Override
	protected void clearHandle() {
		layer = null;
		setHandle(0);
	}
}
