/*
 * Hosts a native 3D scene on an Android surface and hands most native work (creation, resizing,
 * frames, touch input, saving and deletion) to one looper thread, the RenderThread. Surface
 * callbacks create the native control when a surface appears, resize it when the surface changes,
 * and on destruction stop rendering, save the window state and delete the native object; the saved
 * string is replayed on the next creation. Touch events become one- and two-finger native calls
 * posted to that thread, except two-finger moves, which are buffered and flushed once per frame by
 * the render loop. Visibility settings made before creation are stored as pending and applied once
 * the handle exists, and then a message is sent to the init handler.
 */
package com.torrerio.realspace;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.torrerio.data.Geometry3D;

public class SceneControl extends SurfaceView {
	Context context;
	/**
	 * Static, so the holder of the most recently constructed control replaces any earlier one.
	 */
	static SurfaceHolder surfaceHolder;
	/**
	 * Static like the holder; it is read on the render thread when the native control is created.
	 */
	static AssetManager assetManager;

	/**
	 * Native control pointer: 0 before the render thread has created it and again after release().
	 * Most public getters and setters throw IllegalStateException while it is 0.
	 */
	private long handle = 0;

	/**
	 * Cached wrapper built lazily by getScene() and dropped by clearSceneHandle().
	 */
	private Scene scene;

	Surface surface;

	/**
	 * Set by startRendering and stopRendering; frameTask reads it to decide whether to schedule
	 * the next frame, and surfaceChanged reads it to avoid starting a second frame chain.
	 */
	boolean rendering = false;
	/**
	 * Set by onTouchEvent and cleared by sendTwoFingerMove, both under the lock on this.
	 */
	boolean twoFingerMovePending = false;
	/**
	 * Set and cleared on the render thread once the native two-finger down or up call has run; a
	 * buffered move is sent only while it is true.
	 */
	boolean twoFingerDown = false;
	/**
	 * Set on the render thread after the handle exists and pending settings are applied; until
	 * then the visibility setters only record their values.
	 */
	boolean initialized = false;
	boolean navigationVisiblePending = false;
	boolean navigationVisible = false;
	boolean statusBarVisiblePending = false;
	boolean statusBarVisible = false;
	int touchX0, touchY0;
	int touchX1, touchY1;

	/**
	 * Empty means nothing to restore. saveWindow fills it on the render thread, and the next
	 * creation passes it to jni_ResetWindow.
	 */
	String savedWindow = "";
	int lastPointerCount;

	/**
	 * Final with a constant initializer, so it is a compile-time constant and can serve as the
	 * case label in the handler built by sceneControlInitedComplete.
	 */
	final int initedMessageWhat = 0;


	public SceneControl(Context context) {
		super(context);
		init(context);
	}

