/*
 * Fixed set of 3D layer types, each pairing a public value with an equal native value; Layer3D and
 * Layer3Ds convert the native int back through EnumBridge.parse.
 */
package com.torrerio.realspace;

/**
 * 
 * 功能描述:三维图层类型的枚举类 *<br/>
 *
 */
public class Layer3DType extends com.torrerio.data.Enum {
    /**
     * Private, so only the six constants declared here exist; their declaration order differs from
     * numeric order (1, 2, 10, 15, 12, 22).
     */
    private Layer3DType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /**
     * 图像图层
     */
    public static final Layer3DType IMAGEFILE = new Layer3DType(1,
            1);
    /**
     * KML图层
     */
    public static final Layer3DType KML = new Layer3DType(2,
            2);
    /**
     * 矢量图层
     *
     * 该类型已过时，不建议使用 */
    @Deprecated
    public static final Layer3DType VECTORFILE = new Layer3DType(10,
            10);
    /**
     * 模型包图层 */
    public static final Layer3DType OSGBFILE = new Layer3DType(15,
            15);
    
    /**
     * WMTS图层 */
    public static final Layer3DType WMTS = new Layer3DType(12,
            12);
    
    /**
     * Bing地图图层 */
    public static final Layer3DType l3dBingMaps = new Layer3DType(22,
			22);
}
