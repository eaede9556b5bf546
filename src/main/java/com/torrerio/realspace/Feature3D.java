package com.torrerio.realspace;

/**
 * A feature of a layer.
 */
public class Feature3D {
	/**
	 * The owning layer, set only when the feature is built.
	 */
	private Layer3D layer;

	Feature3D(Layer3D layer) {
		this.layer = layer;
	}
}
