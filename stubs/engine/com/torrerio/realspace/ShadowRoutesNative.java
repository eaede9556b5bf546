package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.realspace.ShadowFlyManagerNative.RouteData;
import com.torrerio.realspace.ShadowFlyManagerNative.RoutesData;
import com.torrerio.realspace.ShadowFlyManagerNative.StopData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native engine's route collection (RoutesNative). A route file is XML:
 * {@code <Routes><Route name="…"><Stop name="…" longitude="…" latitude="…" altitude="…"
 * heading="…" tilt="…"/>…</Route>…</Routes>}, in degrees and metres.
 */
@Implements(value = RoutesNative.class, isInAndroidSdk = false)
public class ShadowRoutesNative {

    private static RoutesData routes(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static int jni_GetCount(long handle) {
        return routes(handle).items.size();
    }

    @Implementation
    protected static int jni_GetCurrentRouteIndex(long handle) {
        return routes(handle).current;
    }

    @Implementation
    protected static void jni_SetCurrentRouteIndex(long handle, int index) {
        routes(handle).current = index;
    }

    @Implementation
    protected static void jni_Clear(long handle) {
        routes(handle).items.clear();
        routes(handle).current = -1;
    }

    /** Replaces the routes with a route file's; false, with the routes kept, for any other file. */
    @Implementation
    protected static boolean jni_FromFile(long handle, String fileName) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName))
                    .getDocumentElement();
        } catch (Exception e) {
            return false;
        }
        NodeList routeNodes = root.getElementsByTagName("Route");
        if (!root.getTagName().equals("Routes")) {
            return false;
        }
        RoutesData routes = routes(handle);
        routes.items.clear();
        for (int i = 0; i < routeNodes.getLength(); i++) {
            Element routeNode = (Element) routeNodes.item(i);
            RouteData route = new RouteData();
            route.name = routeNode.getAttribute("name");
            NodeList stopNodes = routeNode.getElementsByTagName("Stop");
            for (int j = 0; j < stopNodes.getLength(); j++) {
                Element stopNode = (Element) stopNodes.item(j);
                StopData stop = new StopData();
                stop.name = stopNode.getAttribute("name");
                double tilt = Engine.number(stopNode, "tilt", 0);
                stop.camera = new double[]{Math.toRadians(Engine.number(stopNode, "longitude", 0)),
                        Math.toRadians(Engine.number(stopNode, "latitude", 0)),
                        Camera.computeDistance(Engine.number(stopNode, "altitude", 0), tilt),
                        Math.toRadians(Engine.number(stopNode, "heading", 0)), Math.toRadians(tilt)};
                Engine.put(stop);
                route.stops.items.add(stop);
            }
            routes.items.add(route);
        }
        routes.current = routes.items.size() - 1;
        return true;
    }

    @Implementation
    protected static int jni_Add(long handle, long routeHandle) {
        RoutesData routes = routes(handle);
        routes.items.add(Engine.<RouteData>get(routeHandle));
        return routes.items.size() - 1;
    }

    @Implementation
    protected static boolean jni_Remove(long handle, int index) {
        RoutesData routes = routes(handle);
        routes.items.remove(index);
        if (routes.current >= routes.items.size()) {
            routes.current = routes.items.size() - 1;
        }
        return true;
    }

    @Implementation
    protected static long jni_Get(long handle, int index) {
        return routes(handle).items.get(index).handle;
    }
}
