/*
 * Holds integer pixel coordinates that the constructor sets once and that are only read
 * afterwards.
 */
package com.torrerio.data;

/**
 * A point in pixels.
 */
public class Point {
    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
