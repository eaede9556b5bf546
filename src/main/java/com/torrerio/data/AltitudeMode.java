package com.torrerio.data;

/**
 * How an altitude is measured.
 */
public class AltitudeMode extends Enum {
    /**
     * No constant has value 1, so Enum.parse with 1 throws.
     */
    private AltitudeMode(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /** Above the terrain. */
    public static final AltitudeMode RELATIVE_TO_GROUND = new AltitudeMode(0, 0);
    /** Above sea level. */
    public static final AltitudeMode ABSOLUTE = new AltitudeMode(2, 2);
}
