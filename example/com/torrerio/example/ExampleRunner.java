/*
 * The test drives the indoor example under Robolectric. It launches the activity with the path of
 * the built jar and hands the scene control's fake surface to its callbacks. It then steps the
 * main looper one task at a time for up to twenty seconds. After each task, describe turns the
 * screen into one line, which is printed only when it differs from the previous line.
 */
package com.torrerio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.realspace.Camera;
import com.torrerio.realspace.R;
import com.torrerio.realspace.SceneControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/**
 * Runs the example under Robolectric. It does the host's part and no more: it builds the
 * activity, gives its scene control a surface, idles the loopers; and it prints what the
 * screen holds each time that changes, until the guidance arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // The path is made absolute from the test's working directory, so the activity reads
        // target/scene.jar from here and not from its own directory.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorExampleActivity.class)
                .putExtra(IndoorExampleActivity.EXTRA_SCENE_JAR, new File("target/scene.jar").getAbsolutePath());
        // setup() takes the activity through create and resume, so onCreate has registered the
        // scene-init callback before the surface is handed over.
        IndoorExampleActivity activity = Robolectric.buildActivity(IndoorExampleActivity.class, intent).setup().get();
        // a window's surface comes after the render thread has started its loop
        Thread.sleep(500);
        SceneControl control = activity.sceneView.getSceneControl();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(control).getFakeSurfaceHolder();
        // Each registered callback is told of a created surface and then of a 1080 by 1920 size,
        // in the order a real window would use.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        View panel = activity.findViewById(R.id.ly_navi_info_top);
        boolean shown = false;
        String last = "";
        // This is a wall-clock deadline; the loop can also end early through the break below.
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            // While the queue is empty, the thread sleeps briefly so that tasks posted from other
            // threads, such as guidance events, can arrive.
            if (main.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // Exactly one task runs per pass, so each intermediate screen state gets described.
            main.runOneTask();
            String screen = describe(activity);
            // describe always starts with "floor list", so it never equals the empty initial value
            // and the first screen is always printed.
            if (!screen.equals(last)) {
                System.out.println(screen);
                last = screen;
            }
            // shown latches true the first time the panel is visible, so the break needs the panel
            // to be shown and then hidden. A panel that never appears never ends the loop early.
            shown |= panel.isShown();
            if (shown && !panel.isShown()) {
                break;
            }
        }
        // The same test as the break is used here, so a timeout while the panel is still visible
        // reports that guidance did not arrive.
        System.out.println(shown && !panel.isShown() ? "guidance arrived" : "guidance did not arrive");
    }

    /**
     * Builds one line from three parts: the floor list's visibility and items, the navigation
     * panel's texts or "hidden", and the camera once the scene control has a handle.
     */
    static String describe(IndoorExampleActivity activity) {
        StringBuilder screen = new StringBuilder("floor list");
        screen.append(activity.floorList.isShown() ? " (shown):" : " (hidden):");
        ListView list = activity.findViewById(R.id.lst_supermap_floor_list);
        ListAdapter floors = list.getAdapter();
        for (int i = 0; i < floors.getCount(); i++) {
            // Each item view is built fresh from the adapter with no view to reuse. An item whose
            // text colour is white is marked selected.
            TextView item = (TextView) floors.getView(i, null, list);
            screen.append(' ').append(item.getText()).append(item.getCurrentTextColor() == Color.WHITE ? "[selected]" : "");
        }
        if (activity.findViewById(R.id.ly_navi_info_top).isShown()) {
            screen.append(" | navigation panel: ").append(text(activity, R.id.txt_seg_remain_dis)).append(' ')
                    .append(text(activity, R.id.txt_next_road_name)).append(", ")
                    .append(text(activity, R.id.txt_route_remain_dis)).append(", ")
                    .append(text(activity, R.id.txt_route_remain_time));
            if (activity.findViewById(R.id.ly_navi_no_gps).isShown()) {
                screen.append(" (").append(text(activity, R.id.txt_no_gps)).append(')');
            }
        } else {
            screen.append(" | navigation panel hidden");
        }
        // While the handle is still zero the scene is not read, so the camera part is left out.
        if (activity.sceneView.getSceneControl().getHandle() != 0) {
            Camera camera = activity.sceneView.getSceneControl().getScene().getCamera();
            // Longitude and latitude keep four decimals and altitude is rounded to whole metres:
            // 116.39051, 39.90032, 59.6 prints as "camera 116.3905, 39.9003, 60 m".
            screen.append(String.format(" | camera %.4f, %.4f, %.0f m", camera.getLongitude(), camera.getLatitude(),
                    camera.getAltitude()));
        }
        return screen.toString();
    }

    /**
     * The cast means an id whose view is not a TextView throws ClassCastException.
     */
    static CharSequence text(IndoorExampleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
