/*
 * Enumerates vector data kinds (point, line, region, text and model), each with identical public
 * and native values: 1, 3, 5, 7 and 106.
 */
package com.torrerio.realspace;

/**
 * 
 * 功能描述:矢量数据类型*<br/>
 *
 */
@Deprecated
public class Layer3DVectorFileDataType extends com.torrerio.data.Enum {

    /**
     * 内部创建
     * 
     * @param value
     * @param ugcValue
     */
    protected Layer3DVectorFileDataType(int value, int ugcValue) {
        // Protected, unlike Layer3DType's private constructor, so a subclass in another package
        // could declare further values.
        super(value, ugcValue);
    }

    /**
     * 点
     */
    public static final Layer3DVectorFileDataType POINT = new Layer3DVectorFileDataType(
            1,
            1);

    /**
     * 线
     */
    public static final Layer3DVectorFileDataType LINE = new Layer3DVectorFileDataType(
            3,
            3);

    /**
     * 面
     */
    public static final Layer3DVectorFileDataType REGION = new Layer3DVectorFileDataType(
            5,
            5);

    /**
     * 文本
     */
    public static final Layer3DVectorFileDataType TEXT = new Layer3DVectorFileDataType(
            7,
            7);

    /**
     * 模型
     */
    public static final Layer3DVectorFileDataType MODEL = new Layer3DVectorFileDataType(
            106,
            106);

}
