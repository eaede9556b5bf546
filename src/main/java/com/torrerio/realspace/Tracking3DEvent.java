/*
 * Event describing one step of an ongoing 3D track: the current x, y, z position, the current
 * segment's length and angle, the running totals and the geometry so far. All values are set by
 * the constructor, and z is the only one a listener can change afterwards.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

public class Tracking3DEvent extends EventObject {
	
	private double x;
	private double y;
	private double z;
	
	private double currentLength;
	private double currentAngle;
	private double currentArea;

	private double totalLength;
	private double totalArea;
	private Geometry3D geometry;
	/**
	 * After z the order is currentLength, currentArea, totalArea, totalLength, currentAngle, then
	 * geometry; every measure is a double, so a swapped argument still compiles.
	 */
	public Tracking3DEvent(Object source,double x,double y,double z,double currentLength,double currentArea,double totalArea,double totalLength,double currentAngle,Geometry3D geometry)
	{
		super(source);
		this.x = x;
		this.y = y;
		this.z = z;
		this.currentLength = currentLength;
		this.currentAngle = currentAngle;
		this.currentArea = currentArea;
		this.totalLength = totalLength;
		this.totalArea = totalArea;
		this.geometry = geometry;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
	

	/**
	 * The only setter, so a listener can adjust z on the event it received.
	 */
	public void setZ(double z) {
		this.z = z;
	}

	public double getCurrentLength() {
		return currentLength;
	}
	public double getTotalArea() {
		return totalArea;
	}
	public double getTotalLength() {
		return totalLength;
	}
	public Geometry3D getGeometry() {
		return geometry;
	}
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{CurrentAngle=");
		sb.append(this.currentAngle);
		sb.append(",CurrentLength=");
		sb.append(this.getCurrentLength());
		sb.append(",TotalArea=");
		sb.append(this.getTotalArea());
		sb.append(",TotalLength=");
		sb.append(this.getTotalLength());
		sb.append(",X=");
		sb.append(this.getX());
		sb.append(",Y=");
		sb.append(this.getY());
		sb.append(",Z=");
		sb.append(this.getZ());
		
		sb.append("}");
		return sb.toString();
	}

}
