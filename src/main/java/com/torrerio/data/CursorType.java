package com.torrerio.data;

/**
 * How a recordset reads its rows.
 */
public class CursorType extends Enum {
    /**
     * STATIC is the only constant, so parse accepts only 3.
     */
    private CursorType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /** A read-only snapshot of the rows. */
    public static final CursorType STATIC = new CursorType(3, 3);
}
