/*
 * Wraps a native camera stop on a fly route. The public constructor makes a new stop that this
 * wrapper disposes, and the package constructor wraps a stop that a native stop list owns. The
 * copy constructors clone the native stop. Each accessor first checks for a nonzero handle, so a
 * stop whose list has cleared it throws IllegalStateException.
 */
package com.torrerio.realspace;

/**
 * <p>
 * 飞行站点：路线上的一个相机位置。
 * </p>
 */
public class RouteStop extends InternalHandleDisposableBridge {
	FlyManager flyManager;

	/**
	 * 构造一个空站点。
	 */
	public RouteStop() {
		setHandle(RouteStopNative.jni_New(), true);
	}

	/**
	 * Wraps a stop of a native stop list, which owns it.
	 */
	RouteStop(long handle) {
		setHandle(handle, false);
	}

	/**
	 * A copy of the stop.
	 */
	RouteStop(RouteStop stop) {
		this(stop, true);
	}

	RouteStop(RouteStop stop, boolean isDisposable) {
		// The wrapper frees the clone only when isDisposable is true; false leaves freeing it to
		// whoever takes ownership.
		setHandle(RouteStopNative.jni_Clone(getHandle(stop)), isDisposable);
	}

	private void checkHandle(String method) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage(method, "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
	}

	public String getName() {
		checkHandle("getName()");
		return RouteStopNative.jni_GetName(getHandle());
	}

	public void setName(String name) {
		checkHandle("setName(String name)");
		RouteStopNative.jni_SetName(getHandle(), name);
	}

	/**
	 * 设置站点的相机；与 Scene.setCamera 一样，以弧度和视距交给底层。
	 */
	public void setCamera(Camera camera) {
		checkHandle("setCamera(Camera camera)");
		if (camera == null) {
			String message = LocalizedMessages.lookupMessage("camera", "Global_ArgumentNull",
					"realspace_resources");
			throw new NullPointerException(message);
		}
		// Degrees become radians through PI/180, so a heading of 90 gives about 1.5708. Altitude
		// and tilt become a view distance through Camera.computeDistance; at tilt 0 the distance
		// equals the altitude, 5000 giving 5000.
		RouteStopNative.jni_SetCamera(getHandle(), camera.getLongitude() * (Math.PI / 180),
				camera.getLatitude() * (Math.PI / 180),
				Camera.computeDistance(camera.getAltitude(), camera.getTilt()),
				camera.getHeading() * (Math.PI / 180), camera.getTilt() * (Math.PI / 180));
	}

	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}
