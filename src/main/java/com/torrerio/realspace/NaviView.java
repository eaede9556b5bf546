/*
 * Overlays turn-by-turn guidance on a FrameLayout: initView inflates a hidden panel from module
 * resources and routes the buttons through one click listener, and bindNavigation registers a
 * NaviListener whose callbacks show or hide the panel and pass each NaviInfo to updateNaviInfo.
 * Two formatters turn meters and minutes into Chinese distance and arrival strings. The fields
 * navigation, paused and lastDirection are shared by callbacks and clicks. Clicks that reach
 * navigation or sceneControl need bindNavigation to have been called first, with a non-null
 * Navigation3D for the navigation buttons.
 */
package com.torrerio.realspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.indoor3d.ResourceLoader;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation3D;

import java.text.DecimalFormat;

class NaviView extends FrameLayout {
	/**
	 * Kept for module resource lookups and as the owner of the exit dialog.
	 */
	Context context;

	View naviLayout;

	/**
	 * Covers the guidance with a status message while waiting for a position or after an adjust
	 * failure; each NaviInfo update hides it.
	 */
	View noGpsLayer;
	TextView noGpsText;
	TextView drivingGuideText;

	ImageView turnIcon;
	TextView segRemainText;
	TextView nextRoadText;

	TextView routeRemainDisText;
	TextView routeRemainTimeText;

	ImageButton closeButton;
	ImageButton settingButton;

	Button zoomOutButton;
	Button zoomInButton;
	Button mode3DButton;
	Button compassButton;
	Button locateCarButton;

	/**
	 * Null until bindNavigation receives a non-null Navigation3D.
	 */
	Navigation3D navigation;
	SceneControl sceneControl;

	float lastDirection = 0.0f;
	/**
	 * Tells togglePause which call to make and which icon to show; onStartNavi resets it to false.
	 */
	boolean paused = false;

	public NaviView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// ResourceLoader's module flag and scene path are static, so they are set before inflation
		// and stay set for every later ResourceLoader caller.
		this.context = context;
		ResourceLoader.useModuleResources = true;
		ResourceLoader.setScenePath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/scene.jar");

		naviLayout = ResourceLoader.inflateLayout(context, R.layout.naviview_main,
				null);
		naviLayout.setVisibility(View.INVISIBLE);
		addView(naviLayout);

		// find view

		noGpsLayer = naviLayout.findViewById(R.id.ly_navi_no_gps);
		noGpsText = (TextView) naviLayout.findViewById(R.id.txt_no_gps);
		drivingGuideText = (TextView) naviLayout
				.findViewById(R.id.txt_driving_guide);

		turnIcon = (ImageView) naviLayout.findViewById(R.id.img_turn_info);
		segRemainText = (TextView) naviLayout
				.findViewById(R.id.txt_seg_remain_dis);
		nextRoadText = (TextView) naviLayout.findViewById(R.id.txt_next_road_name);

		routeRemainDisText = (TextView) naviLayout
				.findViewById(R.id.txt_route_remain_dis);
		routeRemainTimeText = (TextView) naviLayout
				.findViewById(R.id.txt_route_remain_time);

		closeButton = (ImageButton) naviLayout
				.findViewById(R.id.imgbtn_navi_close);
		settingButton = (ImageButton) naviLayout
				.findViewById(R.id.imgbtn_navi_setting);

		zoomOutButton = (Button) naviLayout.findViewById(R.id.btn_navi_view_zoomout);
		zoomInButton = (Button) naviLayout.findViewById(R.id.btn_navi_view_zoomin);
		mode3DButton = (Button) naviLayout.findViewById(R.id.btn_navi_3d_mode);
		compassButton = (Button) naviLayout.findViewById(R.id.btn_navi_compass);
		locateCarButton = (Button) naviLayout.findViewById(R.id.btn_navi_locate_car);

		// Listener

		closeButton.setOnClickListener(clickListener);
		// All buttons share clickListener, which tells them apart by view id.
		settingButton.setOnClickListener(clickListener);

		zoomOutButton.setOnClickListener(clickListener);
		zoomInButton.setOnClickListener(clickListener);
		mode3DButton.setOnClickListener(clickListener);
		compassButton.setOnClickListener(clickListener);
		locateCarButton.setOnClickListener(clickListener);

