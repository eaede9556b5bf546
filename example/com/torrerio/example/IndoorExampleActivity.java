package com.torrerio.example;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torrerio.data.Workspace;
import com.torrerio.data.WorkspaceConnectionInfo;
import com.torrerio.indoor3d.FloorListView3D;
import com.torrerio.navi.Navigation3D;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;
import com.torrerio.realspace.SceneView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The library as an app uses it: a scene view with its navigation panel, and an indoor floor
 * list linked to the scene and to a small mall's workspace, which the example makes itself.
 * Once the scene is open it guides from the entrance on 1F to a shop on 2F.
 */
public class IndoorExampleActivity extends Activity {
    /** Where the built scene.jar is; the example copies it to config/mapRes. */
    public static final String EXTRA_SCENE_JAR = "sceneJar";
    /**
     * Longitude then latitude, in degrees, as guide() passes them. Their floors are given there,
     * not here.
     */
    static final double[] ENTRANCE = {116.3900, 39.9000};
    static final double[] SHOP = {116.3912, 39.9006};

    public SceneView sceneView;
    public FloorListView3D floorList;
    public Workspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to copy the jar or to write the workspace stops the activity, rethrown
        // unchecked.
        try {
            installSceneJar(getIntent().getStringExtra(EXTRA_SCENE_JAR));
            workspace = new Workspace();
            workspace.open(new WorkspaceConnectionInfo(makeWorkspace().getPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FrameLayout root = new FrameLayout(this);
        sceneView = new SceneView(this);
        // -1 fills the parent. The floor list beside the scene is 160 pixels wide and full height.
        root.addView(sceneView, new FrameLayout.LayoutParams(-1, -1));
        floorList = new FloorListView3D(this);
        root.addView(floorList, new FrameLayout.LayoutParams(160, -1));
        setContentView(root);

        final SceneControl control = sceneView.getSceneControl();
        // All scene work waits until the control reports that it is initialised.
        control.sceneControlInitedComplete(new SceneControl.SceneControlInitedCallBackListenner() {
            @Override
            public void onSuccess(String msg) {
                Scene scene = control.getScene();
                // The scene named "Mall" is looked up in this workspace, so the workspace is set
                // before open.
                scene.setWorkspace(workspace);
                scene.open("Mall");
                floorList.linkScenepControl(control, workspace);
                floorList.setNavigation3D(sceneView.getNavigation());
                guide();
            }
        });
    }

    /** From the entrance on 1F to the shop on 2F. */
    public void guide() {
        Navigation3D navigation = sceneView.getNavigation();
        // "F1" and "F2" are FloorID values of the CameraInfo rows made in makeWorkspace.
        navigation.setStartPoint(ENTRANCE[0], ENTRANCE[1], "F1");
        navigation.setDestinationPoint(SHOP[0], SHOP[1], "F2");
        // Guidance starts only when a route was found. Otherwise nothing follows, and the runner
        // reports no arrival.
        if (navigation.routeAnalyst()) {
            navigation.startGuide();
        }
    }

    private void installSceneJar(String builtJar) throws IOException {
        // The copy lands in config/mapRes under the app's files directory. Missing folders are
        // made, and an earlier copy is overwritten.
        File target = new File(getFilesDir(), "config/mapRes/scene.jar");
        target.getParentFile().mkdirs();
        try (InputStream in = Files.newInputStream(Paths.get(builtJar));
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
    }

    /**
     * A workspace file naming the indoor_info datasource, whose CameraInfo table has a camera
     * for each floor, and a scene whose layers are captioned by floor.
     */
    private File makeWorkspace() throws IOException {
        File dir = new File(getFilesDir(), "mall");
        dir.mkdirs();
        File database = new File(dir, "indoor_info.db");
        // Deleted first so that each run starts empty; CREATE TABLE would fail on a table left
        // from an earlier run.
        database.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
        db.execSQL("CREATE TABLE CameraInfo (FloorID TEXT, FloorName TEXT, FloorIndex INTEGER,"
                + " Longitude REAL, Latitude REAL, Altitude REAL, Heading REAL, Tilt REAL)");
        // Columns in table order: FloorID, FloorName, FloorIndex, longitude, latitude, altitude,
        // heading, tilt. All three cameras share one point and rise 20 m per floor: 40, 60, 80.
        Object[][] floors = {
                {"F_1", "B1", -1, 116.3905, 39.9003, 40.0, 0.0, -45.0},
                {"F1", "1F", 1, 116.3905, 39.9003, 60.0, 0.0, -45.0},
                {"F2", "2F", 2, 116.3905, 39.9003, 80.0, 0.0, -45.0}};
        for (Object[] floor : floors) {
            db.execSQL("INSERT INTO CameraInfo VALUES (?, ?, ?, ?, ?, ?, ?, ?)", floor);
        }
        db.close();
        // This XML is wrapped in CDATA below, so Workspace.open reads it back whole as text, not
        // as elements.
        String scene = "<Scene name=\"Mall\"><Camera longitude=\"116.3905\" latitude=\"39.9003\" distance=\"300\"/>"
                + "<Layer name=\"Parking\" caption=\"T_1F Parking\" type=\"1\"/>"
                + "<Layer name=\"Hall\" caption=\"T1F Hall\" type=\"1\"/>"
                + "<Layer name=\"Shops\" caption=\"T2F Shops\" type=\"1\"/>"
                + "<Layer name=\"Outline\" caption=\"Outline\" type=\"1\"/></Scene>";
        File file = new File(dir, "mall.sxwu");
        // The server is relative, so Workspace.open resolves it against the folder of mall.sxwu.
        Files.write(file.toPath(), ("<Workspace>\n  <Datasource alias=\"indoor_info\" server=\"indoor_info.db\"/>\n"
                + "  <Scene name=\"Mall\"><![CDATA[" + scene + "]]></Scene>\n</Workspace>\n")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
