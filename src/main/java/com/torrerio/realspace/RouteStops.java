/*
 * Wraps a native collection of route stops, reached through a long handle, and mirrors it in a
 * Java list of RouteStop wrappers kept at the same indices. The constructor reads every native
 * stop once into that list. After that, add, insert, remove, set and clear change the native
 * collection first and update the list to match. Bounds checks use the native count from getCount,
 * while get reads from the list, so the two must stay in step. A zero handle marks the object as
 * disposed, and the public methods throw IllegalStateException when they meet it.
 */
package com.torrerio.realspace;

import java.util.ArrayList;

/**
 * <p>
 * 站点集合类
 * </p>
 */
public class RouteStops extends InternalHandleBridge {

	/**
	 * Copied onto each stop wrapper; get assigns it again on every read, so a returned stop
	 * carries whatever value this field holds then.
	 */
	FlyManager flyManager;
	/**
	 * Wrapper at position i stands for native stop i; remove and clear zero the handles of the
	 * wrappers they drop.
	 */
	ArrayList<RouteStop> stops;

	/**
	 * 站点集合构造函数，该类不允许外部创建
	 * 
	 * @param id
	 *            唯一标示
	 */
	RouteStops(long id) {
		// Set before loadStops, because getCount and jni_Get both read this handle.
		setHandle(id);
		stops = new ArrayList<RouteStop>();
		loadStops();
	}

