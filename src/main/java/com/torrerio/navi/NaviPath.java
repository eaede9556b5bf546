package com.torrerio.navi;

/**
 * The route that route analysis found.
 */
public class NaviPath {
    private final double length;
    private final double time;

    /**
     * Made only by Navigation3D from the engine's two numbers, length then time.
     */
    NaviPath(double length, double time) {
        this.length = length;
        this.time = time;
    }

    /** Metres. */
    public double getLength() {
        return length;
    }

    /** Minutes. */
    public double getTime() {
        return time;
    }
}
