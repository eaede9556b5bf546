/*
 * Controls global imagery transparency without a native object of its own. Each call reads the
 * owning Scene's handle and forwards the value through SceneNative's transparency functions,
 * throwing IllegalStateException when that scene's handle is zero.
 */
package com.torrerio.realspace;

/**
 * <p>
 * 全球影像的可视化参数类，用于设置全球影像的显示透明度。
 * </p>
 * 
 */
public class GlobalImage extends InternalHandleBridge {

	/**
	 * The only state held. All reads and writes go through this scene's native handle.
	 */
	private Scene scene;

	GlobalImage(Scene scene) {
		this.scene = scene;
	}

	/**
	 * <p>
	 * 获取全球影像的显示透明度。
	 * </p>
	 * 
	 * <p>
	 * 全球影像显示透明度，值越大，表示透明度越高，全球影像越透明；值越小，表示透明度越低，全球影像越不透明。
	 * </p>
	 * 
	 * @return 返回当前全球的显示透明度。
	 */
	public int getTransparency() {
		long sceneHandle = InternalHandleBridge.getHandle(this.scene);
		// Checked on every call, because the scene may be disposed after this object was built.
		if (sceneHandle == 0) {
			String message = LocalizedMessages.lookupMessage("sceneHandle", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return SceneNative.jni_GetTransparency(sceneHandle);
	}

	/**
	 * 设置全球影像的显示透明度。
	 * 
	 * @param value
	 *            全球影像显示透明度，取值范围为0到100。值越大，表示透明度越高，全球影像越透明；值越小，表示透明度越低，全球影像越不透明。
	 */
	public void setTransparency(int value) {
		long sceneHandle = InternalHandleBridge.getHandle(this.scene);
		if (sceneHandle == 0) {
			String message = LocalizedMessages.lookupMessage("sceneHandle", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Both bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throw
		// IllegalArgumentException before the native call.
		if (value < 0 || value > 100) {
			String message = LocalizedMessages.lookupMessage("value", "GlobalImage_Transparency_OutOfRange",
					"realspace_resources");
			throw new IllegalArgumentException(message);
		}
		SceneNative.jni_SetTransparency(sceneHandle, value);
	}
}
