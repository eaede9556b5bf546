package com.torrerio.realspace;

/**
 * <p>
 * 飞行路线：按顺序经过的站点。
 * </p>
 */
public class Route extends InternalHandleDisposableBridge {
	/**
	 * Package-visible; getStops passes it to the stop list on every call.
	 */
	FlyManager flyManager;
	private RouteStops stops;

	/**
	 * 构造一条空路线。
	 */
	public Route() {
		setHandle(RouteNative.jni_New(), true);
	}

	/**
	 * Wraps a route of the native route list, which owns it.
	 */
	Route(long handle) {
		// false: this wrapper does not own the native route, its list does.
		setHandle(handle, false);
	}

	/**
	 * A copy of the route, its stops included.
	 */
	Route(Route route) {
		// The clone is a separate native route, owned and disposed by this wrapper.
		setHandle(RouteNative.jni_Clone(getHandle(route)), true);
	}

	/**
	 * A zero handle means disposed or cleared, so every public method checks it before any native
	 * call.
	 */
	private void checkHandle(String method) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage(method, "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
	}

	public String getName() {
		checkHandle("getName()");
		return RouteNative.jni_GetName(getHandle());
	}

	public void setName(String name) {
		checkHandle("setName(String name)");
		RouteNative.jni_SetName(getHandle(), name);
	}

	/**
	 * 获取路线的站点集合。
	 */
	public RouteStops getStops() {
		checkHandle("getStops()");
		// Wrapped once and cached, so repeated calls return the same RouteStops.
		if (stops == null) {
			stops = new RouteStops(RouteNative.jni_GetStops(getHandle()));
		}
		// Refreshed on every call so the stops always carry the current fly manager.
		stops.flyManager = flyManager;
		return stops;
	}

	/**
	 * Binds the route to the scene whose camera it moves; a null scene unbinds it.
	 */
	void setScene(Scene scene) {
		checkHandle("setScene(Scene scene)");
		// A null scene goes to native code as handle 0.
		RouteNative.jni_SetScene(getHandle(), scene == null ? 0 : getHandle(scene));
	}

	@Override
	protected void clearHandle() {
		// The cached stops borrow the route's stop list, so they are cleared along with it.
		if (stops != null) {
			stops.clearHandle();
			stops = null;
		}
		setHandle(0);
	}
}