	/**
	 * 加载飞行站点
	 */
	private void loadStops() {
		// Count is taken once and each native handle is wrapped in order; with 3 native stops the
		// list ends with wrappers at 0, 1 and 2.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			long stopHandle = RouteStopsNative.jni_Get(getHandle(), i);
			RouteStop stop = new RouteStop(stopHandle);
			// Nothing has assigned flyManager yet while the constructor runs, so this copies the
			// field's default; get sets it again later.
			stop.flyManager = flyManager;
			stops.add(stop);
		}
	}

	/**
	 * 获取首站点索引
	 * 
	 * @return 首站点索引
	 */
	public int getStartIndex() {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getStartIndex",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		return RouteStopsNative.jni_GetStartIndex(getHandle());
	}

	/**
	 * 设置首站索引
	 * 
	 * @param index
	 *            需要设置的首站索引
	 */
	public void setStartIndex(int index) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setStartIndex",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Valid range is 0 to count - 1; with 4 stops, index 4 throws IndexOutOfBoundsException.
		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages.lookupMessage("setStartIndex",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		RouteStopsNative.jni_SetStartIndex(getHandle(), index);
	}

	/**
	 * 获取路线站点对象的数量
	 * 
	 * @return 路线站点对象数量
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getCount()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		return RouteStopsNative.jni_GetCount(getHandle());
	}

	/**
	 * 该站点在站点集合 stops 中的索引位置
	 * 
	 * @param routeStopName
	 *            站点名称
	 * 
	 * @return 该站点在站点集合中的位置索引，不存在时为 -1
	 */
	public int indexOf(String routeStopName) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("indexOf",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// 参数检查
		if (routeStopName == null) {
			String message = LocalizedMessages.lookupMessage("indexOf",
					"Global_ArgumentNull", "realspace_resources");
			throw new IllegalArgumentException(message);
		}

		if (routeStopName == null || routeStopName.trim().length() == 0) {
			return -1;
		}

		int count = getCount();
		// Linear search in which the first case-insensitive match wins, so "Harbor" finds a stop
		// named "HARBOR"; going through get(i) repeats the disposal and bounds checks on each
		// step.
		for (int i = 0; i < count; i++) {
			if (routeStopName.equalsIgnoreCase(this.get(i).getName())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 判定该站点是否在站点集合中
	 * 
	 * @param routeStopName
	 *            站点名称
	 * 
	 * @return 该站点是否在站点集合中
	 */
	public boolean contains(String routeStopName) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("contains",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Inherits indexOf's rules: a null name throws IllegalArgumentException and a blank name
		// gives false.
		return indexOf(routeStopName) != -1;
	}

	/**
	 * 新的站点对象添加到路线站点对象集合的末尾
	 * 
	 * @param routeStop
	 *            新的站点对象
	 * 
	 * @return 新的站点对象位置索引
	 */
	public int add(RouteStop routeStop) {
		// 参数检查
		if (contains(routeStop.getName())) {
			// Names are compared ignoring case, so adding "stop1" while "Stop1" exists throws
			// here.
			String message = LocalizedMessages.lookupMessage("add",
					"Route_IsAlreadyExist", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		// The list keeps this new wrapper, not the caller's object, and its handle is what the
		// native add receives.
		RouteStop stop = new RouteStop(routeStop, false);
		long cloneHandle = InternalHandleBridge.getHandle(stop);
		int index = -1;
		// A zero handle on the new wrapper, or -1 from the native add, leaves the list untouched
		// and returns -1.
		if (cloneHandle != 0) {
			index = RouteStopsNative.jni_Add(getHandle(), cloneHandle);
			if (index != -1) {
				stops.add(stop);
			}
		}
		return index;
	}

	/**
	 * 新的站点对象插入到集合中，集合中original index位置开始，后面的元素一次后移一个位置
	 * 
	 * @param index
	 *            规定插入位置索引
	 * @param item
	 *            插入的站点对象
	 * 
	 * @return 是否插入成功
	 */
	public boolean insert(int index, RouteStop item) {
		// 参数检查
		if (contains(item.getName())) {
			String message = LocalizedMessages.lookupMessage("insert",
					"Route_IsAlreadyExist", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		boolean inserted = false;
		// The index is passed straight to jni_Insert, and the list insert runs only when that call
		// reports success, shifting later wrappers up by one.
		RouteStop stop = new RouteStop(item);
		long cloneHandle = InternalHandleBridge.getHandle(stop);
		if (cloneHandle != 0) {
			inserted = RouteStopsNative.jni_Insert(getHandle(), index, cloneHandle);
			if (inserted) {
				stops.add(index, stop);
			}
		}
		return inserted;
	}

	/**
	 * 删除路线站点对象集合中某个站点对象
	 * 
	 * @param index
	 *            待删除的路线站点对象索引
	 * 
	 * @return 是否成功将该站点从集合中删除
	 */
	public boolean remove(int index) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("remove",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		// 参数检查
		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages.lookupMessage("remove",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// The wrapper is fetched before the native removal so its handle can still be zeroed once
		// the removal succeeds.
		RouteStop stop = get(index);
		boolean removed = RouteStopsNative.jni_Remove(getHandle(), index);
		if (removed) {
			stops.remove(index);
			// Zeroes the dropped wrapper's handle so it no longer refers to the native stop.
			stop.clearHandle();
		}
		return removed;
	}

	/**
	 * 删除路线站点对象集合中某个站点对象
	 * 
	 * @param routeStopName
	 *            路线站点对象名称
	 * 
	 * @return 是否删除成功
	 */
	public boolean remove(String routeStopName) {
		// An unknown name gives -1, which remove(int) rejects with IndexOutOfBoundsException.
		return remove(indexOf(routeStopName));
	}

	/**
	 * 从路线站点对象集合中删除所有站点对象
	 */
	public void clear() {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("clear",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		// The native side is emptied first, then every wrapper is zeroed and the list emptied, so
		// getCount and the list both become 0.
		RouteStopsNative.jni_Clear(getHandle());
		// Removed wrappers have their handles cleared, as in remove(int).
		for (RouteStop stop : stops) {
			stop.clearHandle();
		}
		stops.clear();
	}

	/**
	 * 通过名称获取站点对象
	 * 
	 * @param routeStopName
	 *            站点名称
	 * 
	 * @return 获得的站点对象
	 */
	public RouteStop get(String routeStopName) {
		// As with remove(String), a missing name ends in IndexOutOfBoundsException from get(int).
		return get(indexOf(routeStopName));
	}

	/**
	 * 通过索引获取下标是index 的对象
	 * 
	 * @param index
	 *            元素的下标
	 * 
	 * @return 获得的基本飞行对象
	 */
	public RouteStop get(int index) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("get",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages.lookupMessage("get",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}

		RouteStop stop = stops.get(index);
		stop.flyManager = flyManager;
		return stop;
	}

	/**
	 * 通过名称设置站点对象
	 * 
	 * @param routeStopName
	 *            站点名称
	 * 
	 * @param stop
	 *            要设置的站点对象
	 */
	public void set(String routeStopName, RouteStop stop) {
		set(indexOf(routeStopName), stop);
	}

	/**
	 * 设置下标是index 的站点对象
	 * 
	 * @param index
	 *            站点下标
	 * 
	 * @param stop
	 *            要设置的站点对象
	 */
	public void set(int index, RouteStop stop) {
		if (getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("set",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		if (index < 0 || index >= getCount()) {
			String message = LocalizedMessages.lookupMessage("set",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// Stores the caller's own object, unlike add and insert, which store new wrappers built
		// from the argument.
		long stopHandle = InternalHandleBridge.getHandle(stop);
		RouteStopsNative.jni_Set(getHandle(), index, stopHandle);
		stops.set(index, stop);
	}

	@Override
	protected void finalize() throws Throwable {
		// Skips the work when the handle is already zero.
		if (getHandle() != 0) {
			clearHandle();
		}
	}

	@Override
	protected void clearHandle() {
		// The collection's handle is zeroed first, then each stop wrapper's, so the collection and
		// all its listed stops read as disposed afterwards.
		setHandle(0);
		int size = stops.size();
		for (int i = 0; i < size; i++) {
			stops.get(i).clearHandle();
		}
	}
}
