/*
 * Tests the scene object model under Robolectric: opening a named scene from a workspace file, the
 * layer, selection, terrain and tracking layer collections, hypsometric settings and sightline
 * analysis. Each test gets a new SceneHost with an 800x600 surface and works on that host's scene.
 * Many assertions check that a layer, selection or terrain layer object throws
 * IllegalStateException once the scene is reopened or closed, or once the object is removed or
 * cleared. SceneHost.drain is called after close, reset and clear before counts are checked, since
 * the tests expect those calls to show their effect only after the drain.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.torrerio.data.ColorDictionary;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoStyle3D;
import com.torrerio.data.ImageFormatType;
import com.torrerio.data.Point3D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.data.WorkspaceConnectionInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SceneContentTest {
    /**
     * One camera, two layers (one with caption and bounds, one non-selectable KML) and one terrain
     * layer, matching the counts asserted when the workspace scene opens.
     */
    static final String MALL = "<Scene name=\"Mall\"><Camera longitude=\"116.4\" latitude=\"39.9\" distance=\"800\"/>"
            + "<Layer name=\"Shops\" caption=\"T1F Shops\" type=\"1\" dataName=\"shops@indoor\" left=\"116.3\""
            + " bottom=\"39.8\" right=\"116.5\" top=\"40.0\"/>"
            + "<Layer name=\"Roads\" caption=\"Roads\" type=\"2\" dataName=\"roads.kml\" selectable=\"false\"/>"
            + "<TerrainLayer name=\"dem\" url=\"http://dem.example\"/></Scene>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    SceneHost host;
    Scene scene;

    @Before
    public void setUp() {
        host = new SceneHost().createSurface(800, 600);
        scene = host.scene();
    }

    /**
     * Writes a workspace whose Scene element holds MALL as CDATA into the temporary folder and
     * opens it; the folder rule removes the file after the test.
     */
    Workspace openWorkspace() throws Exception {
        File file = folder.newFile("mall.sxwu");
        Files.write(file.toPath(), ("<Workspace><Scene name=\"Mall\"><![CDATA[" + MALL + "]]></Scene></Workspace>")
                .getBytes("UTF-8"));
        Workspace workspace = new Workspace();
        assertTrue(workspace.open(new WorkspaceConnectionInfo(file.getPath())));
        return workspace;
    }

    @Test
    public void aSceneOfTheWorkspaceOpensWithItsLayers() throws Exception {
        scene.setWorkspace(openWorkspace());
        assertTrue(scene.open("Mall"));
        assertEquals("Mall", scene.getName());
        // A scene opened from a workspace has an empty URL, unlike one opened from a service.
        assertEquals("", scene.getUrl());
        assertEquals(2, scene.getLayers().getCount());
        assertEquals("T1F Shops", scene.getLayers().get(0).getCaption());
        assertEquals(116.4, scene.getCamera().getLongitude(), 1e-9);
        assertEquals(1, scene.getTerrainLayers().getCount());
        // Unlike opening by URL, a missing or blank name throws instead of returning false.
        assertThrows(IllegalStateException.class, () -> scene.open("Park"));
        assertThrows(IllegalStateException.class, () -> scene.open(" "));

        // Reopening the scene invalidates layer objects taken before, so old::getName must throw.
        Layer3D old = scene.getLayers().get(0);
        assertTrue(scene.open("Mall"));
        assertThrows(IllegalStateException.class, old::getName);
        scene.close();
        SceneHost.drain();
        assertEquals(0, scene.getLayers().getCount());
        assertNull(scene.getLayers().get("Shops"));
        assertEquals(0, scene.getTerrainLayers().getCount());
        assertEquals("", scene.getName());
        assertTrue(scene.open("Mall"));
        // A reset empties layers and terrain after the drain, yet the scene still accepts new
        // layers.
        scene.sceneReset();
        SceneHost.drain();
        assertEquals(0, scene.getLayers().getCount());
        assertEquals(0, scene.getTerrainLayers().getCount());
        Layer3D added = scene.getLayers().add("http://tiles.example/img", Layer3DType.IMAGEFILE, "img", false);
        assertSame(added, scene.getLayers().get(0));
    }

    @Test
    public void openWithoutAWorkspaceThrows() {
        assertThrows(IllegalStateException.class, () -> scene.open("Mall"));
    }

    @Test
    public void layersAreAddedFoundChangedAndRemoved() {
        Layer3Ds layers = scene.getLayers();
        Layer3D image = layers.add("http://tiles.example/img", Layer3DType.IMAGEFILE, "img", false);
        Layer3D kml = layers.add("http://tiles.example/a.kml", Layer3DType.KML, "kml", ImageFormatType.PNG, 0, false);
        // A second layer named "img" is refused with null, and a blank URL throws.
        assertNull(layers.add("http://tiles.example/other", Layer3DType.IMAGEFILE, "img", false));
        assertThrows(IllegalArgumentException.class, () -> layers.add(" ", Layer3DType.IMAGEFILE, "x", false));
        assertEquals(2, layers.getCount());
        assertSame(kml, layers.get("kml"));
        assertSame(image, layers.get(0));
        assertEquals(1, layers.indexOf("kml"));
        assertEquals(-1, layers.indexOf(null));
        assertThrows(IndexOutOfBoundsException.class, () -> layers.get(2));

        assertEquals("img", image.getName());
        assertEquals("img", image.getCaption());
        assertSame(Layer3DType.IMAGEFILE, image.getType());
        assertEquals("http://tiles.example/img", image.getDataName());
        // The layer class depends on the add call: IMAGEFILE through the short overload gives
        // DefaultLayer3D, the KML call with a format gives AltLayer3D.
        assertTrue(image instanceof DefaultLayer3D);
        assertTrue(kml instanceof AltLayer3D);
        image.setVisible(false);
        assertFalse(image.isVisible());
        image.setSelectable(false);
        assertFalse(image.isSelectable());
        image.setReleaseWhenInvisible(true);
        assertTrue(image.isReleaseWhenInvisible());
        // Hiding viewport 1 is expected to leave viewport 0 reporting false as well.
        image.setVisibleInViewport(1, false);
        assertFalse(image.getVisibleInViewport(1));
        assertFalse(image.getVisibleInViewport(0));
        Rectangle2D bounds = image.getBounds();
        // An image layer without data reports the whole globe, -180, -90, 180, 90, compared with
        // zero tolerance.
        assertArrayEquals(new double[]{-180, -90, 180, 90},
                new double[]{bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop()}, 0);
        assertNotNull(image.getFieldInfos());
        // Each call is expected to return a new field info object.
        assertNotSame(image.getFieldInfos(), image.getFieldInfos());
        assertNull(image.getFeatures());
        assertNotNull(kml.getFeatures());

        // addLayerWith inserts at index 0, so image moves to 1 and kml to 2; a repeated name gives
        // null.
        Layer3D added = layers.addLayerWith("vector.udb", Layer3DType.VECTORFILE, true, "vector");
        assertTrue(added instanceof Layer3DVector);
        assertEquals("vector", added.getName());
        assertSame(added, layers.get(0));
        assertSame(kml, layers.get(2));
        assertNull(layers.addLayerWith("vector.udb", Layer3DType.VECTORFILE, true, "vector"));
        // The selection is taken before removal so the test can show that it too becomes unusable.
        Selection3D selection = added.getSelection();
        assertTrue(layers.removeLayerWithName("vector"));
        assertThrows(IllegalStateException.class, added::getName);
        assertThrows(IllegalStateException.class, added::getDataName);
        assertThrows(IllegalStateException.class, () -> selection.add(1));
        // After vector is removed, image sits at index 0, so this removes image and leaves kml
        // alone at index 0.
        assertTrue(layers.removeLayerWithIndex(0));
        assertThrows(IllegalStateException.class, image::getBounds);
        assertEquals(1, layers.getCount());
        assertSame(kml, layers.get(0));
        assertEquals(0, layers.indexOf("kml"));
        assertThrows(IndexOutOfBoundsException.class, () -> layers.removeLayerWithIndex(1));
        // A null name is accepted when adding.
        assertNotNull(layers.add("http://tiles.example/unnamed", Layer3DType.IMAGEFILE, null, false));
        assertEquals(-1, layers.indexOf("none"));
        assertNull(layers.get("none"));

        // After the surface is destroyed and recreated, "kml" is looked up again through
        // host.scene() and its flag can still be changed.
        kml.setReleaseWhenInvisible(true);
        host.destroySurface();
        host.createSurface(800, 600);
        Layer3D again = host.scene().getLayers().get("kml");
        again.setReleaseWhenInvisible(false);
        assertFalse(again.isReleaseWhenInvisible());
    }

    /**
     * Reference comparison, so equal but distinct objects pass.
     */
    static void assertNotSame(Object a, Object b) {
        assertTrue(a != b);
    }

    @Test
    public void theSelectedIdsFollowTheCalls() {
        Layer3D layer = scene.getLayers().add("http://tiles.example/a.kml", Layer3DType.KML, "kml", false);
        Selection3D selection = layer.getSelection();
        assertSame(selection, layer.getSelection());
        selection.add(5);
        selection.add(7);
        // Ids 5, 7, 9, 11 give a count of 4 with 9 at index 2.
        selection.addRange(new int[]{9, 11});
        assertEquals(4, selection.getCount());
        assertEquals(9, selection.get(2));
        // Removing 7 leaves 5, 9, 11; removeRange(1, 2) drops 9 and 11, returns 2 and leaves only
        // 5.
        assertTrue(selection.remove(7));
        assertEquals(2, selection.removeRange(1, 2));
        assertEquals(1, selection.getCount());
        assertEquals(5, selection.get(0));

        // Id 0 is rejected, and a range holding -1 is rejected as a whole: the count stays 1, so 3
        // is not added either.
        assertThrows(IllegalArgumentException.class, () -> selection.add(0));
        assertThrows(IllegalArgumentException.class, () -> selection.addRange(new int[]{3, -1}));
        assertEquals(1, selection.getCount());
        assertThrows(IllegalArgumentException.class, () -> selection.addRange(null));
        // Removing an id that is absent throws instead of returning false.
        assertThrows(IllegalArgumentException.class, () -> selection.remove(99));
        assertThrows(IndexOutOfBoundsException.class, () -> selection.get(1));
        // With one id left, a range of 2 from index 0 is an argument error, while start index 1 is
        // out of bounds.
        assertThrows(IllegalArgumentException.class, () -> selection.removeRange(0, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> selection.removeRange(1, 0));

        assertNotNull(selection.getStyle());
        selection.setStyle(new GeoStyle3D());
        assertThrows(NullPointerException.class, () -> selection.setStyle(null));
        selection.updataData();
        assertNotNull(selection.toFeature3D());
        // A selection owned by a layer cannot be disposed directly.
        assertThrows(UnsupportedOperationException.class, selection::dispose);
        selection.clear();
        SceneHost.drain();
        assertEquals(0, selection.getCount());
        // A standalone selection follows the same rule: clear takes effect only after the drain.
        Selection3D owned = new Selection3D();
        owned.add(3);
        owned.clear();
        SceneHost.drain();
        assertEquals(0, owned.getCount());

        // Even a failed open by URL replaces the scene's content, so the earlier layer's selection
        // becomes invalid.
        assertFalse(scene.open(folder.getRoot().toURI().toString(), "none"));
        assertThrows(IllegalStateException.class, selection::getCount);
    }

    @Test
    public void terrainLayersAreAsSet() {
        TerrainLayers terrain = scene.getTerrainLayers();
        TerrainLayer layer = terrain.add("http://dem.example/a", "a");
        terrain.add("http://dem.example/b", "b");
        assertEquals(2, terrain.getCount());
        assertSame(layer, terrain.get("a"));
        // A blank name gives null here, not an exception.
        assertNull(terrain.get(" "));
        assertEquals("b", terrain.get(1).getName());
        assertEquals("a", layer.getCaption());
        layer.setVisible(false);
        assertFalse(layer.isVisible());
        layer.setLodRangeScale(2.5);
        assertEquals(2.5, layer.getLodRangeScale(), 0);
        // A terrain layer without data reports the whole globe, so bottom is -90 and right is 180.
        Rectangle2D bounds = layer.getBounds();
        assertEquals(-90, bounds.getBottom(), 0);
        assertEquals(180, bounds.getRight(), 0);
        // Clearing invalidates the layer objects already handed out.
        terrain.clear();
        assertEquals(0, terrain.getCount());
        assertThrows(IllegalStateException.class, layer::getName);
        assertThrows(IndexOutOfBoundsException.class, () -> terrain.get(0));
    }

    @Test
    public void theTrackingLayerKeepsGeometriesAndTagsAndHitsThePointUnderAPixel() {
        // With the camera above 116, 40, the surface centre (400, 300) is that point, and pixel
        // (600, 300) maps to a point east of it.
        scene.setCamera(new Camera(116, 40, 3000));
        TrackingLayer3D tracking = scene.getTrackingLayer();
        Point3D east = scene.pixelToGlobe(new Point(600, 300));
        assertEquals(0, tracking.add(new GeoPoint3D(116, 40, 0), "centre"));
        assertEquals(1, tracking.add(new GeoPoint3D(east.getX(), east.getY(), 0), null));
        assertEquals("", tracking.getTag(1));
        assertTrue(tracking.setTag(1, "east"));
        assertEquals(1, tracking.indexOf("east"));
        assertThrows(IllegalArgumentException.class, () -> tracking.indexOf(null));
        assertNotNull(tracking.get(1));
        // (602, 297), a few pixels off the east point, hits index 1; the centre hits 0; (500,
        // 300), midway between them, hits nothing.
        assertEquals(1, tracking.hitTest(new com.torrerio.data.Point(602, 297)));
        assertEquals(0, tracking.hitTest(new com.torrerio.data.Point(400, 300)));
        assertEquals(-1, tracking.hitTest(new com.torrerio.data.Point(500, 300)));
        // Once both geometries share the east pixel, the hit test is expected to give index 0.
        assertTrue(tracking.set(0, new GeoPoint3D(east.getX(), east.getY(), 0)));
        assertEquals(0, tracking.hitTest(new com.torrerio.data.Point(600, 300)));
        assertThrows(IllegalArgumentException.class, () -> tracking.add(null, "x"));
        assertThrows(IndexOutOfBoundsException.class, () -> tracking.remove(2));
        // Removing index 0 shifts "east" down to index 0.
        assertTrue(tracking.remove(0));
        assertEquals(1, tracking.getCount());
        assertEquals("east", tracking.getTag(0));
        tracking.setVisible(false);
        assertFalse(tracking.isVisible());
        tracking.clear();
        assertEquals(0, tracking.getCount());
    }

    @Test
    public void hypsometricSettingIsAsSet() {
        HypsometricSetting setting = new HypsometricSetting();
        setting.setInterval(50);
        setting.setOpacity(0.7);
        setting.setDisplayMode(HypsometricSettingDisplayMode.HypsometricSettingDisplayModeFace);
        setting.setMinVisibleValue(-200);
        setting.setMaxVisibleValue(4800);
        // No colour dictionary is set at first; later the handles are compared instead of
        // identity.
        assertNull(setting.getColorDictionary());
        ColorDictionary colors = new ColorDictionary();
        setting.setColorDictionary(colors);
        assertEquals(50, setting.getInterval(), 0);
        assertEquals(0.7, setting.getOpacity(), 0);
        assertSame(HypsometricSettingDisplayMode.HypsometricSettingDisplayModeFace, setting.getDisplayMode());
        assertEquals(-200, setting.getMinVisibleValue(), 0);
        assertEquals(4800, setting.getMaxVisibleValue(), 0);
        assertEquals(colors.getHandle(), setting.getColorDictionary().getHandle());
        assertThrows(IllegalArgumentException.class, () -> setting.setColorDictionary(null));
    }

    @Test
    public void aSightLineKeepsItsTargetsAndBuildsWithAViewerAndTargets() {
        Sightline sightline = new Sightline(scene);
        sightline.addTargetPoint(new Point3D(116.1, 40.1, 10));
        // With a target but no viewer position, build fails.
        assertFalse(sightline.build());
        sightline.setViewerPosition(new Point3D(116, 40, 50));
        sightline.addTargetPoint(new Point3D(116.2, 40.2, 20));
        // Replaces the target at index 1, so it becomes 116.3, 40.3, 30.
        sightline.setTargetPoint(new Point3D(116.3, 40.3, 30), 1);
        assertEquals(2, sightline.getPointCount());
        assertEquals(116.3, sightline.getTargetPoint(1).getX(), 0);
        assertEquals(50, sightline.getvViewerPosition().getZ(), 0);
        assertTrue(sightline.build());
        // Removing index 0 leaves the replaced target first, so its y is 40.3.
        assertTrue(sightline.removeTargetPoint(0));
        assertEquals(40.3, sightline.getTargetPoint(0).getY(), 0);
        sightline.removeAllTargetPoints();
        // Without targets build fails again, and clearResult leaves the native handle non-zero.
        assertFalse(sightline.build());
        sightline.clearResult();
        assertNotEquals(0, InternalHandleBridge.getHandle(sightline));
    }
}
