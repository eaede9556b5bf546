/*
 * Wraps a native sightline analysis object: a viewer position plus an indexed list of target
 * points, each passed to native code as separate x, y and z doubles. build and clearResult also
 * pass the handle of the Scene given to the constructor, so that scene must stay valid for as long
 * as they are used. No method here checks the handle or its arguments before calling native code.
 */
package com.torrerio.realspace;

import com.torrerio.data.Point3D;

public class Sightline extends InternalHandleDisposableBridge {

	public Sightline(Scene scene) {
		this.scene = scene;
		long handle = SightlineNative.jni_New();
		setHandle(handle, true);
	}

	private Scene scene;

	public int getPointCount() {
		return SightlineNative.jni_GetPointCount(getHandle());
	}

	/**
	 * Native code fills a three-element array, read back as x, y and z in that order.
	 */
	public Point3D getvViewerPosition() {
		double[] pos = new double[3];
		SightlineNative.jni_GetViewerPosition(getHandle(), pos);
		Point3D point = new Point3D(pos[0], pos[1], pos[2]);
		return point;
	}

	public void setViewerPosition(Point3D viewerPosition) {
		SightlineNative.jni_SetViewerPosition(getHandle(),
				viewerPosition.getX(), viewerPosition.getY(),
				viewerPosition.getZ());
	}

	public int addTargetPoint(Point3D targetPoint) {
		if (getPointCount() != 0) {

		}
		return SightlineNative.jni_AddTargetPoint(getHandle(),
				targetPoint.getX(), targetPoint.getY(), targetPoint.getZ());
	}

	public Point3D getTargetPoint(int index) {
		double[] targetPoints = new double[3];
		SightlineNative.jni_GetTargetPoint(getHandle(), index, targetPoints);
		Point3D point = new Point3D(targetPoints[0], targetPoints[1],
				targetPoints[2]);
		return point;
	}

	/**
	 * Takes the point first and then the index, but the native call takes the index first.
	 */
	public void setTargetPoint(Point3D targetPoint, int index) {
		SightlineNative.jni_setTargetPoint(getHandle(), index,
				targetPoint.getX(), targetPoint.getY(), targetPoint.getZ());

	}

	public boolean removeTargetPoint(int index) {
		return SightlineNative.jni_RemoveTargetPoint(getHandle(), index);
	}

	public void removeAllTargetPoints() {
		SightlineNative.jni_RemoveAllTargetPoints(getHandle());
	}

	public boolean build() {
		return SightlineNative.jni_Build(getHandle(),
				InternalHandleBridge.getHandle(scene));
	}

	public void clearResult() {
		SightlineNative.jni_ClearResult(getHandle(),
				InternalHandleBridge.getHandle(scene));
	}

	/**
	 * Clears the result first while both the sightline handle and the scene handle are still in
	 * use, then deletes the native object.
	 */
	public void dispose() {
		clearResult();
		SightlineNative.jni_Delete(getHandle());
	}
}
