/*
 * Wraps a native list of scene services. The constructor creates the native object and marks it
 * disposable, load fills it from a URL, and the getters read the scenes URL, the count and each
 * name by index, all through getHandle().
 */
package com.torrerio.realspace;

public class SceneServicesList extends InternalHandleDisposableBridge {
    public SceneServicesList(){
        setHandle(SceneServicesListNative.jni_New(), true);
    }

    public boolean load(String url){
        return SceneServicesListNative.jni_Load(getHandle(), url);
    }

    public String getScenesUrl(){
        return SceneServicesListNative.jni_GetScenesUrl(getHandle());
    }

    public int getSize(){
        return SceneServicesListNative.jni_GetSize(getHandle());
    }

    public String getSceneName(int index){
        return SceneServicesListNative.jni_GetSceneName(getHandle(),index);
    }

    /**
     * Throws when the handle was marked non-disposable. Otherwise it deletes the native object
     * only while getHandle() is non-zero, then calls clearHandle().
     */
    public void dispose(){
        if(!getIsDisposable()){
            String message = LocalizedMessages.lookupMessage("dispose()", "Handle_UndisposableObject", "realspace_resources");
            throw new UnsupportedOperationException(message);
        }
        if(getHandle() != 0){
            SceneServicesListNative.jni_Delete(getHandle());
            clearHandle();
        }
    }

}