	public SceneControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	/**
	 * The DPI is passed before any native object exists; the surface callback is registered next,
	 * and the render thread is started last, with its handler ready before init returns.
	 */
	private void init(Context context) {
		this.context = context;
		// Runs on the constructing thread, not the render thread; the returned long is ignored.
		SceneControlNative.jni_SetDpi(getResources().getDisplayMetrics().densityDpi);
		assetManager = this.context.getAssets();
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Order matters: saveWindow captures the current handle and queues the save, then
				// release queues the delete and sets the handle to 0. The looper runs tasks in
				// posting order, so the window is saved before the native object is deleted.
				stopRender();
				saveWindow();
				release();
				// busy-wait for three seconds
				{
					// Holds this thread for just over 3000 ms; meanwhile the render thread can run
					// the queued save and delete.
					long endTime = 0;
					long startTime = System
							.currentTimeMillis();
					long time = 0;
					while (true) {
						endTime = System.currentTimeMillis();
						time = endTime - startTime;
						if (time > 3000) {
							break;
						}
					}
				}
			}


			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Kept in a field because the creation task reads it later, on the render thread.
				surface = holder.getSurface();
				Runnable task = new Runnable() {
					@Override
					public void run() {
						// A non-zero handle means a native control still exists, so a repeated
						// surfaceCreated does nothing. After release() sets it to 0, the next
						// surface creates a fresh control.
						if (handle == 0) {
							// The window and asset manager are given to native code before
							// jni_New, which receives this control.
							SceneControlNative.jni_SetWindow(surface);
							SceneControlNative.jni_SetAssetManager(assetManager);
							handle = SceneControlNative.jni_New(SceneControl.this);

							if (savedWindow.equals("") == false) {
								SceneControlNative.jni_ResetWindow(savedWindow);
							}

							// apply settings requested before the control was ready
							if (navigationVisiblePending) {
								SceneControlNative.jni_SetNavigationControlVisible(handle, navigationVisible);
								navigationVisiblePending = false;
							}

							if (statusBarVisiblePending) {
								SceneControlNative.jni_SetIsStatusBarVisible(handle, statusBarVisible);
								statusBarVisiblePending = false;
							}

							initialized = true;
							// initedMessageWhat is the only value the handler from
							// sceneControlInitedComplete reacts to.
							initedHandler.sendEmptyMessage(initedMessageWhat);
						}
					}
				};
				// Posted rather than run here so that creation, resizing and frames all run on the
				// same looper thread.
				mRenderThread.handler.post(task);
			}


			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   final int width, final int height) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						// Queued before the first frame, which startRendering delays by 2000 ms.
						SceneControlNative.jni_OnSize(width, height);
					}
				};
				mRenderThread.handler.post(task);
				// Each startRendering call posts frameTask again. Without this check, a second
				// surfaceChanged would start a second chain and double the frame rate.
				if (!rendering) {
					mRenderThread.startRendering();
				}
			}
		});
		// Static field, so each new control replaces the render thread used by all controls; the
		// replaced thread ends once the tasks already due on it have run.
		if (mRenderThread != null) {
			mRenderThread.handler.getLooper().quitSafely();
		}
		mRenderThread = new RenderThread();
		mRenderThread.start();
		// Waits for run() to create the handler, so posting right after construction works.
		while (mRenderThread.handler == null) {
			Thread.yield();
		}
	}

	private void stopRender(){
		// Called directly on the calling thread rather than posted, and with whatever handle is
		// current.
		SceneControlNative.jni_StopRender(handle);
	}

	public interface SceneControlInitedCallBackListenner {
		/**
		 * Receives the fixed message passed by the handler that sceneControlInitedComplete
		 * installs.
		 */
		void onSuccess(String msg);
	}

	/**
	 * Looper thread that owns every native call; handler is null until run() executes, so init
	 * waits for it after start().
	 */
	class RenderThread extends Thread {
		/**
		 * Volatile so that the constructing thread, spinning in init, sees the value written by
		 * run() on this thread.
		 */
		public volatile Handler handler;

		@Override
		public void run() {
			// The no-argument Handler constructor binds to the current thread's looper and throws
			// if none exists, so prepare must come first.
			Looper.prepare();
			handler = new Handler();
			Looper.loop();
		}

		/**
		 * Each frame renders, then flushes any buffered two-finger move, then reschedules itself
		 * 20 ms later while rendering is true. That caps the rate at about 50 frames a second,
		 * less the render time.
		 */
		private Runnable frameTask = new Runnable() {
			@Override
			public void run() {
				SceneControlNative.jni_RenderFrame();
				sendTwoFingerMove();
				if (rendering) {
					handler.postDelayed(this, 20);
				}
			}
		};

		public void startRendering() {
			// the first frame is rendered after a delay of two seconds
			handler.postDelayed(frameTask, 2000);
			// Written after the post and from the caller's thread; frameTask reads it on the
			// render thread.
			rendering = true;
		}

		public void stopRendering() {
			// Removes a frame still waiting in the queue. A frame already running sees rendering
			// false and does not post another.
			handler.removeCallbacks(frameTask);
			rendering = false;
		}

		/**
		 * Same as stopRendering; no frame state is kept for resuming.
		 */
		public void pauseRendering() {
			stopRendering();
		}

		/**
		 * Like a fresh start, the first frame again waits 2000 ms.
		 */
		public void resumeRendering() {
			startRendering();
		}
	}


	/**
	 * Shared by every SceneControl; init replaces it.
	 */
	protected static RenderThread mRenderThread = null;


	/**
	 * Only one listener is held; a second add is ignored while one is set.
	 */
	public synchronized void addTrackingListener(
			com.torrerio.realspace.Tracking3DListener listener) {
		if (trackingListener == null) {
			trackingListener = listener;
		}
	}

	/**
	 * Clears the held listener whatever listener is passed.
	 */
	public synchronized void removeTrackingListener(
			com.torrerio.realspace.Tracking3DListener listener) {
		if (trackingListener != null) {
			trackingListener = null;
		}
	}

	protected void fireTracking(Tracking3DEvent event) {
		if (trackingListener != null) {
			// Runs on whichever thread calls trackingCallBack.
			trackingListener.tracking(event);
		}
	}

	private Tracking3DListener trackingListener;

	/**
	 * Does nothing when control is null. A geometry handle of 0 gives an event with null geometry.
	 * The event takes the values in a different order: current length, current area, total area,
	 * total length, then angle.
	 */
	static void trackingCallBack(SceneControl control, double x,double y,
								 double z,double allLength, double currentLength, double currentAngle,
								 double currentArea, double allArea, long geometryHandle) {

		if (control != null) {
			Geometry3D geometry = null;
			if (geometryHandle != 0) {
				geometry = (Geometry3D)GeometryCreator.createGeometryInstance(geometryHandle);
			}

			control.fireTracking(new Tracking3DEvent(control, x, y, z,
					currentLength, currentArea, allArea, allLength, currentAngle, geometry));
		}

	}

	public synchronized void addTrackedListener(	Tracked3DListener listener){
		if(trackedListener == null){
			trackedListener = listener;
		}
	}

	public synchronized void removeTrackedListener(Tracked3DListener listener){
		if(trackedListener != null){
			trackedListener = null;
		}
	}
	protected void fireTracked(Tracked3DEvent event){
		if(trackedListener != null){
			trackedListener.tracked(event);
		}
	}

	private Tracked3DListener trackedListener;
	/**
	 * Same pattern as trackingCallBack. The event gets allArea before allHeight, the reverse of
	 * this method's parameter order.
	 */
	static void trackedCallBack(SceneControl control,long handle, double allLength, double allHeight,double allArea) {
		if (control != null) {
			Geometry3D geometry = null;
			if(handle != 0){
				geometry = (Geometry3D)GeometryCreator.createGeometryInstance(handle);
			}
			control.fireTracked(new Tracked3DEvent(control,geometry,allLength,allArea,allHeight));
		}
	}

	/**
	 * Overrides View's method and stores the listener privately, so View's own dispatch never
	 * calls it. dispatchTouch invokes it only for ACTION_DOWN and ACTION_UP, and ignores its
	 * return value.
	 */
	public void setOnTouchListener(OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event before the native dispatch, and its result is
		// ignored.
		if(gestureDetector != null){
			gestureDetector.onTouchEvent(event);
		}
		// ACTION_MASK removes the pointer-index bits, so pointer down and up events match their
		// plain constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				// two-finger moves are sent from the render loop
				if (event.getPointerCount() > 1) {
					// Locked with sendTwoFingerMove, so the render thread reads one whole set.
					synchronized (this) {
						// getX() and getY() read the first pointer, and getX(1) the second. Only
						// the latest set is kept, so several moves between two frames collapse
						// into one native call.
						touchX0 = (int) event.getX();
						touchY0 = (int) event.getY();
						touchX1 = (int) event.getX(1);
						touchY1 = (int) event.getY(1);
						twoFingerMovePending = true;
					}
				}
				break;
		}
		dispatchTouch(event);
		// Always true, so this view keeps receiving the rest of each gesture.
		return true;
	}

	public long getHandle() {
		return handle;
	}

	public Scene getScene() {
		if (handle == 0) {
			String message = ResourceMessages
					.lookupMessage("getScene()",
							"Handle_ObjectHasBeenDisposed",
							"ui_realspace_resources");
			throw new IllegalStateException(message);
		}
		if (scene == null) {
			// Created once per handle; it stays cached until clearSceneHandle or release drops it.
			scene = Scene.createInstance(SceneControlNative.jni_GetScene(handle), this);
		}
		return scene;
	}

	public Action3D getAction() {
		if (handle == 0) {
			String message = ResourceMessages
					.lookupMessage("getAction()",
							"Handle_ObjectHasBeenDisposed",
							"ui_realspace_resources");
			throw new IllegalStateException(message);
		}
		int value = SceneControlNative.jni_GetAction(handle);
		// Maps the native int back to the Action3D constant through EnumBridge; setAction does the
		// reverse.
		return (Action3D) (EnumBridge.parseUgcValue(
				Action3D.class, value));
	}

	public void setAction(Action3D value) {
		if (handle == 0) {
			String message = ResourceMessages
					.lookupMessage(
							"setAction(Action3D value)",
							"Handle_ObjectHasBeenDisposed",
							"ui_realspace_resources");
			throw new IllegalStateException(message);
		}
		int actionValue = EnumBridge.getUgcValue(value);
		SceneControlNative.jni_SetAction(handle, actionValue);
	}

	void clearSceneHandle() {
		if (scene != null) {
			scene.clearHandle();
			scene = null;
		}
	}

	private void saveWindow() {
		if (handle != 0) {
			// Captured because release() sets the handle field to 0 right after this call, before
			// the task runs.
			final long windowHandle = handle;
			Runnable task = new Runnable() {
				@Override
				public void run() {
					savedWindow = SceneControlNative.jni_SaveWindow(windowHandle);
				}
			};
			mRenderThread.handler.post(task);
		}
	}

	void release() {
		// The handle is set to 0 on the calling thread at once, so the getters throw immediately,
		// even though the native delete runs later on the render thread.
		clearSceneHandle();
		if (handle != 0) {
			mRenderThread.stopRendering();
			final long controlHandle = handle;
			Runnable task = new Runnable() {
				@Override
				public void run() {
					SceneControlNative.jni_Delete(controlHandle);
				}
			};
			mRenderThread.handler.post(task);
			handle = 0;
		}
	}

	private GestureDetector gestureDetector = null;

	public void setGestureDetector(GestureDetector detector){
		gestureDetector = detector;
	}

	private View.OnTouchListener touchListener = null;

	private void dispatchTouch(final MotionEvent event) {
		// Coordinates are copied into final locals here because the posted task runs later, on the
		// render thread.
		final int pointerCount = event.getPointerCount();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (pointerCount > 0) {
					final int x = (int) event.getX();
					final int y = (int) event.getY();

					Runnable task = new Runnable() {
						@Override
						public void run() {
							SceneControlNative.jni_OnOneFingerTouchDown(x, y);
						}
					};
					// The listener runs on this thread before the native down task is even queued.
					if (touchListener != null) {
						touchListener.onTouch(SceneControl.this, event);
					}
					mRenderThread.handler.post(task);
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Always sends pointers 0 and 1, whichever pointer went down; a third finger still
				// reports the first two.
				if (pointerCount > 1) {
					final int x0 = (int) event.getX();
					final int y0 = (int) event.getY();
					final int x1 = (int) event.getX(1);
					final int y1 = (int) event.getY(1);
					Runnable task = new Runnable() {
						@Override
						public void run() {
							SceneControlNative.jni_OnTwoFingerTouchDown(x0, y0, x1, y1);
							twoFingerDown = true;
						}
					};
					mRenderThread.handler.post(task);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// When the second finger lifts, that event still counts both pointers, so this
				// condition holds.
				if (pointerCount > 1) {
					final int x0 = (int) event.getX();
					final int y0 = (int) event.getY();
					final int x1 = (int) event.getX(1);
					final int y1 = (int) event.getY(1);
					Runnable task = new Runnable() {
						@Override
						public void run() {
							SceneControlNative.jni_OnTwoFingerTouchUp(x0, y0, x1, y1);
							twoFingerDown = false;
						}
					};
					mRenderThread.handler.post(task);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Only single-pointer moves are posted here; moves with two or more pointers go
				// through the buffer filled in onTouchEvent.
				if (pointerCount == 1) {
					final int x = (int) event.getX();
					final int y = (int) event.getY();
					Runnable task = new Runnable() {
						@Override
						public void run() {
							SceneControlNative.jni_OnOneFingerTouchMove(x, y);
						}
					};
					mRenderThread.handler.post(task);
				}
				lastPointerCount = pointerCount;
				break;

			case MotionEvent.ACTION_UP:
				if (pointerCount > 0) {
					final int x = (int) event.getX();
					final int y = (int) event.getY();
					Runnable task = new Runnable() {
						@Override
						public void run() {
							SceneControlNative.jni_OnOneFingerTouchUp(x, y);
						}
					};
					if (touchListener != null) {
						touchListener.onTouch(SceneControl.this, event);
					}
					mRenderThread.handler.post(task);
				}
				break;
		}
	}

	private synchronized void sendTwoFingerMove() {
		// Runs on the render thread once per frame and shares the lock on this with onTouchEvent.
		// It sends only when a move arrived since the last frame and the two-finger down has
		// already reached native code.
		if (twoFingerMovePending && twoFingerDown) {
			SceneControlNative.jni_OnTwoFingerTouchMove(
					touchX0, touchY0, touchX1, touchY1);
			twoFingerMovePending = false;
		}
	}


	public void setStatusBarVisible(final boolean visible) {
		// Before creation the value is only stored; the creation task applies it and clears the
		// pending flag.
		if (!initialized) {
			statusBarVisiblePending = true;
			statusBarVisible = visible;
			return;
		}
		if (handle == 0) {
			String message = ResourceMessages
					.lookupMessage(
							"setStatusBarVisible(boolean value)",
							"Handle_ObjectHasBeenDisposed",
							"ui_realspace_resources");
			throw new IllegalStateException(message);
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Reads the handle field when the task runs, not when it was posted.
				SceneControlNative.jni_SetIsStatusBarVisible(handle, visible);
			}
		};

		mRenderThread.handler.post(task);
	}

	public boolean isStatusBarVisible() {
		if (handle == 0) {
			String message = ResourceMessages
					.lookupMessage("isStatusBarVisible()",
							"Handle_ObjectHasBeenDisposed",
							"ui_realspace_resources");
			throw new IllegalStateException(message);
		}
		// Unlike the setter, this calls native code directly on the calling thread.
		return SceneControlNative.jni_GetIsStatusBarVisible(handle);
	}


	/**
	 * Created with the constructing thread's looper. A plain Handler ignores messages, so the init
	 * message has no effect unless sceneControlInitedComplete or the setter replaces it before
	 * creation finishes.
	 */
	private Handler initedHandler = new Handler();

	@Deprecated
	public void setSceneControlInitedHandler(Handler handler) {
		initedHandler = handler;
	}

	public void setNavigationControlVisible(boolean visible) {
		if (!initialized) {
			navigationVisiblePending = true;
			navigationVisible = visible;
			return;
		}
		if (this.handle == 0) {
			String message = LocalizedMessages
					.lookupMessage(
							"SetNavigationControlVisible(boolean value)",
							"Handle_ObjectHasBeenDisposed",
							"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Called directly on the calling thread, while setStatusBarVisible posts its call.
		SceneControlNative.jni_SetNavigationControlVisible(handle, visible);
	}

	public boolean isNavigationControlVisible() {
		if (this.handle == 0) {
			String message = LocalizedMessages
					.lookupMessage(
							"SetNorthArrowVisible()",
							"Handle_ObjectHasBeenDisposed",
							"realspace_resources");
			throw new IllegalStateException(message);
		}
		return SceneControlNative.jni_IsNavigationControlVisible(handle);
	}

	/**
	 * Runs the task on the render thread, in order with the control's own queued tasks; it does
	 * nothing if no render thread exists.
	 */
	public void postRunnable(Runnable runnable) {
		if (mRenderThread != null) {
			mRenderThread.handler.post(runnable);
		}
	}

	public void sceneControlInitedComplete(
			final SceneControlInitedCallBackListenner listener) {
		// Binds to the calling thread's looper, so it must be called on a looper thread. If it is
		// called after the init message was sent, the listener never fires.
		initedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case initedMessageWhat:
						listener.onSuccess("\u63a7\u4ef6\u521d\u59cb\u5316\u6210\u529f");
						break;
				}
			}
		};
	}
}
