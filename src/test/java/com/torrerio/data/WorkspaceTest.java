/*
 * Robolectric tests for opening a workspace file. A helper writes a SQLite database and a small
 * XML workspace that names it. The first test checks that open() exposes the scene list, the scene
 * XML held in CDATA, the datasource found by its alias, and the CameraInfo rows read through a
 * recordset. The second test checks that a missing file or a non-XML file leaves the workspace
 * unopened with no connection info.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A workspace file naming a SQLite datasource beside it, with a CameraInfo table. */
    static File makeWorkspace(File dir, Object[][] floors) throws Exception {
        // The database goes beside the workspace file because the Datasource element gives its
        // server as the bare name indoor.db.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "indoor.db"), null);
        db.execSQL("CREATE TABLE CameraInfo (FloorID TEXT, FloorName TEXT, FloorIndex INTEGER, Longitude REAL,"
                + " Latitude REAL, Altitude REAL, Heading REAL, Tilt REAL)");
        for (Object[] floor : floors) {
            // Each row supplies the eight columns in table order: id, name, index, longitude,
            // latitude, altitude, heading, tilt.
            db.execSQL("INSERT INTO CameraInfo VALUES (?, ?, ?, ?, ?, ?, ?, ?)", floor);
        }
        db.close();
        File file = new File(dir, "mall.sxwu");
        // The inner Scene element is wrapped in CDATA, so getSceneXML is expected to return it as
        // raw text, not as parsed markup.
        Files.write(file.toPath(), ("<Workspace>\n<Datasource alias=\"indoor_info\" server=\"indoor.db\"/>\n"
                + "<Scene name=\"Mall\"><![CDATA[<Scene name=\"Mall\"/>]]></Scene>\n</Workspace>\n").getBytes("UTF-8"));
        return file;
    }

    @Test
    public void openReadsScenesAndTheRecordsOfADatasource() throws Exception {
        File file = makeWorkspace(folder.getRoot(), new Object[][]{
                {"F1", "1F", 1, 116.5, 39.9, 30.0, 90.0, -45.0}, {"F2", "2F", 2, 116.6, 39.8, 40.0, 0.0, -30.0}});
        Workspace workspace = new Workspace();
        assertTrue(workspace.open(new WorkspaceConnectionInfo(file.getPath())));
        assertEquals(file.getPath(), workspace.getConnectionInfo().getServer());
        // Scene names are looked up by exact name: Mall is at index 0, and an unknown name gives
        // -1.
        assertEquals(0, workspace.getScenes().indexOf("Mall"));
        assertEquals(-1, workspace.getScenes().indexOf("Park"));
        assertEquals("<Scene name=\"Mall\"/>", workspace.getScenes().getSceneXML(0));
        assertNull(workspace.getDatasources().get("outdoor"));

        Datasets datasets = workspace.getDatasources().get("indoor_info").getDatasets();
        assertNull(datasets.get("Missing"));
        Recordset recordset = ((DatasetVector) datasets.get("CameraInfo")).getRecordset(false, CursorType.STATIC);
        // Rows come back in insertion order, F1 and then F2, and EOF is reached after two moveNext
        // calls.
        assertFalse(recordset.isEOF());
        assertEquals("F1", recordset.getString("FloorID"));
        assertEquals(1, recordset.getInt32("FloorIndex"));
        assertEquals(-45.0, recordset.getDouble("Tilt"), 0);
        recordset.moveNext();
        assertEquals("2F", recordset.getString("FloorName"));
        assertEquals(116.6, recordset.getDouble("Longitude"), 0);
        recordset.moveNext();
        assertTrue(recordset.isEOF());
        recordset.dispose();
    }

    @Test
    public void aWorkspaceFileThatCannotBeReadDoesNotOpen() throws Exception {
        File notXml = folder.newFile("broken.sxwu");
        Files.write(notXml.toPath(), "not a workspace".getBytes("UTF-8"));
        Workspace workspace = new Workspace();
        // Both a path with no file and a file holding plain text must fail, and the failures leave
        // getConnectionInfo null.
        assertFalse(workspace.open(new WorkspaceConnectionInfo(new File(folder.getRoot(), "none.sxwu").getPath())));
        assertFalse(workspace.open(new WorkspaceConnectionInfo(notXml.getPath())));
        assertNull(workspace.getConnectionInfo());
    }
}
