/*
 * Holds a mutable point in degrees and metres, with a getter and setter for each coordinate.
 */
package com.torrerio.data;

/**
 * A point in space: x longitude, y latitude (degrees), z height (metres).
 */
public class Point3D {
    private double x;
    private double y;
    private double z;

    /**
     * This form leaves all three coordinates at zero, to be filled in through the setters.
     */
    public Point3D() {
    }

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
