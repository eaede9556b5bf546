/*
 * Defines the two hypsometric display modes, None and Face, whose value and ugcValue are both 0
 * and 1 respectively. HypsometricSetting sends value() to native code and parses integers back
 * into these constants.
 */
package com.torrerio.realspace;

/**
 * <p>
 * 海拔值着色的显示方式类。
 * </p>
 * 
 * 
 */
public class HypsometricSettingDisplayMode extends com.torrerio.data.Enum  {

	protected HypsometricSettingDisplayMode(int value, int ugcValue) {
		super(value,ugcValue);
	}
	/**
	 *  不显示海拔着色。
	 */
	public static final HypsometricSettingDisplayMode HypsometricSettingDisplayModeNone = new HypsometricSettingDisplayMode(0,0);
	/**
	 *  以表面单色显示。
	 */
	public static final HypsometricSettingDisplayMode HypsometricSettingDisplayModeFace = new HypsometricSettingDisplayMode(1,1);
}
