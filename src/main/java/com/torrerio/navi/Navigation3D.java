package com.torrerio.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrerio.data.InternalHandleDisposable;

import java.util.Vector;

/**
 * Route analysis and guidance of the engine's navigation. The engine reports guidance from its
 * own thread through the static callbacks; the listeners are called on the main looper, since
 * they change views.
 */
public class Navigation3D extends InternalHandleDisposable {
	/**
	 * Codes the engine passes to naviCallBack. Any other code reaches no listener.
	 */
	static final int EVENT_START = 0;
	static final int EVENT_INFO = 1;
	static final int EVENT_MESSAGE = 2;
	static final int EVENT_ADJUST_FAILURE = 3;
	static final int EVENT_ARRIVED = 4;
	static final int EVENT_STOP = 5;

	/**
	 * Vector synchronizes each call. Callbacks iterate over a copy, so adding a listener meanwhile
	 * does not disturb delivery.
	 */
	private final Vector<NaviListener> listeners = new Vector<NaviListener>();
	private FloorChangeListener floorChangeListener;
	/**
	 * Bound to the main looper at construction, so listeners run there whatever thread the engine
	 * calls from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Navigation3D(Context context) {
		// The engine is given this object so that it can pass it back to the static callbacks.
		setHandle(Navigation3DNative.jni_New(this), true);
	}

	private void checkHandle(String method) {
		// A zero handle means disposed. Every engine call checks this first.
		if (getHandle() == 0) {
			throw new IllegalStateException(method + "\nThe object has been disposed.");
		}
	}

	/**
	 * Adds a listener once; a second add of the same listener is ignored.
	 */
	public void addNaviInfoListener(NaviListener listener) {
		// Duplicates are found with equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setFloorChangeListener(FloorChangeListener listener) {
		// Replaces any earlier listener; null stops floor-change calls.
		floorChangeListener = listener;
	}

	/**
	 * Longitude, latitude (degrees) and floor of the start.
	 */
	public boolean setStartPoint(double x, double y, String floorId) {
		checkHandle("setStartPoint()");
		return Navigation3DNative.jni_SetStartPoint(getHandle(), x, y, floorId);
	}

	public boolean setDestinationPoint(double x, double y, String floorId) {
		checkHandle("setDestinationPoint()");
		return Navigation3DNative.jni_SetDestinationPoint(getHandle(), x, y, floorId);
	}

	/**
	 * Finds a route from the start to the destination.
	 */
	public boolean routeAnalyst() {
		checkHandle("routeAnalyst()");
		return Navigation3DNative.jni_RouteAnalyst(getHandle());
	}

	/**
	 * The route found, or null before a successful analysis.
	 */
	public NaviPath getNaviPath() {
		checkHandle("getNaviPath()");
		// The engine fills path[0] with the length in metres and path[1] with the time in minutes.
		double[] path = new double[2];
		if (!Navigation3DNative.jni_GetNaviPath(getHandle(), path)) {
			return null;
		}
		return new NaviPath(path[0], path[1]);
	}

	/**
	 * Starts guidance along the route; without one, listeners hear an adjust failure.
	 */
	public boolean startGuide() {
		checkHandle("startGuide()");
		return Navigation3DNative.jni_StartGuide(getHandle());
	}

	public void pauseGuide() {
		checkHandle("pauseGuide()");
		Navigation3DNative.jni_PauseGuide(getHandle());
	}

	public void resumeGuide() {
		checkHandle("resumeGuide()");
		Navigation3DNative.jni_ResumeGuide(getHandle());
	}

	public void stopGuide() {
		checkHandle("stopGuide()");
		Navigation3DNative.jni_StopGuide(getHandle());
	}

	/**
	 * Whether the view turns with the car, so that the car points up.
	 */
	public boolean getCarUpFront() {
		checkHandle("getCarUpFront()");
		return Navigation3DNative.jni_GetCarUpFront(getHandle());
	}

	/**
	 * Tilt of the guidance view, degrees.
	 */
	public double getTile() {
		checkHandle("getTile()");
		return Navigation3DNative.jni_GetTilt(getHandle());
	}

	public void setTile(double tilt) {
		checkHandle("setTile()");
		Navigation3DNative.jni_SetTilt(getHandle(), tilt);
	}

	/**
	 * Height of the guidance view above the car, metres.
	 */
	public void setHeight(double height) {
		checkHandle("setHeight()");
		Navigation3DNative.jni_SetHeight(getHandle(), height);
	}

	/**
	 * Centres the scene on the current position.
	 */
	public void locateMap() {
		checkHandle("locateMap()");
		Navigation3DNative.jni_LocateMap(getHandle());
	}

	/**
	 * From the engine: a guidance event, with the info of an update or the text of a message.
	 */
	static void naviCallBack(final Navigation3D navigation, final int event, final NaviInfo info,
			final String message) {
		// Posted rather than called directly, since the engine's thread must not touch views.
		// Events run in the order posted.
		navigation.handler.post(new Runnable() {
			@Override
			public void run() {
				// A snapshot: a listener added during delivery hears only later events.
				for (NaviListener listener : navigation.listeners.toArray(new NaviListener[0])) {
					// An unknown event code matches no case and is dropped.
					switch (event) {
					case EVENT_START:
						listener.onStartNavi();
						break;
					case EVENT_INFO:
						listener.onNaviInfoUpdate(info);
						break;
					case EVENT_MESSAGE:
						listener.onPlayNaviMessage(message);
						break;
					case EVENT_ADJUST_FAILURE:
						listener.onAdjustFailure();
						break;
					case EVENT_ARRIVED:
						listener.onAarrivedDestination();
						break;
					case EVENT_STOP:
						listener.onStopNavi();
						break;
					}
				}
			}
		});
	}

	/**
	 * From the engine: guidance passed from one floor to another.
	 */
	static void floorChangeCallBack(final Navigation3D navigation, final String previousFloorId,
			final String currentFloorId) {
		navigation.handler.post(new Runnable() {
			@Override
			public void run() {
				// Read when the task runs, not when posted, so a listener set or cleared in
				// between decides.
				if (navigation.floorChangeListener != null) {
					navigation.floorChangeListener.floorChange(previousFloorId, currentFloorId);
				}
			}
		});
	}
}
