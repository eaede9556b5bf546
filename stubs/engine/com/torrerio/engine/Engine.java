/*
 * Every object gets its handle from one counter shared by all kinds, and get throws
 * IllegalArgumentException for an unknown or removed handle. toXml and fromXml carry only the
 * name, camera, layers and terrain layers; height, altitude mode and display settings are not
 * written.
 */
package com.torrerio.engine;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native 3D engine, which is not part of this project: a plain table of the
 * engine's objects by handle, their state, and the small computations the shadows share. It
 * renders nothing. The Robolectric shadows beside the wrappers' *Native classes use it.
 */
public final class Engine {
    public static final double EARTH_RADIUS = 6378137.0;
    public static final double METRES_PER_DEGREE = EARTH_RADIUS * Math.PI / 180;

    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
    /**
     * incrementAndGet makes 0x1001 the first handle, so no object has handle 0.
     */
    private static final AtomicLong lastHandle = new AtomicLong(0x1000);

    private Engine() {
    }

    /** Any object of the engine; its handle is set when it is put in the table. */
    public static class Obj {
        public long handle;
    }

    public static long put(Obj obj) {
        obj.handle = lastHandle.incrementAndGet();
        objects.put(obj.handle, obj);
        return obj.handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        Object obj = objects.get(handle);
        if (obj == null) {
            throw new IllegalArgumentException("no engine object " + handle);
        }
        return (T) obj;
    }

    public static void remove(long handle) {
        objects.remove(handle);
    }

    // ---------------------------------------------------------------- the objects

    public static class SceneData extends Obj {
        public String name = "";
        /** longitude, latitude (radians), view distance (m), altitude mode, heading, tilt (radians) */
        public final double[] camera = {0, 0, 2.0e7, 0, 0, 0};
        /** the first-person camera's height (m) */
        public double height = 2.0e7;
        public Object wrapper;
        public boolean atmosphere = true;
        public int transparency = 0;
        public int viewportMode = 0;
        public boolean createSkirt = true;
        public boolean zoomFlyPitching = true;
        public double pitch;
        public double roll;
        public long workspace;
        public final LayersData layers = new LayersData();
        public final TerrainLayersData terrainLayers = new TerrainLayersData();
        public final TrackingData tracking = new TrackingData();

        /**
         * The scene puts itself and its three parts, so each has a handle before any shadow hands
         * it out.
         */
        public SceneData() {
            put(this);
            put(layers);
            put(terrainLayers);
            put(tracking);
        }

        /**
         * The camera, height and display settings survive a reset, and cleared layers are left in
         * the handle table.
         */
        public void reset() {
            name = "";
            layers.items.clear();
            terrainLayers.items.clear();
            tracking.clear();
        }
    }

    public static class LayersData extends Obj {
        public final List<LayerData> items = new ArrayList<LayerData>();

