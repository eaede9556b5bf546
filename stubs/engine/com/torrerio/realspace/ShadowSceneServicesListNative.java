package com.torrerio.realspace;

import com.torrerio.engine.Engine;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's list of a service's scenes (SceneServicesListNative): reads
 * {@code <url>/scenes.json}, a JSON list of scene names.
 */
@Implements(value = SceneServicesListNative.class, isInAndroidSdk = false)
public class ShadowSceneServicesListNative {

    static class ServicesData extends Engine.Obj {
        String url = "";
        final List<String> names = new ArrayList<String>();
    }

    private static ServicesData list(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return Engine.put(new ServicesData());
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static boolean jni_Load(long handle, String url) {
        String json = ShadowSceneNative.read(url + "/scenes.json", null);
        if (json == null) {
            return false;
        }
        ServicesData list = list(handle);
        try {
            JSONArray names = new JSONArray(json);
            list.names.clear();
            for (int i = 0; i < names.length(); i++) {
                list.names.add(names.getString(i));
            }
        } catch (Exception e) {
            return false;
        }
        list.url = url;
        return true;
    }

    /** Where the scenes of the service are. */
    @Implementation
    protected static String jni_GetScenesUrl(long handle) {
        return list(handle).url + "/scenes";
    }

    @Implementation
    protected static int jni_GetSize(long handle) {
        return list(handle).names.size();
    }

    @Implementation
    protected static String jni_GetSceneName(long handle, int index) {
        return list(handle).names.get(index);
    }
}
