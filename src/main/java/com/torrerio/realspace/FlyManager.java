/*
 * Wraps a native flight controller that is reached through a handle and drives playback along a
 * set of routes. Both constructors set the handle and then call initialize, which builds the
 * Routes collection and registers this object with the native side for events.
 * flyStatusChangedCallBack turns two integer status codes into FlyStatus values and passes them to
 * the registered listeners through fireStatusChanged. play starts native playback and a Timer that
 * polls for newly reached stops every 50 ms. stop, pause and dispose cancel that Timer, and most
 * operations throw IllegalStateException once the handle is zero.
 */
package com.torrerio.realspace;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * <p>
 * 飞行管理类。
 * </p>
 * 
 */
public class FlyManager extends InternalHandleDisposableBridge {

	/**
	 * Created in initialize with this manager as its owner. stop empties it, and clearHandle
	 * zeroes its handle along with this object's.
	 */
	private Routes routes; // 飞行路线集合
	/**
	 * Stays null until the first addStatusChangedListener call, so null simply means no listener
	 * is registered. It is transient and is left out of Java serialization.
	 */
	transient Vector<StatusChangedListener> listeners;// 飞行事件监听集合
	/**
	 * Only a Java-side reference, stored by setScene and returned by getScene. It is null until
	 * setScene succeeds.
	 */
	private Scene scene; // 所属的Scene

	// 用于在飞行过程中定期获取新到达停靠点信息的定时器
	private Timer timer;		
	

	/**
	 * Converts the previous and current integer codes into FlyStatus values and fires one
	 * StatusChangedEvent with this manager as its source. It throws if the manager has already
	 * been disposed.
	 */
	static void flyStatusChangedCallBack(FlyManager flyManager, int preStatus, int currentStatus) {
		if (flyManager.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("fly()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// FlyStatus.parse maps the codes 0, 1 and 2 to STOP, PAUSE and PLAY.
		StatusChangedEvent statusChangedEvent = new StatusChangedEvent(flyManager, (FlyStatus) FlyStatus.parse(
				FlyStatus.class, preStatus), (FlyStatus) FlyStatus.parse(FlyStatus.class, currentStatus));
		flyManager.fireStatusChanged(statusChangedEvent);
	}

	/**
	 * 构造飞行管理类对象。
	 */
	public FlyManager() {
		// The new native object is stored with the flag true, while the adopting constructor
		// passes false. dispose throws UnsupportedOperationException when getIsDisposable is
		// false.
		this.setHandle(FlyManagerNative.jni_New(), true);
		this.initialize();
	}
	/**
	 * 构造飞行管理类对象
	 * @param handle 本地对象句柄
	 */
	protected FlyManager(long handle) {
		// Adopts an existing native object with the flag false, so dispose on this instance throws
		// instead of deleting the native object.
		this.setHandle(handle, false);
		this.initialize();
	}

	public void dispose() {
		
		// The polling timer is cancelled before the disposability check, so polling stops even
		// when dispose then throws.
		if (timer != null) {
			timer.cancel();
		}
		
		if (!this.getIsDisposable()) {
			String message = LocalizedMessages.lookupMessage("dispose()", "Handle_UndisposableObject",
					"realspace_resources");
			throw new UnsupportedOperationException(message);
		}
		// After the first dispose the handle is zero, so a second call skips the native delete.
		if (this.getHandle() != 0) {
			FlyManagerNative.jni_Delete(this.getHandle());
			// clearHandle also zeroes the routes' handle, so Routes does not keep the deleted
			// native object.
			this.clearHandle();
		}

	}

	/**
	 * Must run after the handle is set, because both the Routes constructor and the event
	 * registration use getHandle.
	 */
	private void initialize() {
		this.routes = new Routes(this);
		FlyManagerNative.jni_NewSelfEventHandle(this.getHandle(), this);
	}

	/**
	 * 获取飞行管理类的 Route 集合。
	 * 
	 * @return 飞行路线集合
	 */
	public Routes getRoutes() {

		return this.routes;
	}

	/**
	 * 获取该飞行对象所属的Scene。
	 * @return 所属场景
	 */
	public Scene getScene() {
		// Returns the cached scene, which is null if setScene has never been called.
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getScene()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return this.scene;
	}

	/**
	 * 设置该飞行对象所属的Scene。
	 * @param scene 所指定的关联场景
	 */
	public void setScene(Scene scene) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setScene(Scene scene)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// A scene whose handle is zero is rejected before anything is stored. The message reuses
		// the disposed-object key.
		if (InternalHandleBridge.getHandle(scene) == 0) {
			String message = LocalizedMessages.lookupMessage("the param has no handle!", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// The Java reference is stored before the native link is made, so getScene returns it as
		// soon as this method returns.
		this.scene = scene;
		FlyManagerNative.jni_SetScene(this.getHandle(), InternalHandleBridge.getHandle(scene));
	}
	
	/**
	 * Runs on the Timer thread every 50 ms. If the manager is disposed between ticks, the
	 * IllegalStateException thrown here ends that Timer's thread, as java.util.Timer does for any
	 * uncaught task exception.
	 */
	private void fetchNewArrivedStopIndex(){
		if(this.getHandle() == 0){
			String message = LocalizedMessages.lookupMessage("fly()","Handle_ObjectHasBeenDisposed","realspace_resources");
			throw new IllegalStateException(message);
		}
		// The returned index is not used here.
		FlyManagerNative.jni_GetNewArrivedStopIndex(this.getHandle());
	}

	/**
	 * 该方法无需指定参数，仅需调用该方法，即可根据已有的 Route 及其飞行相关配置进行飞行、巡游
	 */
	public void play() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("play()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		
		// 开启一个计时器，定期获取新到达的停靠点索引
		FlyManagerNative.jni_Play(this.getHandle());
		// A timer left running by an earlier play() is cancelled, so only one polling task runs.
		if (timer != null) {
			timer.cancel();
		}
		// Each play creates a fresh Timer, which runs on a non-daemon thread and keeps running
		// until stop, pause or dispose cancels it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				fetchNewArrivedStopIndex();
			}
		}, 0,50);
	}

