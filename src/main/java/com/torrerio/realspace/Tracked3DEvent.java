/*
 * Event carrying a finished 3D track: its geometry together with its length, area and height
 * values.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

public class Tracked3DEvent extends EventObject {
	
	private double length;

	private double height;
	
	private double area;
	
	private Geometry3D geometry;

	/**
	 * Arguments come in the order length, area, height, which differs from the field order and
	 * from the order toString prints them; a swapped call would still compile.
	 */
	public Tracked3DEvent(Object source,Geometry3D geometry,double length,double area,double height)
	{
		super(source);
		this.length = length;
		this.area = area;
		this.height = height;
        this.geometry = geometry;
	}

	public double getHeight() {
		return height;
	}

	public double getLength() {
		return length;
	}

	public double getArea() {
		return area;
	}
	public Geometry3D getGeometry() {
		return geometry;
	}
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{Length=");
		sb.append(this.getLength());
		sb.append(",Height=");
		sb.append(this.getHeight());
		sb.append(",Area=");
		sb.append(this.getArea());
		sb.append("}");
		return sb.toString();
	}
}
