package com.torrerio.realspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part for a SceneView in a Robolectric activity, as a window would: the
 * built scene.jar in the files folder, the surface callbacks, idling the loopers.
 */
class SceneHost {
    final Activity activity;
    final SceneView view;
    final SceneControl control;

    SceneHost() {
        this(newActivityWithSceneView());
    }

    private static Activity newActivityWithSceneView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        installSceneJar(activity);
        activity.setContentView(new SceneView(activity));
        return activity;
    }

    /** For an activity whose content holds a SceneView. */
    SceneHost(Activity activity) {
        this.activity = activity;
        // Depth-first, so the first SceneView in child order wins; with none, view is null and the
        // next line throws.
        view = find(activity.getWindow().getDecorView());
        control = view.getSceneControl();
    }

    private static SceneView find(android.view.View view) {
        if (view instanceof SceneView) {
            return (SceneView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SceneView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper a task at a time until the condition holds. */
    static void runUntil(java.util.function.BooleanSupplier condition) {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ten-second deadline; when it passes, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With nothing queued, yield so another thread, such as the render thread, can make
            // the condition true.
            if (main.isIdle()) {
                Thread.yield();
            } else {
                main.runOneTask();
            }
        }
    }

    static void installSceneJar(Activity activity) {
        try {
            File target = new File(activity.getFilesDir(), "config/mapRes/scene.jar");
            target.getParentFile().mkdirs();
            // The source path is relative to the working directory. REPLACE_EXISTING lets a later
            // host copy over the file, which Files.copy otherwise refuses.
            Files.copy(new File("target/scene.jar").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the surface, waits for the control to be made and runs the main looper. */
    SceneHost createSurface(int width, int height) {
        surface(width, height);
        idleMain();
        return this;
    }

    /** Creates the surface and waits for the control to be made; the inited callback waits. */
    void surface(int width, int height) {
        // Each callback gets surfaceCreated before surfaceChanged, the order a real window keeps.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(control).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, width, height);
        }
        drain();
    }

    void destroySurface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(control).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        drain();
    }

    Scene scene() {
        return control.getScene();
    }

    /** Waits until the render thread has run what was posted to it. */
    static void drain() {
        CountDownLatch latch = new CountDownLatch(1);
        // A handler runs posts made for the same time in order, so once the latch counts down,
        // every undelayed task posted earlier has run. This always uses the current render thread,
        // which a new control may have replaced.
        SceneControl.mRenderThread.handler.post(latch::countDown);
        try {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the call on a thread of its own; fails when it has not returned within ten seconds. */
    static <T> T inTime(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Thread thread = new Thread(task);
        // Daemon, so a call that never returns cannot keep the JVM from exiting; get throws
        // TimeoutException after ten seconds.
        thread.setDaemon(true);
        thread.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    static void idleMain() {
        // Runs the main-looper tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
