package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of a workspace, each a name and the scene's XML.
 */
public class Scenes {
    private final List<String> names = new ArrayList<String>();
    private final List<String> xmls = new ArrayList<String>();

    Scenes() {
    }

    /**
     * Two lists kept the same length, so an index from indexOf fits getSceneXML.
     */
    void add(String name, String xml) {
        names.add(name);
        xmls.add(xml);
    }

    void clear() {
        names.clear();
        xmls.clear();
    }

    /**
     * The index of the named scene, or -1.
     */
    public int indexOf(String name) {
        // Exact match; with duplicate names the first added wins.
        return names.indexOf(name);
    }

    public String getSceneXML(int index) {
        // An index out of range, -1 from a missed indexOf included, throws.
        if (index < 0 || index >= xmls.size()) {
            throw new IndexOutOfBoundsException("index: " + index);
        }
        return xmls.get(index);
    }
}
