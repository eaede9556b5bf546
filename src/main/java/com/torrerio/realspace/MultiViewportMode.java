/*
 * Defines the fixed set of multi-viewport screen layouts as shared constant instances of the base
 * enum type, each giving the same number for both of its values.
 */
package com.torrerio.realspace;

/**
 * 视口模式
 *
 */
public class MultiViewportMode extends com.torrerio.data.Enum {

	/**
	 * Private, so the five constants below are the only instances; both numbers go unchanged to
	 * the base constructor.
	 */
	private MultiViewportMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * 不显示多视口
	 */
	public static final MultiViewportMode RealspaceMultiViewportModeNone = new MultiViewportMode(
			0, 0);
	/**
	 * 水平分割显示多视口
	 */
	public static final MultiViewportMode RealspaceMultiViewportModeHorizontal = new MultiViewportMode(
			1, 1);
	/**
	 * 垂直分割显示多视口
	 */
	public static final MultiViewportMode RealspaceMultiViewportModeVertical = new MultiViewportMode(
			2, 2);
	/**
	 * 四视口显示
	 */
	public static final MultiViewportMode RealspaceMultiViewportModeQuad = new MultiViewportMode(
			3, 3);
	/**
	 * 三视口显示
	 */
	public static final MultiViewportMode RealspaceMultiViewportModeTriple = new MultiViewportMode(
			4, 4);
}
