/*
 * Event carrying the flight status before and after a change, stored as given and exposed through
 * getters.
 */
package com.torrerio.realspace;

import java.util.EventObject;

public class StatusChangedEvent extends EventObject{
	private FlyStatus preStatus;
	private FlyStatus currentStatus;
	
	public StatusChangedEvent(Object source,FlyStatus preStatus,FlyStatus currentStatus)
	{
		super(source);
		this.preStatus = preStatus;
		this.currentStatus = currentStatus;
	}

	public FlyStatus getPreStatus() {
		return preStatus;
	}

	public FlyStatus getCurrentStatus() {
		return currentStatus;
	}
}
