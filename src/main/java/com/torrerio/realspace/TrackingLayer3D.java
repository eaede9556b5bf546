/*
 * Wraps a native tracking layer of tagged geometries behind a long handle, forwarding each call to
 * TrackingLayer3DNative. Every public method first rejects a zero handle with
 * IllegalStateException, and methods taking an index then check it against getCount, itself a
 * separate native call. add and set give native code the handle of a clone flagged not disposable,
 * while get wraps a returned handle in a new Geometry flagged disposable. After clearHandle zeroes
 * the handle, every public method throws.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;

/**
 * <p>
 * 概述 三维跟踪层。跟踪层是三维场景中用于显示动态对象的图层。您可以向跟踪层中添加
 * 几何对象，替换已添加的几何对象，并为其设置标识。
 * </p>
 */


public class  TrackingLayer3D extends InternalHandleBridge
{
    // ------------------------------------------------------------------------
    // region 字段

    private Scene scene;

    // ------------------------------------------------------------------------
    // endregion


    // ------------------------------------------------------------------------
    // region 属性

    /**
     * 获取图层对象的数量。
     */
    public int getCount()
    {
        // Repeated at the top of every method: lookupMessage puts the method name on the first
        // line and the localized text from realspace_resources after it.
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("getCount()", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // The index checks in remove, get, set, getTag and setTag call this, so each makes one
        // extra native call and repeats the handle check.
        return TrackingLayer3DNative.jni_GetCount(getHandle());
    }

    /**
     * 获取当前跟踪层可见性。true 表示可见，否则不可见。
     */
    public boolean isVisible()
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("getIsVisible()", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        return TrackingLayer3DNative.jni_GetIsVisible(getHandle());
    }

    /**
     * 设置当前跟踪层可见性。true 表示可见，否则不可见。
     *
     * @param   value
     *            表示当前跟踪层是否可见性的布尔值。
     */
    public void setVisible(boolean value)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        TrackingLayer3DNative.jni_SetIsVisible(getHandle(), value);
    }

    // ------------------------------------------------------------------------
    // endregion


    // ------------------------------------------------------------------------
    // region 方法

