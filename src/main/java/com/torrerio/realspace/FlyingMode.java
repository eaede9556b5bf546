package com.torrerio.realspace;

/**
 * <p>飞行模式。</p>
 * 
 */
public class FlyingMode extends com.torrerio.data.Enum {

	/**
	 * Value and ugcValue are equal for all three modes.
	 */
	protected FlyingMode(int value, int ugcValue) {
		super(value, ugcValue);
	}
	/**
	 * 定点飞行。
	 */
	public final static FlyingMode FLYINGTO = new FlyingMode(0,0);
	/**
	 * 播放飞行。
	 */
	public final static FlyingMode FLYINGPLAY = new FlyingMode(1,1);
	/**
	 * 圆周飞行。
	 */
	public final static FlyingMode FLYINGCIRCLE = new FlyingMode(2,2);

}
