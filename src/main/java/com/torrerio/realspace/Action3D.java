/*
 * Defines a closed set of 3D interaction modes as shared constants of an Enum subclass, built
 * through a private constructor so callers only use the listed values: no action, panning,
 * distance and area measuring, selection, and drawing points, segments, polylines and polygons.
 */
package com.torrerio.realspace;

/**
 * <p>
 * Action3D 操作控制枚举。
 * </p>
 * 
 * 
 */
public class Action3D extends com.torrerio.data.Enum {
	/**
	 * 枚举类型默认构造函数
	 * 
	 * @param value
	 * @param ugcValue
	 */
	private Action3D(int value, int ugcValue) {
		// Every constant passes the same number as both its value and its ugcValue.
		super(value, ugcValue);
	}

	/**
	 * 空操作，不做任何反应。
	 */
	public static final Action3D NULL = new Action3D(0, 0);
	/**
	 * 平移操作。
	 */
	public static final Action3D PAN3D = new Action3D(1, 1);
	/**
	 * 测距操作
	 */
	public static final Action3D MEASUREDISTANCE3D = new Action3D(31, 31);
	/**
	 * 测面操作。
	 */
	public static final Action3D MEASUREAREA3D = new Action3D(32, 32);
	/**
	 * 选择操作。
	 */
	public static final Action3D PANSELECT3D = new Action3D(105, 105);

	/**
	 * 绘制点。
	 */
	public static final Action3D CREATEPOINT3D = new Action3D(106, 106);
	/**
	 * 绘制线段。
	 */
	public static final Action3D CREATELINE3D = new Action3D(107, 107);
	/**
	 * 绘制线。
	 */
	public static final Action3D CREATEPOLYLINE3D = new Action3D(108, 108);
	/**
	 * 绘制面。
	 */
	public static final Action3D CREATEPOLYGON3D = new Action3D(109, 109);

}
