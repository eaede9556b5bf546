/*
 * Constants for tiled image formats. Each uses the same number for its public and engine values,
 * so parse and the engine lookup pick the same constant.
 */
package com.torrerio.data;

/**
 * Image formats of tiled image layers.
 */
public class ImageFormatType extends Enum {
    private ImageFormatType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final ImageFormatType NONE = new ImageFormatType(0, 0);
    public static final ImageFormatType JPG = new ImageFormatType(1, 1);
    public static final ImageFormatType PNG = new ImageFormatType(2, 2);
    public static final ImageFormatType JPG_PNG = new ImageFormatType(3, 3);
}
