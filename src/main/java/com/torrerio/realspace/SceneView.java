/*
 * Stacks three full-size children in a RelativeLayout: the SceneControl at index 0, an empty UI
 * layer, and an overlay layer. The overlay later receives a NaviView bound to the control and to a
 * Navigation3D. The NaviView is added through runOnUiThread, and only when the context is an
 * Activity; otherwise no navigation view is attached. In the layout editor nothing is built.
 */
package com.torrerio.realspace;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torrerio.navi.Navigation3D;

public class SceneView extends RelativeLayout {
	Navigation3D navigation = null;
	private NaviView viewport;
	private Context context;
	private RelativeLayout overlayLayout = null;
	private RelativeLayout uiLayer = null;
	private SceneControl sceneControl;
	private boolean viewportScheduled = false;

	public SceneView(Context context) {
		super(context);
		init(context);
	}

	public SceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	private void init(Context context) {
		this.context = context;
		// The layout editor skips construction, so the view has no children and the other fields
		// stay null.
		if (isInEditMode()) {
			return;
		}

		// build SceneControl
		sceneControl = new SceneControl(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added first, so getSceneControl can find it at index 0.
		addView(sceneControl, layoutParams);

		uiLayer = new RelativeLayout(context);
		addView(uiLayer, layoutParams);

		// overlay layer that receives the navigation view
		overlayLayout = new RelativeLayout(context);
		addView(overlayLayout, layoutParams);

		// build navigation
		this.navigation = new Navigation3D(this.context);

		attachViewport();
	}

	public SceneControl getSceneControl() {
		// Depends on the SceneControl being the first child. In edit mode there are no children,
		// so getChildAt returns null.
		return (SceneControl) getChildAt(0);
	}

	public Navigation3D getNavigation() {
		return navigation;
	}

	void attachViewport() {
		// Set once the task is scheduled, so a repeated call cannot add a second NaviView.
		if (viewportScheduled) {
			return;
		}
		if (this.context instanceof Activity) {
			viewportScheduled = true;
			((Activity) this.context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					// add the navigation view to the overlay layer
					viewport = new NaviView(context);
					viewport.bindNavigation(sceneControl, navigation);
					overlayLayout.addView(viewport, layoutParams);
				}
			});
		}
	}

}
