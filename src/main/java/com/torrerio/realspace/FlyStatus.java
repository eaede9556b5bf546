package com.torrerio.realspace;

/**
 * <p>
 * 飞行状态枚举。
 * </p>
 * 
 */
public class FlyStatus extends com.torrerio.data.Enum  {
	/**
	 * Value and ugcValue are equal; value is what the native status code maps to.
	 */
	private FlyStatus(int value, int ugcValue){
		super(value, ugcValue);
	}
	
	/**
	 * 停止飞行。
	 */
	public static final FlyStatus STOP = new FlyStatus(0, 0);
	
	/**
	 * 暂停飞行。
	 */
	public static final FlyStatus PAUSE = new FlyStatus(1, 1);
	
	/**
	 * 执行飞行。
	 */
	public static final FlyStatus PLAY = new FlyStatus(2, 2);
}
