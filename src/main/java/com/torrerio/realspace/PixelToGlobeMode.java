/*
 * Defines two constant instances of the base enum type for screen-to-globe conversion modes, coded
 * 0 and 1 for both values.
 */
package com.torrerio.realspace;

/**
 * 屏幕坐标转换球坐标模式
 * 
 *
 */
public class PixelToGlobeMode extends com.torrerio.data.Enum {

	private PixelToGlobeMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * 地形和模型
	 */
	public static final PixelToGlobeMode TERRAINANDMODEL = new PixelToGlobeMode(0, 0);
	/**
	 * 地形
	 */
	public static final PixelToGlobeMode TERRAIN = new PixelToGlobeMode(1, 1);
}
