/*
 * Robolectric tests of scene flight and of downloads. The flight test loads stops from an XML
 * file, plays the flight to its end, and checks the status events and the camera at the last stop;
 * it then checks that repeated play and pause leave no timer thread running. The collection test
 * checks that route and stop lists store copies, match names without regard to case, and reject
 * duplicates and bad indexes. The download test serves a local file through a properties file,
 * checks that its bytes land in the cache with progress and finish events, and then exercises
 * cache clearing.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.AltitudeMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlyAndDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRouteFromAFileFliesItsStopsWithStatusEvents() throws Exception {
        Scene scene = new SceneHost().createSurface(800, 600).scene();
        File file = folder.newFile("tour.xml");
        // Three stops at 1000 m on latitude 40, each 0.5 degrees further east. Only C sets a
        // heading, 90, and the camera must end on it.
        Files.write(file.toPath(), ("<Routes><Route name=\"Tour\">"
                + "<Stop name=\"A\" longitude=\"116\" latitude=\"40\" altitude=\"1000\"/>"
                + "<Stop name=\"B\" longitude=\"116.5\" latitude=\"40\" altitude=\"1000\"/>"
                + "<Stop name=\"C\" longitude=\"117\" latitude=\"40\" altitude=\"1000\" heading=\"90\"/>"
                + "</Route></Routes>").getBytes("UTF-8"));
        FlyManager fly = scene.getFlyManager();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        StatusChangedListener listener = e -> events.add(e.getPreStatus().value() + ">" + e.getCurrentStatus().value());
        // This listener removes itself inside its own callback, and the other listener must still
        // receive every event.
        fly.addStatusChangedListener(new StatusChangedListener() {
            public void statusChanged(StatusChangedEvent e) {
                fly.removeStatusChangedListener(this);
            }
        });
        // The same listener is registered twice, yet each event is expected once.
        fly.addStatusChangedListener(listener);
        fly.addStatusChangedListener(listener);
        assertTrue(fly.getRoutes().fromFile(file.getPath()));
        assertEquals("Tour", fly.getRoutes().getRouteName(0));
        File workspace = folder.newFile("city.sxwu");
        Files.write(workspace.toPath(), "<Workspace><Scene name=\"City\"/></Workspace>".getBytes("UTF-8"));
        // A workspace file is not a route file, so fromFile returns false and the one route
        // already loaded stays.
        assertFalse(fly.getRoutes().fromFile(workspace.getPath()));
        assertEquals(1, fly.getRoutes().getCount());
        double duration = fly.getDuration();
        assertTrue(duration > 0);

        fly.play();
        SceneHost.runUntil(() -> fly.getStatus() == FlyStatus.STOP);
        // The status goes from value 0 to 2 when play starts and back to 0 when the flight stops
        // after C, the stop at index 2.
        assertEquals(List.of("0>2", "2>0"), events);
        assertEquals(2, fly.getCurrentStopIndex());
        // At the end, progress equals the whole duration.
        assertEquals(duration, fly.getProgress(), 1e-9);
        Camera camera = scene.getCamera();
        assertEquals(117, camera.getLongitude(), 1e-9);
        assertEquals(90, camera.getHeading(), 1e-9);
        assertEquals(1000, camera.getAltitude(), 1e-6);

        // Threads alive now are recorded, so that only timer threads started by the plays below
        // are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Two plays followed by a pause: every timer thread started here must have ended within
        // five seconds.
        fly.play();
        fly.play();
        fly.pause();
        assertSame(FlyStatus.PAUSE, fly.getStatus());
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(timer) && timer.getName().startsWith("Timer-")) {
                timer.join(5000);
                assertFalse(timer.isAlive());
            }
        }
        fly.stop();
        assertSame(FlyStatus.STOP, fly.getStatus());
        // After stop the route list is expected to be empty. A missing file then fails, while an
        // empty Routes file succeeds and adds nothing.
        assertEquals(0, fly.getRoutes().getCount());
        assertFalse(fly.getRoutes().fromFile(new File(folder.getRoot(), "none.xml").getPath()));
        File empty = folder.newFile("empty.xml");
        Files.write(empty.toPath(), "<Routes/>".getBytes("UTF-8"));
        assertTrue(fly.getRoutes().fromFile(empty.getPath()));
        assertEquals(0, fly.getRoutes().getCount());
    }

    @Test
    public void routesAndStopsKeepCopiesAndRefuseDuplicateNamesAndBadIndexes() {
        Scene scene = new SceneHost().createSurface(800, 600).scene();
        Routes routes = scene.getFlyManager().getRoutes();
        Route route = new Route();
        route.setName("Mine");
        RouteStop stop = new RouteStop();
        stop.setName("A");
        stop.setCamera(new Camera(10, 20, 500, AltitudeMode.ABSOLUTE, 0, 0));
        RouteStops stops = route.getStops();
        // add stores a copy: renaming the original to B afterwards leaves stop 0 named A.
        assertEquals(0, stops.add(stop));
        stop.setName("B");
        assertEquals("A", stops.get(0).getName());
        // Adding the stored stop again is a duplicate name and throws. Inserting the renamed B at
        // 0 succeeds and moves A to index 1.
        assertThrows(IllegalArgumentException.class, () -> stops.add(stops.get(0)));
        assertTrue(stops.insert(0, stop));
        // indexOf ignores case, so a finds A.
        assertEquals(1, stops.indexOf("a"));
        stops.setStartIndex(1);
        // With two stops, valid start indexes are 0 and 1, so 2 throws; get with a name not in the
        // list also throws.
        assertThrows(IndexOutOfBoundsException.class, () -> stops.setStartIndex(2));
        assertThrows(IndexOutOfBoundsException.class, () -> stops.get("C"));
        assertTrue(stops.remove("B"));
        assertEquals(1, stops.getCount());
        RouteStop kept = stops.get(0);
        stops.clear();
        // clear releases the stops the list owns, so a wrapper taken earlier now has a zero handle
        // and throws IllegalStateException.
        assertThrows(IllegalStateException.class, kept::getName);

        assertEquals(0, routes.add(route));
        route.setName("Other");
        // Routes also stores a copy: renaming the original to Other after adding it leaves the
        // stored name Mine.
        assertEquals("Mine", routes.getRouteName(0));
        // Name matching ignores case, so MINE clashes with Mine. The renamed route, now Other, is
        // accepted again at index 1.
        assertThrows(IllegalArgumentException.class, () -> {
            Route same = new Route();
            same.setName("MINE");
            routes.add(same);
        });
        assertEquals(1, routes.add(route));
        routes.setCurrentRoute(1);
        assertEquals(1, routes.getCurrentRouteIndex());
        assertThrows(IndexOutOfBoundsException.class, () -> routes.setCurrentRoute(2));
        assertTrue(routes.remove(0));
        // After index 0 is removed, Other moves to 0. A blank name is not found, and index 1 is
        // now past the end.
        assertEquals(0, routes.indexOf("other"));
        assertEquals(-1, routes.indexOf(" "));
        assertThrows(IndexOutOfBoundsException.class, () -> routes.remove(1));
        Route keptRoute = routes.getRoute(0);
        routes.clear();
        // As with stops, clearing routes invalidates a route taken from the list.
        assertThrows(IllegalStateException.class, keptRoute::getName);
    }

    @Test
    public void aFileFromALocalUrlLandsInTheCacheWithProgressEvents() throws Exception {
        // Two megabytes of seeded random bytes make the copy checkable byte for byte and large
        // enough for several progress steps.
        byte[] data = new byte[2 * 1024 * 1024];
        new java.util.Random(7).nextBytes(data);
        File source = new File(folder.getRoot(), "scene.zip");
        Files.write(source.toPath(), data);
        File cache = folder.newFolder("cache");

        DownloadManager manager = DownloadManager.getManager();
        final List<double[]> progress = Collections.synchronizedList(new ArrayList<double[]>());
        final List<Boolean> downloaded = new ArrayList<Boolean>();
        ProgressListener progressListener = (size, done) -> progress.add(new double[]{size, done});
        manager.addProgressListener(progressListener);
        // Added twice, this listener is still expected once per step. The removed lambda must
        // never add its null.
        manager.addProgressListener(progressListener);
        ProgressListener removed = (size, done) -> progress.add(null);
        manager.addProgressListener(removed);
        manager.removeProgressListener(removed);
        // A finished listener that removes itself during dispatch must not stop the next listener
        // from recording the result.
        manager.addDownloadedListener(new DownloadedListener() {
            public void downloaded(boolean result) {
                manager.removeDownloadedListener(this);
            }
        });
        manager.addDownloadedListener(downloaded::add);
        File settings = folder.newFile("download.properties");
        // baseUrl is the local file URI, cacheDir is the cache folder with forward slashes, and
        // maxCacheSize is 100. Backslashes would be taken as escapes in properties syntax.
        Files.write(settings.toPath(), ("baseUrl=" + source.toURI() + "\ncacheDir=" + cache.getPath().replace("\\", "/")
                + "\nmaxCacheSize=100\n").getBytes("UTF-8"));
        assertTrue(manager.loadWithUrl(settings.getPath(), "UTF-8"));
        // A settings path that does not exist fails.
        assertFalse(manager.loadWithUrl(new File(folder.getRoot(), "none").getPath(), "UTF-8"));

        manager.downLoad();
        // The test waits by driving the host until the finished listener records a result.
        SceneHost.runUntil(() -> !downloaded.isEmpty());
        assertEquals(List.of(true), downloaded);
        File landed = new File(cache, "scene.zip");
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(landed.toPath())));
        // After finishing, the data size is the file length and the downloaded size is back at 0.
        assertEquals(data.length, manager.getDataSize());
        assertEquals(0, manager.getDownloadedSize());
        // Three progress events are expected. Each gives the total first, the first reports over
        // half a megabyte done, and the done count grows from the second to the third.
        assertEquals(3, progress.size());
        assertEquals(data.length, progress.get(0)[0], 0);
        assertTrue(progress.get(0)[1] > 0.5 * 1024 * 1024 && progress.get(2)[1] > progress.get(1)[1]);

        // This overload takes the URL, the cache folder and the max cache size directly, with no
        // settings file.
        assertTrue(manager.loadWithUrl(source.toURI().toString(), cache.getPath(), "100"));
        // Clearing with a limit of 100 keeps the 2 MB file, while a limit of 1 deletes it. The
        // one-argument form empties the folder.
        assertFalse(manager.ClearCacheFile("100", cache.getPath()));
        assertTrue(landed.exists());
        assertTrue(manager.ClearCacheFile("1", cache.getPath()));
        assertFalse(landed.exists());
        Files.write(landed.toPath(), data);
        assertTrue(manager.ClearCacheFile(cache.getPath()));
        assertEquals(0, cache.list().length);
        // After dispose, getManager is expected to give a working manager again.
        manager.dispose();
        DownloadManager again = DownloadManager.getManager();
        assertTrue(again.loadWithUrl(source.toURI().toString(), cache.getPath(), "100"));
        again.dispose();
    }
}