        public int indexOf(String name) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name.equals(name)) {
                    return i;
                }
            }
            return -1;
        }

        public LayerData add(String dataName, int type, String name, boolean insertToHead) {
            LayerData layer = new LayerData(name, type, dataName);
            put(layer);
            items.add(insertToHead ? 0 : items.size(), layer);
            return layer;
        }
    }

    public static class LayerData extends Obj {
        public String name;
        public String caption;
        public int type;
        public String dataName;
        public boolean visible = true;
        public boolean selectable = true;
        public boolean releaseWhenInvisible = false;
        /** left, bottom, right, top (degrees) */
        public double[] bounds = {-180, -90, 180, 90};
        public final Map<Integer, Boolean> viewports = new HashMap<Integer, Boolean>();
        public SelectionData selection;
        public Obj features;
        public FieldInfosData fieldInfos = new FieldInfosData();

        public LayerData(String name, int type, String dataName) {
            this.name = name == null ? "" : name;
            this.caption = this.name;
            this.type = type;
            this.dataName = dataName == null ? "" : dataName;
            put(fieldInfos);
        }
    }

    public static class TerrainLayersData extends Obj {
        public final List<TerrainLayerData> items = new ArrayList<TerrainLayerData>();

        public TerrainLayerData add(String url, String name) {
            TerrainLayerData layer = new TerrainLayerData();
            layer.url = url;
            layer.name = name;
            layer.caption = name;
            put(layer);
            items.add(layer);
            return layer;
        }
    }

    public static class TerrainLayerData extends Obj {
        public String name;
        public String caption;
        public String url;
        public boolean visible = true;
        public double[] bounds = {-180, -90, 180, 90};
        public double lodRangeScale = 1.0;
    }

    public static class TrackingData extends Obj {
        public boolean visible = true;
        public final List<Long> geometries = new ArrayList<Long>();
        public final List<String> tags = new ArrayList<String>();

        public void clear() {
            geometries.clear();
            tags.clear();
        }
    }

    public static class SelectionData extends Obj {
        public final List<Integer> ids = new ArrayList<Integer>();
        public long style;
    }

    /** Points of a geometry: longitude, latitude (degrees), height (m). */
    public static class GeometryData extends Obj {
        public final List<double[]> points = new ArrayList<double[]>();

        public GeometryData copy() {
            GeometryData copy = new GeometryData();
            for (double[] point : points) {
                copy.points.add(point.clone());
            }
            put(copy);
            return copy;
        }
    }

    public static class StyleData extends Obj {
    }

    public static class FieldInfosData extends Obj {
        public final List<String> names = new ArrayList<String>();
    }

    public static class ColorDictionaryData extends Obj {
    }

    public static class WorkspaceData extends Obj {
    }

    // ---------------------------------------------------------------- computations

    /** Great-circle distance in metres between two points in degrees. */
    public static double haversine(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min keeps rounding from pushing the square root above 1, where asin gives NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial bearing in degrees, clockwise from north, from the first point to the second. */
    public static double bearing(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        // Shifts atan2's -180 to 180 range into 0 to 360, so -90 becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Length in metres of the line through the points. */
    public static double length(List<double[]> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            length += haversine(a[0], a[1], b[0], b[1]);
        }
        return length;
    }

    /** Area in square metres of the polygon through the points, on a local plane. */
    public static double area(List<double[]> points) {
        if (points.size() < 3) {
            return 0;
        }
        double lat0 = 0;
        for (double[] point : points) {
            lat0 += point[1];
        }
        double cos = Math.cos(Math.toRadians(lat0 / points.size()));
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            double[] a = points.get(i);
            double[] b = points.get((i + 1) % points.size());
            // Longitudes are scaled by the cosine of the mean latitude before the shoelace sum.
            // For example, 0,0 1,0 0,1 has a mean latitude of 1/3°, so the sum is about 1 and the
            // area about 0.5 × 111319.49², roughly 6.2e9 m².
            sum += a[0] * cos * b[1] - b[0] * cos * a[1];
        }
        return Math.abs(sum) / 2 * METRES_PER_DEGREE * METRES_PER_DEGREE;
    }

    // ---------------------------------------------------------------- scene XML

    /** The scene in the stand-in's XML form: camera in degrees and metres, layers, terrain. */
    public static String toXml(SceneData scene) {
        StringWriter out = new StringWriter();
        double[] c = scene.camera;
        out.write("<Scene name=\"" + escape(scene.name) + "\">\n");
        out.write("  <Camera longitude=\"" + Math.toDegrees(c[0]) + "\" latitude=\"" + Math.toDegrees(c[1])
                + "\" distance=\"" + c[2] + "\" heading=\"" + Math.toDegrees(c[4]) + "\" tilt=\""
                + Math.toDegrees(c[5]) + "\"/>\n");
        for (LayerData layer : scene.layers.items) {
            out.write("  <Layer name=\"" + escape(layer.name) + "\" caption=\"" + escape(layer.caption)
                    + "\" type=\"" + layer.type + "\" dataName=\"" + escape(layer.dataName) + "\" visible=\""
                    + layer.visible + "\" selectable=\"" + layer.selectable + "\"" + bounds(layer.bounds) + "/>\n");
        }
        for (TerrainLayerData layer : scene.terrainLayers.items) {
            out.write("  <TerrainLayer name=\"" + escape(layer.name) + "\" caption=\"" + escape(layer.caption)
                    + "\" url=\"" + escape(layer.url) + "\" visible=\"" + layer.visible + "\""
                    + bounds(layer.bounds) + "/>\n");
        }
        out.write("</Scene>\n");
        return out.toString();
    }

    /** Replaces the scene's content with the one of the XML; false when it is not a scene. */
    public static boolean fromXml(SceneData scene, String xml) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return false;
        }
        if (!root.getTagName().equals("Scene")) {
            return false;
        }
        scene.reset();
        scene.name = root.getAttribute("name");
        NodeList nodes = root.getElementsByTagName("Camera");
        if (nodes.getLength() > 0) {
            Element camera = (Element) nodes.item(0);
            scene.camera[0] = Math.toRadians(number(camera, "longitude", 0));
            scene.camera[1] = Math.toRadians(number(camera, "latitude", 0));
            scene.camera[2] = number(camera, "distance", scene.camera[2]);
            scene.camera[4] = Math.toRadians(number(camera, "heading", 0));
            scene.camera[5] = Math.toRadians(number(camera, "tilt", 0));
            // The first-person height follows the distance just read, and the altitude mode at
            // index 3 is not read.
            scene.height = scene.camera[2];
        }
        nodes = root.getElementsByTagName("Layer");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            LayerData layer = scene.layers.add(e.getAttribute("dataName"), (int) number(e, "type", 1),
                    e.getAttribute("name"), false);
            if (e.hasAttribute("caption")) {
                layer.caption = e.getAttribute("caption");
            }
            layer.visible = !"false".equals(e.getAttribute("visible"));
            layer.selectable = !"false".equals(e.getAttribute("selectable"));
            layer.bounds = readBounds(e, layer.bounds);
        }
        nodes = root.getElementsByTagName("TerrainLayer");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            TerrainLayerData layer = scene.terrainLayers.add(e.getAttribute("url"), e.getAttribute("name"));
            if (e.hasAttribute("caption")) {
                layer.caption = e.getAttribute("caption");
            }
            layer.visible = !"false".equals(e.getAttribute("visible"));
            layer.bounds = readBounds(e, layer.bounds);
        }
        return true;
    }

    private static String bounds(double[] b) {
        return " left=\"" + b[0] + "\" bottom=\"" + b[1] + "\" right=\"" + b[2] + "\" top=\"" + b[3] + "\"";
    }

    private static double[] readBounds(Element e, double[] b) {
        return new double[]{number(e, "left", b[0]), number(e, "bottom", b[1]), number(e, "right", b[2]),
                number(e, "top", b[3])};
    }

    /** A number attribute of an element, or otherwise when it is absent. */
    public static double number(Element e, String name, double otherwise) {
        String value = e.getAttribute(name);
        return value.isEmpty() ? otherwise : Double.parseDouble(value);
    }

    private static String escape(String s) {
        // Ampersands are escaped first so the entities added after them are not escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
