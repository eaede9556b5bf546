package com.torrerio.realspace;

import com.torrerio.engine.Engine;
import com.torrerio.engine.Engine.SelectionData;
import com.torrerio.engine.Engine.StyleData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's selection (Selection3DNative): the selected ids in order,
 * each once, and a style.
 */
@Implements(value = Selection3DNative.class, isInAndroidSdk = false)
public class ShadowSelection3DNative {

    private static SelectionData selection(long handle) {
        return Engine.get(handle);
    }

    @Implementation
    protected static long jni_New() {
        return Engine.put(new SelectionData());
    }

    @Implementation
    protected static void jni_Delete(long handle) {
        Engine.remove(handle);
    }

    @Implementation
    protected static int jni_GetCount(long handle) {
        return selection(handle).ids.size();
    }

    @Implementation
    protected static int jni_Get(long handle, int index) {
        return selection(handle).ids.get(index);
    }

    /** Returns the number of ids selected. */
    @Implementation
    protected static int jni_Add(long handle, int id) {
        SelectionData selection = selection(handle);
        if (!selection.ids.contains(id)) {
            selection.ids.add(id);
        }
        return selection.ids.size();
    }

    @Implementation
    protected static int jni_AddRange(long handle, int[] ids) {
        for (int id : ids) {
            jni_Add(handle, id);
        }
        return selection(handle).ids.size();
    }

    @Implementation
    protected static int jni_IndexOf(long handle, int id) {
        return selection(handle).ids.indexOf(id);
    }

    @Implementation
    protected static boolean jni_Remove(long handle, int index) {
        selection(handle).ids.remove(index);
        return true;
    }

    /** Returns the number of ids removed. */
    @Implementation
    protected static int jni_RemoveRange(long handle, int index, int count) {
        selection(handle).ids.subList(index, index + count).clear();
        return count;
    }

    @Implementation
    protected static void jni_Clear(long handle) {
        selection(handle).ids.clear();
    }

    @Implementation
    protected static long jni_GetStyle(long handle) {
        SelectionData selection = selection(handle);
        if (selection.style == 0) {
            selection.style = Engine.put(new StyleData());
        }
        return selection.style;
    }

    @Implementation
    protected static void jni_SetStyle(long handle, long styleHandle) {
        selection(handle).style = styleHandle;
    }
}