		// Giving the two info panels a listener makes them take taps themselves; no branch in
		// clickListener matches their ids, so those taps do nothing.
		naviLayout.findViewById(R.id.ly_navi_info_top).setOnClickListener(
				clickListener);
		naviLayout.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(
				clickListener);
	}

	public void bindNavigation(SceneControl sceneControl, Navigation3D navigation) {
		// sceneControl is stored even when navigation is null; a null navigation keeps any earlier
		// binding and registers no listener, while each non-null call adds another listener.
		this.sceneControl = sceneControl;

		if (navigation == null) {
			return;
		}

		this.navigation = navigation;
		this.navigation.addNaviInfoListener(new NaviListener() {
			public void onStopNavi() {
				naviLayout.setVisibility(View.INVISIBLE);
			}

			public void onStartNavi() {
				// Resets the panel to the locating state and pause icon, resumes guidance so
				// paused matches, then shows whole-route totals from NaviPath until the first
				// NaviInfo arrives.
				naviLayout.setVisibility(View.VISIBLE);
				noGpsLayer.setVisibility(View.VISIBLE);
				noGpsText.setText("卫星定位中");
				drivingGuideText.setText("请行驶到开阔地带");
				Drawable image = ResourceLoader.getModuleResources(context).getDrawable(
						R.drawable.sim_navi_pause);
				settingButton.setBackground(image);

				NaviView.this.navigation.resumeGuide();
				paused = false;

				updateRouteRemain();

			}

			public void onAarrivedDestination() {
				naviLayout.setVisibility(View.INVISIBLE);
			}

			public void onPlayNaviMessage(String message) {
			}

			public void onNaviInfoUpdate(NaviInfo naviInfo) {
				noGpsLayer.setVisibility(View.INVISIBLE);

				updateNaviInfo(naviInfo);
			}

			public void onAdjustFailure() {
				// Reuses the waiting overlay to say no road is nearby.
				noGpsLayer.setVisibility(View.VISIBLE);
				noGpsText.setText("附近没有道路");
				drivingGuideText.setText("请行驶到附近道路");
			}
		});
	}

	private void updateRouteRemain() {
		// Length is truncated to whole meters; with no path the text fields keep their earlier
		// contents.
		NaviPath naviPath = navigation.getNaviPath();
		if (naviPath == null) {
			return;
		}

		showRouteRemainDis((int) naviPath.getLength());
		showRouteRemainTime(naviPath.getTime());
	}

	private void updateNaviInfo(NaviInfo info) {
		DecimalFormat df = new DecimalFormat("0.0");

		String segRemainString;
		// One meter is added before choosing the unit: SegRemainDis 999 becomes 1000 and shows
		// 1.0公里后, 998 shows 999米后, and -1 becomes 0 and shows 0米后.
		int segRemain = info.SegRemainDis + 1;
		if (segRemain < 0) {
			segRemainString = "0米后";
		} else if (segRemain < 1000) {
			segRemainString = segRemain + "米后";
		} else {
			double remainKm = segRemain / 1000.0;
			segRemainString = df.format(remainKm) + "公里后";
		}
		segRemainText.setText(segRemainString);

		// NextRoadName must not be null, since equals is called on it; an empty name or the string
		// 0 shows the unnamed-road label.
		if (info.NextRoadName.equals("") || info.NextRoadName.equals("0")) {
			nextRoadText.setText("无名路");
		} else {
			nextRoadText.setText(info.NextRoadName);
		}

		// Set distance
		int routeRemain = info.RouteRemainDis;
		showRouteRemainDis(routeRemain);

		// Set time
		double time = info.RouteRemainTime;
		showRouteRemainTime(time);

		Drawable image = null;
		// IconType 0 to 7 and 10 to 19 pick the drawable with the same number; 8, 9 and any other
		// value fall back to turn_info_0.
		switch (info.IconType) {
		case 0:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_0);
			break;
		case 1:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_1);
			break;
		case 2:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_2);
			break;
		case 3:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_3);
			break;
		case 4:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_4);
			break;
		case 5:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_5);
			break;
		case 6:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_6);
			break;
		case 7:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_7);
			break;
		case 8:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_0);
			break;
		case 9:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_0);
			break;
		case 10:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_10);
			break;
		case 11:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_11);
			break;
		case 12:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_12);
			break;
		case 13:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_13);
			break;
		case 14:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_14);
			break;
		case 15:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_15);
			break;
		case 16:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_16);
			break;
		case 17:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_17);
			break;
		case 18:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_18);
			break;
		case 19:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_19);
			break;
		default:
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.turn_info_0);
			break;
		}
		turnIcon.setBackground(image);
		// 车头朝上时，指南针随行驶方向旋转
		if (navigation.getCarUpFront()) {
			rotateCompass(lastDirection, (float) info.Direction);
		}
		// Updated even when car-up mode is off, so the next rotation starts from the current
		// heading.
		lastDirection = (float) info.Direction;

	}

	// 显示剩余路程，单位为米
	private void showRouteRemainDis(int meters) {
		// Example: 2345 meters gives 2.345, which the 0.0 pattern shows as 2.3公里; 999 shows 999米
		// and any negative shows 0米.
		DecimalFormat df = new DecimalFormat("0.0");
		String per = "";
		if (meters < 0) {
			per = "0米";
		} else if (meters < 1000) {
			per = meters + "米";
		} else {
			double remainKm = meters / 1000.0;
			per = df.format(remainKm) + "公里";
		}
		routeRemainDisText.setText(per);
	}

	// 显示剩余时间，单位为分钟
	private void showRouteRemainTime(double minutes) {
		// Adding one minute rounds up before truncation: 0.4 becomes 1.4 and reads less than one
		// minute; 58.7 becomes 59.7 and reads 59 minutes; 119.5 becomes 120.5, giving 2 hours with
		// remainder 0, so only hours show; 65 becomes 66, giving 1 hour 6 minutes.
		minutes++;
		String per = "";
		if (minutes < 2) {
			per = "少于一分钟后到达";
		} else if (minutes < 60) {
			per = (int) minutes + "分钟后到达";
		} else {
			int hours = (int) (minutes / 60);
			int remainder = (int) (minutes % 60);
			if (remainder == 0) {
				per = hours + "小时后到达";
			} else {
				per = hours + "小时" + remainder + "分钟后到达";
			}
		}

		routeRemainTimeText.setText(per);
	}

	private void showExitDialog() {
		// Confirming dismisses the dialog and calls stopGuide; the panel hides only when the
		// listener later gets onStopNavi.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确认退出导航？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						navigation.stopGuide();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	private void togglePause() {

		Drawable image = null;

		// While paused the button shows sim_navi_start, while running sim_navi_pause, the same
		// icon onStartNavi sets.
		if (!paused) {
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.sim_navi_start);
			navigation.pauseGuide();
			paused = true;
		} else {
			image = ResourceLoader.getModuleResources(context).getDrawable(
					R.drawable.sim_navi_pause);
			navigation.resumeGuide();
			paused = false;
		}
		settingButton.setBackground(image);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The ids differ, so at most one of these separate ifs runs per tap.
			int nViewID = view.getId();
			if (nViewID == R.id.imgbtn_navi_close) {
				showExitDialog();
			}
			if (nViewID == R.id.imgbtn_navi_setting) {
				togglePause();
			}

			if (nViewID == R.id.btn_navi_view_zoomin) {
                sceneControl.getScene().zoom(2.0);
                sceneControl.getScene().refresh();
			}
			if (nViewID == R.id.btn_navi_view_zoomout) {
                sceneControl.getScene().zoom(0.5);
                sceneControl.getScene().refresh();
			}
            // 设置2D、3D模式
			if (nViewID == R.id.btn_navi_3d_mode) {
				// An absolute tilt below 1.0 counts as flat: it switches to tilt 57 and height 30
				// and shows navi_2d_mode; otherwise tilt 0 and height 48 with navi_3d_mode.
				if (Math.abs(navigation.getTile()) < 1.0) {
					navigation.setTile(57);
					navigation.setHeight(30);
					Drawable image = ResourceLoader.getModuleResources(context)
							.getDrawable(R.drawable.navi_2d_mode);
					mode3DButton.setBackground(image);
				} else {
					navigation.setTile(0);
					navigation.setHeight(48);
					Drawable image = ResourceLoader.getModuleResources(context)
							.getDrawable(R.drawable.navi_3d_mode);
					mode3DButton.setBackground(image);
				}
			}
			if (nViewID == R.id.btn_navi_compass) {
				toggleCompass();
			}
			if (nViewID == R.id.btn_navi_locate_car) {
				locateCar();
			}
		}
	};

	// 点击指南针按钮时不执行任何操作
	private void toggleCompass() {

		float fromDegrees = 0f;
		float toDegrees = 0f;
    }

	private void rotateCompass(float fromDegrees, float toDegrees) {
		// The pivot is the button centre in pixels; integer division comes first, so a 45-pixel
		// width gives 22.
		float cx = compassButton.getWidth() / 2;
		float cy = compassButton.getHeight() / 2;

		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees, cx, cy);
		rotateAnimation.setDuration(200);
		// Keeps the compass at toDegrees after the 200 ms run, so the next rotation from
		// lastDirection continues from there.
		rotateAnimation.setFillAfter(true);
		compassButton.startAnimation(rotateAnimation);
	}

	private void locateCar() {
		navigation.locateMap();
	}
	
}
