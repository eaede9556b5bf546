/*
 * Wraps the native route collection belonging to a FlyManager and mirrors it in a list of Route
 * wrappers at matching indices. The constructor gets the collection handle from the manager and
 * builds one wrapper per native route, making the last one current. add and remove change the
 * native side first and touch the list only on success, and fromFile replaces the native contents
 * and then rebuilds every wrapper. Indices for getRoute and setCurrentRoute are checked against
 * the native count, so the list must track it. A zero handle means disposed, and the methods then
 * throw IllegalStateException.
 */
package com.torrerio.realspace;

import java.util.ArrayList;

/**
 * <p>
 * 路线集合类
 * </p>
 */
public class Routes extends InternalHandleBridge {

	/**
	 * Wrappers in native order; getRoute and indexOf read from here.
	 */
	ArrayList<Route> routes;
	/**
	 * Given to each route wrapper on load and add, and assigned again on every getRoute.
	 */
	FlyManager flyManager;

	protected Routes(FlyManager flyManager) {
		// The collection handle is derived from the manager's own handle.
		long hRoutes = FlyManagerNative.jni_GetRoutesHandle(getHandle(flyManager));
		setHandle(hRoutes);
		routes = new ArrayList<Route>();
		// Assigned before loadRoutes so each wrapper built there receives this manager.
		this.flyManager = flyManager;
		loadRoutes();
	}