    /**
     * 向当前跟踪层中添加指定几何对象的副本。
     *
     * @param   geometry
     *            指定加入跟踪层的几何对象。
     * @param   tag
     *            指定加入跟踪层的几何对象的标识，为 null 时使用空字符串。
     * 
     */
    public int add(Geometry geometry, String tag)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("add(Geometry geometry, String tag)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // Null and cleared geometries are rejected with IllegalArgumentException before clone is
        // reached.
        if (geometry == null)
        {
            String message = LocalizedMessages.lookupMessage("geometry", "Global_ArgumentNull", "realspace_resources");

            throw new IllegalArgumentException(message);
        }

        if (getHandle(geometry) == 0)
        {
            String message = LocalizedMessages.lookupMessage("geometry", "GlobalArgument_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalArgumentException(message);
        }

        // Null tags become an empty string, so jni_Add never receives null.
        if (tag == null)
        {
        	tag = "";
        }

        // Only the clone's handle reaches native code, so the caller's geometry stays separate
        // from the layer; the clone is flagged not disposable first and no Java reference to it is
        // kept.
        Geometry g = geometry.clone();
        InternalHandleDisposableBridge.setIsDisposable(g, false);
        long geometryHandle = getHandle(g);
        return TrackingLayer3DNative.jni_Add(getHandle(), geometryHandle, tag);
    }

    /**
     * 删除指定的对象图形。
     *
     * @param   index
     *            指定的将要删除的图形的序号。
     */
    public boolean remove(int index)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("remove(int index)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // Valid indices run from 0 to count minus 1: with 3 objects, 0 to 2 pass while 3 or -1
        // throw IndexOutOfBoundsException.
        if (index < 0 || index >= getCount())
        {
            String message = LocalizedMessages.lookupMessage("index", "Global_IndexOutOfBounds", "realspace_resources");

            throw new IndexOutOfBoundsException(message);
        }

        return TrackingLayer3DNative.jni_Remove(getHandle(), index);
    }

    /**
     * 获取跟踪层中指定的几何对象。
     *
     * @param   index
     *            指定图形所在的序号。
     */
    public Geometry get(int index)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("get(int index)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        if (index < 0 || index >= getCount())
        {
            String message = LocalizedMessages.lookupMessage("index", "Global_IndexOutOfBounds", "realspace_resources");

            throw new IndexOutOfBoundsException(message);
        }

        Geometry geometry = null;
        // A zero handle from native yields null; otherwise each call builds a fresh wrapper
        // flagged disposable, the reverse of the flag add and set give their clones.
        long geometryHandle = TrackingLayer3DNative.jni_Get(getHandle(), index);
        if (geometryHandle != 0)
        {
            geometry = GeometryBridge.createGeometry(geometryHandle);
            InternalHandleDisposableBridge.setIsDisposable(geometry, true);
        }

        return geometry;
    }

    /**
     * 用指定几何对象的副本替换跟踪层中指定序号的几何对象。
     *
     * @param   index
     *            将要被替换的图形的序号。
     * @param   geometry
     *            用于替换的几何对象。
     */
    public boolean set(int index, Geometry geometry)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("set(int index, Geometry geometry)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // The index is checked before the geometry, so a bad index with a null geometry reports
        // IndexOutOfBoundsException.
        if (index < 0 || index >= getCount())
        {
            String message = LocalizedMessages.lookupMessage("index", "Global_IndexOutOfBounds", "realspace_resources");

            throw new IndexOutOfBoundsException(message);
        }

        if (geometry == null)
        {
            String message = LocalizedMessages.lookupMessage("geometry", "Global_ArgumentNull", "realspace_resources");

            throw new IllegalArgumentException(message);
        }

        if (getHandle(geometry) == 0)
        {
            String message = LocalizedMessages.lookupMessage("geometry", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalArgumentException(message);
        }

        // Same clone-and-flag steps as add, with jni_Set's result returned unchanged.
        Geometry g = geometry.clone();
        InternalHandleDisposableBridge.setIsDisposable(g, false);
        long geometryHandle = getHandle(g);
        return TrackingLayer3DNative.jni_Set(getHandle(), index, geometryHandle);
    }

    /**
     * 获取指定的几何对象的标识。
     *
     * @param   index
     *            指定当前图像所在的序号。
     */
    public String getTag(int index)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("getTag(int index)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        if (index < 0 || index >= getCount())
        {
            String message = LocalizedMessages.lookupMessage("index", "Global_IndexOutOfBounds", "realspace_resources");

            throw new IndexOutOfBoundsException(message);
        }

        return TrackingLayer3DNative.jni_GetTag(getHandle(), index);
    }

    /**
     * 设置指定的几何对象的标识。
     *
     * @param   index
     *            指定当前图像所在的序号。
     * @param   tag
     *            新的几何图像的标识。
     */
    public boolean setTag(int index, String tag)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("setTag(int index, String tag)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        if (index < 0 || index >= getCount())
        {
            String message = LocalizedMessages.lookupMessage("index", "Global_IndexOutOfBounds", "realspace_resources");

            throw new IndexOutOfBoundsException(message);
        }

        // As in add, a null tag is stored as an empty string.
        if (tag == null)
        {
        	tag = "";
        }
        return TrackingLayer3DNative.jni_SetTag(getHandle(), index, tag);
    }

    /**
     * 检索指定标识对应的几何对象的序号。
     *
     * @param   tag
     *            指定的字符串。
     */
    public int indexOf(String tag)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("indexOf(String tag)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // Unlike add and setTag, a null tag here is rejected rather than mapped to an empty
        // string; the value for a missing tag comes from jni_IndexOf.
        if (tag == null)
        {
            String message = LocalizedMessages.lookupMessage("indexOf(String tag)", "Global_ArgumentNull", "realspace_resources");

            throw new IllegalArgumentException(message);
        }

        return TrackingLayer3DNative.jni_IndexOf(getHandle(), tag);
    }

    /**
     * 检测场景中的某点是否落在跟踪层的对象上。
     *
     * @param   point
     *            要检测的点。
     */
    public int hitTest(Point point)
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("hitTest(Point point)", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        // The scene given at construction supplies the second handle; only the point's X and Y
        // reach native code, and a null point throws NullPointerException.
        long sceneHandle = getHandle(scene);

        return TrackingLayer3DNative.jni_HitTest(getHandle(), sceneHandle, point.getX(), point.getY());
    }

    /**
     * 清除图层中的所有对象记录。
     */
    public void clear()
    {
        if (getHandle() == 0)
        {
            String message = LocalizedMessages.lookupMessage("clear()", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(message);
        }

        TrackingLayer3DNative.jni_Clear(getHandle());
    }

    // ------------------------------------------------------------------------
    // endregion


    // ------------------------------------------------------------------------
    // region 构造函数

    TrackingLayer3D(long handle, Scene scene)
    {
        // The handle is set first because jni_Reset reads it back through getHandle; jni_Reset
        // runs each time a wrapper is constructed.
        setHandle(handle);

        this.scene = scene;

        TrackingLayer3DNative.jni_Reset(getHandle());
    }

    // ------------------------------------------------------------------------
    // endregion


    // ------------------------------------------------------------------------
    // region 保护方法

    @Override
    protected void clearHandle()
    {
        // Only zeroes the Java-side handle, with no native call; later calls then fail the
        // zero-handle check.
        setHandle(0);
    }

    // ------------------------------------------------------------------------
    // endregion


    // ------------------------------------------------------------------------
    // region 静态方法

    protected static TrackingLayer3D createInstance(long handle, Scene scene)
    {
        // Forwards to the package constructor, so it too calls jni_Reset.
        return  new TrackingLayer3D(handle, scene);
    }

    // ------------------------------------------------------------------------
    // endregion
}