	/**
	 * 停止飞行、巡游，并清空飞行路线集合。
	 */
	public void stop() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("stop()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		FlyManagerNative.jni_Stop(this.getHandle());
		if(timer != null){
			timer.cancel();
		}
		// The routes are emptied after the native stop, so a later play needs new routes to be
		// added first.
		this.routes.clear();
	}

	/**
	 * 暂停飞行。
	 */
	public void pause() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("pause()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// The Timer is cancelled here as well, and a later play creates a new one.
		FlyManagerNative.jni_Pause(this.getHandle());
		if(timer != null){
			timer.cancel();
		}
	}

	/**
	 * 获取飞行、巡游总时间。该属性为只读属性。
	 * @return 飞行、巡游时间
	 */
	public double getDuration() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getDuration()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return FlyManagerNative.jni_GetDuration(this.getHandle());
	}

	/**
	 * 该属性用于获取飞行、巡游当前的进度。该属性为只读属性。
	 * 
	 *@return 飞行进度.
	 *	 
	 */
	public double getProgress() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getProgress()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}

		return FlyManagerNative.jni_GetProgress(this.getHandle());
	}
	/**
	 * 获取当前停靠点索引。
	 * @return 当前停靠点索引
	 */
	public int getCurrentStopIndex(){
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getCurrentStopIndex()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		
		return FlyManagerNative.jni_GetCurrentStopIndex(this.getHandle());		
	}

	/**
	 * 获取飞行状态。该属性为只读属性。
	 * 
	 * @return 当前飞行状态
	 */
	public FlyStatus getStatus() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getFlyStatus()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		int value = FlyManagerNative.jni_GetFlyStatus(this.getHandle());
		// The native integer becomes a FlyStatus through the same parse used by the status
		// callback.
		return (FlyStatus) FlyStatus.parse(FlyStatus.class, value);
	}	
	
	@Override
	protected void clearHandle() {
		this.setHandle(0);
		// Keeps the routes' handle in step with this one, so neither keeps a zero or freed native
		// object.
		this.routes.clearHandle();

	}

	/**
	 * 添加飞行事件监听类。
	 */
	public synchronized void addStatusChangedListener(StatusChangedListener statusChangedListener) {
		// The method is synchronized, so two threads registering at once cannot both create the
		// Vector.
		if (this.listeners == null) {
			this.listeners = new Vector<StatusChangedListener>();
		}
		// Duplicates are detected through equals and ignored, so one listener registered twice is
		// notified only once.
		if (!this.listeners.contains(statusChangedListener)) {
			this.listeners.add(statusChangedListener);
		}
	}

	/**
	 * 移除飞行事件监听类。
	 */
	public synchronized void removeStatusChangedListener(StatusChangedListener statusChangedListener) {
		if (this.listeners == null) {
			// Removing before any listener was added does nothing.
			return;
		}
		if (this.listeners.contains(statusChangedListener)) {
			this.listeners.remove(statusChangedListener);
		}
	}

	/**
	 * 触发飞行状态发生变化事件
	 */
	protected void fireStatusChanged(StatusChangedEvent statusChangedEvent) {
		if (this.listeners != null) {
			// Iterates over a copy, so a listener added or removed during firing does not shift the
			// indexes.
			Vector<StatusChangedListener> tmpListeners = new Vector<StatusChangedListener>(this.listeners);
			int size = tmpListeners.size();
			for (int i = 0; i < size; i++) {
				// Listeners run on the calling thread in registration order, and an exception
				// thrown by one stops the rest from being notified.
				tmpListeners.elementAt(i).statusChanged(statusChangedEvent);
			}
		}
	}
}