	/**
	 * 加载路线，并将最后一条设为当前路线
	 */
	private void loadRoutes() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			long handleRoute = RoutesNative.jni_Get(getHandle(), i);
			Route route = new Route(handleRoute);
			route.flyManager = flyManager;
			routes.add(route);
		}
		// The last route becomes current: with 3 routes this calls setCurrentRoute(2); an empty
		// collection leaves the current index as the native side has it.
		int size = routes.size();
		if (size > 0) {
			setCurrentRoute(size - 1);
		}
	}

	private void clearRoutes() {
		// A null check here because the list may be cleared before it is filled. Dropped wrappers
		// have their handles cleared, as in remove(int).
		if (routes != null) {
			for (Route route : routes) {
				route.clearHandle();
			}
			routes.clear();
		}
	}

	/**
	 * 路线集合数量
	 * 
	 * @return 路线数量
	 */
	public int getCount() {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("getCount", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return RoutesNative.jni_GetCount(getHandle());
	}

	/**
	 * 当前路线索引
	 * 
	 * @return 当前路线索引
	 */
	public int getCurrentRouteIndex() {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("getCurrentRouteIndex",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		return RoutesNative.jni_GetCurrentRouteIndex(getHandle());
	}

	/**
	 * 设置当前路线
	 * 
	 * @param index
	 *            路线索引
	 */
	public void setCurrentRoute(int index) {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("setCurrentRouteIndex",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// With 2 routes, only 0 and 1 pass this check.
		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages.lookupMessage("setCurrentRouteIndex",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		RoutesNative.jni_SetCurrentRouteIndex(getHandle(), index);
	}

	/**
	 * 清除路线集合
	 */
	public void clear() {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("clear", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Native contents go first, then clearRoutes zeroes and drops the wrappers.
		RoutesNative.jni_Clear(getHandle());
		clearRoutes();
	}

	/**
	 * 获取路线名称
	 * 
	 * @param index
	 *            路线索引
	 * @return 路线名称
	 */
	public String getRouteName(int index) {
		// Delegates, so getRoute's disposal and bounds checks apply here too.
		return getRoute(index).getName();
	}

	/**
	 * 获取路线
	 * 
	 * @param index
	 *            路线索引
	 * @return 路线
	 */
	Route getRoute(int index) {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("get", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages
					.lookupMessage("get", "Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		Route route = routes.get(index);
		route.flyManager = flyManager;
		return route;
	}

	/**
	 * 从文件中加载路线
	 * 
	 * @param strFileName
	 *            配置文件名称
	 * 
	 * @return 是否加载成功
	 */
	public boolean fromFile(String strFileName) {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("fromFile", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		if (strFileName == null) {
			String message = LocalizedMessages
					.lookupMessage("fromFile", "Global_ArgumentNull", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		// On failure the existing wrappers are kept as they are.
		boolean result = RoutesNative.jni_FromFile(getHandle(), strFileName);
		if (result) {
			// Old wrappers are zeroed before new ones are built, since the native contents have
			// been replaced.
			clearRoutes();
			loadRoutes();
			// The current route, which loadRoutes sets to the last one, is bound to the manager's
			// scene; a file with no routes leaves none to bind.
			if (!routes.isEmpty()) {
				routes.get(getCurrentRouteIndex()).setScene(flyManager.getScene());
			}
		}
		return result;
	}

	@Override
	protected void finalize() throws Throwable {
		if (getHandle() != 0) {
			clearHandle();
		}
	}

	@Override
	protected void clearHandle() {
		// Zeroes this handle, then each listed route's handle.
		setHandle(0);
		int size = routes.size();
		for (int i = 0; i < size; i++) {
			routes.get(i).clearHandle();
		}
	}

	/**
	 * 该路线在路线集合 routes 中的索引位置
	 * 
	 * @param routeName
	 *            路线名称
	 * 
	 * @return 路线在路线集合中的位置索引，不存在时为 -1
	 */
	public int indexOf(String routeName) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("indexOf", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// 参数检查
		if (routeName == null) {
			// A null name throws, while a blank name returns -1 below.
			String message = LocalizedMessages
					.lookupMessage("indexOf", "Global_ArgumentNull", "realspace_resources");
			throw new IllegalArgumentException(message);
		}

		if (routeName == null || routeName.trim().length() == 0) {
			return -1;
		}

		int count = this.getCount();
		for (int i = 0; i < count; i++) {
			// First case-insensitive match wins; each getRoute call rechecks disposal and bounds.
			if (routeName.equalsIgnoreCase(this.getRoute(i).getName())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 判定该路线是否在路线集合中
	 * 
	 * @param routeName
	 *            路线名称
	 * 
	 * @return 该路线是否在路线集合中
	 */
	public boolean contains(String routeName) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("contains", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Uses indexOf's rules, so a null name throws and a blank name gives false.
		return indexOf(routeName) != -1;
	}

	/**
	 * 新的路线对象添加到路线集合的末尾
	 * 
	 * @param route
	 *            新的路线对象
	 * 
	 * @return 新的路线对象位置索引
	 */
	public int add(Route route) {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("add", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// 参数检查
		if (route == null) {
			String message = LocalizedMessages
					.lookupMessage("add", "Global_ArgumentNull", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		// 参数检查
		if (contains(route.getName())) {
			String message = LocalizedMessages.lookupMessage("add", "Route_IsAlreadyExist",
					"realspace_resources");
			throw new IllegalArgumentException(message);
		}
		// The collection stores this new Route built from the argument; the caller's object is not
		// listed, though it receives the manager below.
		Route r = new Route(route);
		int index = -1;
		long routeHandle = getHandle(r);
		if (routeHandle != 0) {
			index = RoutesNative.jni_Add(getHandle(), routeHandle);
			// A zero handle on the copy, or -1 from jni_Add, leaves the list untouched and returns
			// -1.
			if (index != -1) {
				routes.add(r);
				// Without a manager, the copy is listed with no scene set here.
				if (null != flyManager) {
					r.setScene(flyManager.getScene());
					r.flyManager = flyManager;
					route.flyManager = flyManager;
				}
			}
		}
		return index;
	}

	/**
	 * 删除路线集合中某个路线对象
	 * 
	 * @param index
	 *            待删除的路线索引
	 * 
	 * @return 是否成功将该路线从集合中删除
	 */
	public boolean remove(int index) {
		if (0 == getHandle()) {
			String message = LocalizedMessages.lookupMessage("remove", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		if (index < 0 || index >= this.getCount()) {
			String message = LocalizedMessages.lookupMessage("remove", "Global_IndexOutOfBounds",
					"realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// Fetched before the native removal so its handle can be zeroed once removal succeeds.
		Route route = this.getRoute(index);
				
		if (route == null) {
			String message = LocalizedMessages.lookupMessage("remove", "Global_ArgumentNull",
					"realspace_resources");
			throw new IllegalArgumentException(message);
		}
		if (getHandle(route) == 0) {
			String message = LocalizedMessages.lookupMessage("remove", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		boolean removed = RoutesNative.jni_Remove(getHandle(), index);
		if (removed) {
			// Removing from the list shifts later wrappers down one place.
			routes.remove(index);
			route.clearHandle();
		}
		return removed;
	}
}
