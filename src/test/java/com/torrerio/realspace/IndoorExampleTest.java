/*
 * Robolectric tests of the example indoor activity. setUp starts it with a scene jar, records
 * navigation callbacks as strings, and gives the scene a 1080×1920 surface; guidance then starts
 * with no further call. The tests read the navigation panel's views and compare drawables by their
 * top-left pixel. They also inject guidance updates through NaviEvents to check the distance,
 * time, road and turn texts. The floor list tests check that floors are ordered, that the chosen
 * floor is highlighted, and that choosing one moves the first-person camera and shows or hides
 * that floor's layers.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.example.IndoorExampleActivity;
import com.torrerio.indoor3d.ResourceLoader;
import com.torrerio.navi.NaviEvents;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.Navigation3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The navigation panel and the indoor floor list, through the example app. */
@RunWith(RobolectricTestRunner.class)
public class IndoorExampleTest {
    IndoorExampleActivity activity;
    SceneHost host;
    Navigation3D navigation;
    final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorExampleActivity.class)
                .putExtra(IndoorExampleActivity.EXTRA_SCENE_JAR, new File("target/scene.jar").getAbsolutePath());
        // setup() takes the activity through create, start and resume before the test reads its
        // views.
        activity = Robolectric.buildActivity(IndoorExampleActivity.class, intent).setup().get();
        host = new SceneHost(activity);
        navigation = activity.sceneView.getNavigation();
        navigation.addNaviInfoListener(new NaviListener() {
            public void onStartNavi() { events.add("start"); }
            public void onNaviInfoUpdate(NaviInfo info) { events.add("info"); }
            public void onPlayNaviMessage(String message) { }
            public void onAdjustFailure() { events.add("adjust failure"); }
            public void onAarrivedDestination() { events.add("arrived"); }
            public void onStopNavi() { events.add("stop"); }
        });
        host.surface(1080, 1920);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static int colour(Drawable drawable) {
        // Drawables are compared by their top-left pixel, so every drawable checked this way must
        // be a BitmapDrawable.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    int colour(int drawableId) {
        return colour(ResourceLoader.getModuleResources(activity).getDrawable(drawableId));
    }

    void arrive() {
        // Either arrival or a stop ends the wait, so guidance that ends by stopping does not hang
        // the test.
        SceneHost.runUntil(() -> events.contains("arrived") || events.contains("stop"));
    }

    @Test
    public void thePanelShowsAndUpdatesAsGuidanceRunsAndHidesOnArrival() {
        View panel = view(R.id.ly_navi_info_top);
        SceneHost.runUntil(() -> events.contains("start"));
        assertTrue(panel.isShown());
        assertFalse(activity.floorList.isShown());
        // Before the first update the panel shows the locating text, and the remaining distance is
        // the route length truncated to whole metres followed by 米.
        assertEquals("卫星定位中", text(R.id.txt_no_gps));
        int metres = (int) navigation.getNaviPath().getLength();
        assertEquals(metres + "米", text(R.id.txt_route_remain_dis));
        SceneHost.runUntil(() -> events.contains("info"));
        assertFalse(view(R.id.ly_navi_no_gps).isShown());
        // The first update carries no road name, so the fallback text appears, and the turn icon
        // is turn_info_0.
        assertEquals("无名路", text(R.id.txt_next_road_name));
        assertTrue(text(R.id.txt_seg_remain_dis).matches("\\d+米后"));
        assertEquals(colour(R.drawable.turn_info_0), colour(view(R.id.img_turn_info).getBackground()));
        arrive();
        assertFalse(panel.isShown());
        // Arrival hides the panel and brings back the floor list.
        assertTrue(activity.floorList.isShown());

        // Guiding again from this start point is expected to end in an adjust failure, shown as
        // the no-road text.
        navigation.setStartPoint(116.39, 39.9, "F1");
        navigation.startGuide();
        SceneHost.runUntil(() -> events.contains("adjust failure"));
        assertEquals("附近没有道路", text(R.id.txt_no_gps));
    }

    @Test
    public void thePanelsButtonsAct() {
        arrive();
        events.clear();
        // guide() restarts guidance after the first trip has ended.
        activity.guide();
        SceneHost.runUntil(() -> events.contains("start"));
        View pause = view(R.id.imgbtn_navi_setting);
        assertEquals(colour(R.drawable.sim_navi_pause), colour(pause.getBackground()));
        // The pause button toggles its background between the pause and start drawables.
        pause.performClick();
        assertEquals(colour(R.drawable.sim_navi_start), colour(pause.getBackground()));
        // A 60 ms wait lets updates already in flight land. While paused, no new event may arrive
        // in the next 150 ms, and resuming must bring more.
        sleep(60);
        SceneHost.idleMain();
        int updates = events.size();
        sleep(150);
        SceneHost.idleMain();
        assertEquals(updates, events.size());
        pause.performClick();
        assertEquals(colour(R.drawable.sim_navi_pause), colour(pause.getBackground()));
        SceneHost.runUntil(() -> events.size() > updates);

        Scene scene = host.scene();
        double distance = distance(scene);
        view(R.id.btn_navi_view_zoomin).performClick();
        // Zoom in halves the view distance and zoom out doubles it back, with the distance derived
        // from the camera's altitude and tilt.
        assertEquals(distance / 2, distance(scene), 1e-6);
        view(R.id.btn_navi_view_zoomout).performClick();
        assertEquals(distance, distance(scene), 1e-6);
        // The 3D mode button makes getTile read 57 and shows the 2D icon; a second click sets it
        // back to 0.
        view(R.id.btn_navi_3d_mode).performClick();
        assertEquals(57, navigation.getTile(), 0);
        assertEquals(colour(R.drawable.navi_2d_mode), colour(view(R.id.btn_navi_3d_mode).getBackground()));
        view(R.id.btn_navi_3d_mode).performClick();
        assertEquals(0, navigation.getTile(), 0);
        view(R.id.btn_navi_compass).performClick();

        // The camera is moved away first, so locate car must bring it back to within 0.0012
        // degrees of longitude and 0.0006 of latitude east and north of 116.39, 39.9.
        scene.setCamera(new Camera(0, 0, 500));
        view(R.id.btn_navi_locate_car).performClick();
        Camera camera = scene.getCamera();
        assertTrue(camera.getLongitude() >= 116.39 && camera.getLongitude() <= 116.3912);
        assertTrue(camera.getLatitude() >= 39.9 && camera.getLatitude() <= 39.9006);

        // Close asks for confirmation. Its positive button stops guidance, hides the panel and
        // restores the floor list.
        view(R.id.imgbtn_navi_close).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SceneHost.runUntil(() -> events.contains("stop"));
        assertFalse(view(R.id.ly_navi_info_top).isShown());
        assertTrue(activity.floorList.isShown());
    }

    static double distance(Scene scene) {
        Camera camera = scene.getCamera();
        // Uses the same altitude and tilt to distance conversion that RouteStop.setCamera uses.
        return Camera.computeDistance(camera.getAltitude(), camera.getTilt());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than silently shortening the wait.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theDistanceTimeRoadAndTurnTextsFollowTheirRules() {
        arrive();
        // Each row holds segment metres, road, route metres, minutes, icon, then the expected
        // texts and icon. Row 1: 999 shows as 1.0 km, 0.5 min reads under a minute, road "0" falls
        // back, and icon 12 has its own drawable. Row 2: 30 min shows 31. Row 3: negative metres
        // show 0, and 59 min shows one hour. Row 4: 1499 becomes 1.5 km, 125 min becomes two hours
        // six minutes, and icons 8 and 42 both show turn_info_0.
        Object[][] cases = {
                {999, "0", 2500, 0.5, 12, "1.0公里后", "无名路", "2.5公里", "少于一分钟后到达", R.drawable.turn_info_12},
                {998, "Main St", 999, 30.0, 8, "999米后", "Main St", "999米", "31分钟后到达", R.drawable.turn_info_0},
                {-5, "", -1, 59.0, 3, "0米后", "无名路", "0米", "1小时后到达", R.drawable.turn_info_3},
                {1499, "Ring", 1000, 125.0, 42, "1.5公里后", "Ring", "1.0公里", "2小时6分钟后到达", R.drawable.turn_info_0}};
        for (Object[] c : cases) {
            NaviEvents.info(navigation, (Integer) c[0], (String) c[1], (Integer) c[2], (Double) c[3], (Integer) c[4]);
            // idleMain runs the posted update before the texts are read.
            SceneHost.idleMain();
            assertEquals(c[5], text(R.id.txt_seg_remain_dis));
            assertEquals(c[6], text(R.id.txt_next_road_name));
            assertEquals(c[7], text(R.id.txt_route_remain_dis));
            assertEquals(c[8], text(R.id.txt_route_remain_time));
            assertEquals(colour((Integer) c[9]), colour(view(R.id.img_turn_info).getBackground()));
        }
    }

    ListView floors() {
        return (ListView) view(R.id.lst_supermap_floor_list);
    }

    String floorTexts() {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < floors().getAdapter().getCount(); i++) {
            TextView item = (TextView) floors().getAdapter().getView(i, null, floors());
            // A white text colour marks the highlighted floor and is written as a trailing
            // asterisk, as in 2F 1F B1*.
            texts.append(item.getText()).append(item.getCurrentTextColor() == Color.WHITE ? "* " : " ");
        }
        return texts.toString().trim();
    }

    boolean visible(String caption) {
        Layer3Ds layers = host.scene().getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            if (layers.get(i).getCaption().equals(caption)) {
                return layers.get(i).isVisible();
            }
        }
        // A caption with no matching layer fails the test instead of reading as hidden.
        throw new AssertionError(caption);
    }

    @Test
    public void theFloorListListsFloorsHighestFirstAndShowsTheChosenFloor() {
        SceneHost.runUntil(() -> events.contains("start"));
        // Floors are listed highest first. When guidance starts the lowest, B1, is highlighted;
        // after arrival 2F is highlighted, with the first-person camera at 80 m.
        assertEquals("2F 1F B1*", floorTexts());
        arrive();
        assertEquals("2F* 1F B1", floorTexts());
        assertEquals(80, host.scene().getFirstPersonCamera().getAltitude(), 1e-9);

        // Tapping row 2, B1, selects floor id F_1, and the camera takes that floor's values:
        // altitude 40, longitude 116.3905 and tilt -45.
        floors().performItemClick(null, 2, 2);
        assertEquals("2F 1F B1*", floorTexts());
        assertEquals("F_1", activity.floorList.getCurrentFloorId());
        Camera camera = host.scene().getFirstPersonCamera();
        assertEquals(40, camera.getAltitude(), 1e-9);
        assertEquals(116.3905, camera.getLongitude(), 1e-9);
        assertEquals(-45, camera.getTilt(), 1e-9);

        View showAll = view(R.id.btn_show_all);
        // Show all switches to single-floor mode, where only the chosen floor's layer, T_1F
        // Parking, is visible. Tapping 2F then shows T2F Shops, and toggling back shows every
        // layer, Outline included.
        showAll.performClick();
        assertEquals(colour(R.drawable.map_layer_change_single), colour(showAll.getBackground()));
        assertTrue(visible("T_1F Parking"));
        assertFalse(visible("T1F Hall") || visible("T2F Shops") || visible("Outline"));
        floors().performItemClick(null, 0, 0);
        assertTrue(visible("T2F Shops"));
        assertFalse(visible("T_1F Parking"));
        showAll.performClick();
        assertEquals(colour(R.drawable.map_layer_change), colour(showAll.getBackground()));
        assertTrue(visible("T_1F Parking") && visible("T1F Hall") && visible("T2F Shops") && visible("Outline"));

        // Setting F1 by id highlights 1F and moves the camera to 60 m, while an unknown id, F9,
        // changes nothing.
        activity.floorList.setCurrentFloorId("F1");
        assertEquals("F1", activity.floorList.getCurrentFloorId());
        assertEquals("2F 1F* B1", floorTexts());
        assertEquals(60, host.scene().getFirstPersonCamera().getAltitude(), 1e-9);
        activity.floorList.setCurrentFloorId("F9");
        assertEquals("2F 1F* B1", floorTexts());
        assertNotEquals(null, activity.floorList.getIndoorDatasource());
    }

    @Test
    public void oneFloorShownBeforeAnyTapIsTheHighlightedLowestFloor() {
        SceneHost.runUntil(() -> events.contains("start"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(activity.getFilesDir(), "mall/indoor_info.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Deleting B1's row, F_1, from the activity's database and relinking leaves two floors,
        // with 1F, now the lowest, highlighted.
        db.delete("CameraInfo", "FloorID = ?", new String[]{"F_1"});
        db.close();
        activity.floorList.linkScenepControl(host.control, host.scene().getWorkspace());
        assertEquals("2F 1F*", floorTexts());
        // With no floor tapped, single-floor mode shows only the highlighted lowest floor, whose
        // layer is T1F Hall.
        view(R.id.btn_show_all).performClick();
        assertTrue(visible("T1F Hall"));
        assertFalse(visible("T_1F Parking") || visible("T2F Shops"));
    }
}
