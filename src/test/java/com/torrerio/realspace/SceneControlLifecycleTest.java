/*
 * Drives a SceneControl through its surface lifecycle using SceneHost and checks that its render
 * thread keeps running work. State set on the scene is expected to outlive a destroyed surface. A
 * newly built control is expected to replace the static render thread.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SceneControlLifecycleTest {

    @Test
    public void surfaceMakesControlRendersAndARecreatedSurfaceGetsItsSceneBack() {
        SceneHost host = new SceneHost();
        // One-element arrays let the lambda record the message and its thread, since captured
        // locals must be effectively final.
        final String[] inited = {null};
        final Thread[] initedThread = {null};
        host.control.sceneControlInitedComplete(msg -> {
            inited[0] = msg;
            initedThread[0] = Thread.currentThread();
        });
        host.createSurface(800, 600);
        assertNotEquals(0, host.control.getHandle());
        assertTrue(inited[0] != null && !inited[0].isEmpty());
        // createSurface idles the main looper after the surface callbacks, so the callback is
        // expected to have run there, on the test's own thread.
        assertEquals(Thread.currentThread(), initedThread[0]);

        // Runs main-looper work due within the next three seconds before draining, so timed frame
        // work can come due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SceneHost.drain();
        assertTrue(ShadowSceneControlNative.current.frames > 0);

        host.scene().pan(10, 20);
        host.destroySurface();
        assertEquals(0, host.control.getHandle());
        host.createSurface(800, 600);
        Camera camera = host.scene().getCamera();
        assertEquals(10, camera.getLongitude(), 1e-9);
        assertEquals(20, camera.getLatitude(), 1e-9);
    }

    @Test
    public void aNewControlTakesPostsAtOnceAndEndsTheOldRenderThread() throws Exception {
        SceneHost first = new SceneHost();
        Thread old = SceneControl.mRenderThread;
        final int[] ran = {0};
        for (int i = 0; i < 10; i++) {
            new SceneControl(first.activity).postRunnable(() -> ran[0]++);
            SceneHost.drain();
        }
        assertEquals(10, ran[0]);
        old.join(5000);
        assertFalse(old.isAlive());
    }
}
