package com.torrerio.data;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A workspace: its scenes and datasources, read from a workspace file (plain XML:
 * {@code <Datasource alias="…" server="…"/>} entries, a SQLite file relative to the workspace
 * file, and {@code <Scene name="…">} entries holding the scene's XML). The engine gives it a
 * handle so that a scene can bind to it.
 */
public class Workspace extends InternalHandleDisposable {
    private WorkspaceConnectionInfo connectionInfo;
    private final Scenes scenes = new Scenes();
    private final Datasources datasources = new Datasources();

    public Workspace() {
        // The engine handle exists from construction, before any file is read.
        setHandle(WorkspaceNative.jni_New(), true);
    }

    /**
     * Reads the workspace file named by the connection's server; false when it cannot be read.
     */
    public boolean open(WorkspaceConnectionInfo info) {
        // A null info or server is an argument error. An unreadable or malformed file gives false
        // instead.
        if (info == null || info.getServer() == null) {
            throw new IllegalArgumentException("info: null");
        }
        File file = new File(info.getServer());
        Element root;
        // On any parse failure, false is returned and the earlier scenes, datasources and
        // connection stay as they were.
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement();
        } catch (Exception e) {
            return false;
        }
        // Cleared only after a successful parse, so reopening replaces rather than appends.
        scenes.clear();
        datasources.clear();
        // Each scene's own XML sits in CDATA, so its Scene and Layer tags are not elements here.
        // getTextContent returns that XML whole, then trimmed.
        NodeList nodes = root.getElementsByTagName("Scene");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element scene = (Element) nodes.item(i);
            scenes.add(scene.getAttribute("name"), scene.getTextContent().trim());
        }
        nodes = root.getElementsByTagName("Datasource");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element datasource = (Element) nodes.item(i);
            File server = new File(datasource.getAttribute("server"));
            // A relative server is taken from the workspace file's folder, not the working
            // directory: indoor_info.db beside /a/mall/mall.sxwu becomes /a/mall/indoor_info.db.
            if (!server.isAbsolute()) {
                server = new File(file.getAbsoluteFile().getParentFile(), server.getPath());
            }
            datasources.add(new Datasource(datasource.getAttribute("alias"), server.getPath()));
        }
        // Kept only once the whole file has been read.
        connectionInfo = info;
        return true;
    }

    public WorkspaceConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public Scenes getScenes() {
        return scenes;
    }

    public Datasources getDatasources() {
        return datasources;
    }
}
