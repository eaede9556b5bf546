/*
 * Holds an immutable rectangle as its four sides. The constructor takes them in left, bottom,
 * right, top order and does not check that left is below right or bottom below top.
 */
package com.torrerio.data;

/**
 * A rectangle given by its four sides.
 */
public class Rectangle2D {
    private double left;
    private double bottom;
    private double right;
    private double top;

    public Rectangle2D(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }
}
