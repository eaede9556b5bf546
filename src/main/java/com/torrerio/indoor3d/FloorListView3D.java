/*
 * Shows a vertical list of building floors read from the "CameraInfo" dataset of the workspace's
 * "indoor_info" datasource, and moves the scene's first-person camera to a floor's stored
 * viewpoint when that floor is picked. linkScenepControl must run first: it supplies the scene and
 * the datasource and loads the rows, and until then the list is empty. A floor can be picked by
 * tapping a row, by calling setCurrentFloorId, or by a navigation floor-change callback, and each
 * of these ends in FloorAdapter.selectItem, which updates the shared currentFloorId and
 * currentFloorIndex. A toggle button switches the scene between showing every layer and showing
 * only the layers whose caption names the current floor.
 */
package com.torrerio.indoor3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.navi.FloorChangeListener;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.Navigation3D;
import com.torrerio.realspace.Camera;
import com.torrerio.realspace.Layer3D;
import com.torrerio.realspace.Layer3Ds;
import com.torrerio.realspace.R;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FloorListView3D extends LinearLayout {
	
	private Context context = null;
	private SceneControl sceneControl = null;
	private Scene scene = null;
	private Navigation3D navigation3D = null;
	private View floorView = null;
	private ListView floorListView = null;
	private ImageButton showAllButton = null;
	private FloorAdapter adapter = null;
	/**
	 * Kept in step with the highlighted row by selectItem. It can also hold an ID that matched no
	 * row, when it was set through setCurrentFloorId.
	 */
	String currentFloorId = null;
	/**
	 * True while every scene layer is visible. When false, each floor selection also hides every
	 * layer except the ones for that floor.
	 */
	boolean showAll = true;
	/**
	 * The FloorIndex value of the current floor, not its list position. It is -1 when no floors
	 * are loaded, and toggleShowAll uses it to pick which layers stay visible.
	 */
	int currentFloorIndex = -1;
	private Datasource indoorDatasource = null;
	
	public FloorListView3D(Context context) {
		super(context);
		
		this.context = context;
		initView();
	}

	public FloorListView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initView();
	}
	
	/**
	 * Module resources are switched on and the scene path is set before the first inflate, because
	 * ResourceLoader builds its asset manager from that path on first use and then keeps it. The
	 * adapter is created last because its constructor installs the item click listener on
	 * floorListView, which must already exist.
	 */
	private void initView(){
		ResourceLoader.useModuleResources = true;
		ResourceLoader.setScenePath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/scene.jar");
		floorView = ResourceLoader.inflateLayout(context, R.layout.ui_supermap_floorlist, null);
		showAllButton = (ImageButton) floorView.findViewById(R.id.btn_show_all);
		showAllButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleShowAll();
			}
		});
		floorListView = (ListView) floorView.findViewById(R.id.lst_supermap_floor_list);
		floorListView.setCacheColorHint(Color.TRANSPARENT);
		floorListView.setDivider(null);
		floorListView.setPadding(3, 3, 3, 3);
		floorListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		addView(floorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		createAdapter();	
		
	}
	
	/**
	 * Supplies the scene used for camera moves and layer switching, and the datasource from which
	 * reloadFloors reads the floor rows. Selecting or toggling floors depends on the scene set
	 * here.
	 */
	public void linkScenepControl(SceneControl sceneCtrl, Workspace workspace){
		
		this.sceneControl = sceneCtrl;
		this.scene = this.sceneControl.getScene();
		this.indoorDatasource = workspace.getDatasources().get("indoor_info");
		this.adapter.reloadFloors();
	}
	
	/**
	 * 设置导航类，监听楼层切换事件
	 * @param navigation3D
	 */
	public void setNavigation3D(Navigation3D navigation3D) {
		this.navigation3D = navigation3D;
		
		// Floor changes reported by navigation go through setCurrentFloorId, so the highlighted
		// row and the camera follow the navigated floor.
		this.navigation3D.setFloorChangeListener(new FloorChangeListener() {
            
            @Override
            public void floorChange(String previousFloorId, String currentFloorId) {
                FloorListView3D.this.setCurrentFloorId(currentFloorId);
            }
        } );
		// The floor list is hidden while navigation runs and shown again when navigation stops or
		// the destination is reached; the remaining callbacks do nothing.
		this.navigation3D.addNaviInfoListener(new NaviListener() {
            
            @Override
            public void onStopNavi() {
                FloorListView3D.this.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onStartNavi() {
                FloorListView3D.this.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onPlayNaviMessage(String message) {
            }
            
            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
            }
            
            @Override
            public void onAdjustFailure() {
            }
            
            @Override
            public void onAarrivedDestination() {
                FloorListView3D.this.setVisibility(View.VISIBLE);
            }
        });
	}
	
	/**
	 * 设置当前楼层Id
	 * @param floorId
	 */
	public void setCurrentFloorId(String floorId) {
        this.currentFloorId = floorId;
        
        //改变高亮显示的楼层项
        int index = findFloorIndex(floorId);
        adapter.selectItem(index);
        floorListView.smoothScrollToPosition(index);
    }
	
	/**
	 * 获取当前楼层ID<br>
	 * @return 当前楼层ID
	 */
	public String getCurrentFloorId() {
		return this.currentFloorId;
	}
	
	/**
	 * 获取当前楼层信息数据库
	 * @return 当前楼信息数据库
	 */
	public Datasource getIndoorDatasource(){
		return this.indoorDatasource;
	}
	
	/*===========================================private=============================================*/
	private void createAdapter(){
		
		adapter = new FloorAdapter(floorListView, context);
		floorListView.setAdapter(adapter);
	}
	
	/**
	 * Compares FloorID strings row by row in list order. Returns -1 when no datasource is linked
	 * or when no row matches.
	 */
	private int findFloorIndex(String floorId) {
        if (this.indoorDatasource == null) {
            return -1;
        }
        
        for (int i=0; i<adapter.floors.size(); i++) {
            if (adapter.floors.get(i).floorId.equals(floorId)) {
                return i;
            }
        }
        
        return -1;
    }
	
	/**
	 * One floor row. camera is the viewpoint moved to on selection, floorIndex is the numeric
	 * level used for ordering and for layer names, and floorId is the key that setCurrentFloorId
	 * matches.
	 */
	class FloorInfo {
		Camera camera;
		String floorName;
		String floorId;
		int floorIndex;
	}
	
	/**
	 * Backs the ListView with floors ordered from highest to lowest FloorIndex. selectedPosition
	 * is the list position drawn highlighted.
	 */
	class FloorAdapter extends BaseAdapter{
		
		protected List<FloorInfo> floors;
	    protected Context context;
	    int selectedPosition = 0;
		
		public FloorAdapter(ListView listView, Context context){
			
			this.context = context;
			this.floors = new ArrayList<FloorInfo>();
			// A tapped row goes through the same selectItem path as a programmatic selection.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectItem(position);
				}
			});
		}
		
		/**
		 * Negative positions, such as the -1 from findFloorIndex, are ignored. Otherwise the
		 * camera moves to the floor, the shared current-floor fields are updated, and
		 * notifyDataSetChanged redraws the rows so the highlight moves.
		 */
		public void selectItem(int position){
			if (position < 0) {
				return;
			}
			
			selectedPosition = position;
			FloorInfo floor = floors.get(position);
			showFloor(floor);
			currentFloorIndex = floor.floorIndex;
			currentFloorId = floor.floorId;
			this.notifyDataSetChanged();
		}
		
		public void reloadFloors() {
            floors = loadFloors();
            // After a reload the last position, the lowest floor, is highlighted and becomes the
            // current floor index. With no floors both become -1 and nothing is highlighted.
            selectedPosition = floors.size()-1;
            currentFloorIndex = floors.isEmpty() ? -1 : floors.get(selectedPosition).floorIndex;
            notifyDataSetChanged();
        }

		@Override
		public int getCount() {
			return floors.size();
		}

		@Override
		public Object getItem(int position) {
			return floors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if (convertView == null){
				convertView = ResourceLoader.inflateLayout(context,
						R.layout.ui_supermap_floorlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.txt_supermap_floorlist_lable);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			FloorInfo floorInfo = floors.get(position);
			String floorName = floorInfo.floorName;
			viewHolder.textView.setText(floorName);
			if (position == selectedPosition) {
			    viewHolder.textView.setTextColor(Color.WHITE);
			    // Loaded through ResourceLoader, so the drawable comes from the module package
			    // when module resources are in use.
			    Drawable selectedDraw = loadDrawable(R.drawable.circle_shape);
			    viewHolder.textView.setBackground(selectedDraw);
            }else{
               viewHolder.textView.setTextColor(Color.BLACK);
               viewHolder.textView.setBackground(null);
            }
			return convertView;
		}
		
		class ViewHolder{
			TextView textView;

			private ViewHolder() {}
		}
		
		/**
		 * Reads every CameraInfo record into a TreeMap keyed by FloorIndex, then lists the entries
		 * in descending order. Records that share an index collapse to the last one read. Records
		 * with FloorIndex 2, -1 and 1 come out as 2, 1, -1. Returns an empty list when no
		 * datasource is linked.
		 */
		private List<FloorInfo> loadFloors() {
            
		    List<FloorInfo> infos = new ArrayList<FloorListView3D.FloorInfo>();
		    if (indoorDatasource == null) {
                return infos;
            }
            TreeMap<Integer, FloorInfo> treeMap = new TreeMap<Integer, FloorListView3D.FloorInfo>();
            
            DatasetVector datasetVector = (DatasetVector) indoorDatasource.getDatasets().get("CameraInfo");
            Recordset recordset = datasetVector.getRecordset(false, CursorType.STATIC);
            
            Camera floorCamera;
            String floorName;
            String floorId;
            int floorIndex;
            FloorInfo floorInfo;
            while(!recordset.isEOF()) {
                
                // Each record gives a camera at absolute altitude built from its Longitude,
                // Latitude, Altitude, Heading and Tilt fields.
                double x = recordset.getDouble("Longitude");
                double y = recordset.getDouble("Latitude");
                double z = recordset.getDouble("Altitude");
                double heading = recordset.getDouble("Heading");
                double tilt = recordset.getDouble("Tilt");
                floorCamera = new Camera(x, y, z, AltitudeMode.ABSOLUTE, heading, tilt);
                
                floorName = recordset.getString("FloorName");
                floorId = recordset.getString("FloorID");
                floorIndex = recordset.getInt32("FloorIndex");
                floorInfo = new FloorInfo();
                floorInfo.camera = floorCamera;
                floorInfo.floorName = floorName;
                floorInfo.floorId = floorId;
                floorInfo.floorIndex = floorIndex;
                treeMap.put(floorIndex, floorInfo);
                
                recordset.moveNext();
            }
            recordset.dispose();
            Set<Map.Entry<Integer, FloorInfo>> treeSet = null;
            Map.Entry<Integer, FloorInfo> entry = null;
            // 按楼层索引从高到低取出楼层信息
            treeSet = treeMap.descendingMap().entrySet();
			for(Iterator<Map.Entry<Integer, FloorInfo>> itr = treeSet.iterator(); itr.hasNext();){
				entry = itr.next();
				infos.add(entry.getValue());
			}
			
			return infos;
		}
	}
	
	private Drawable loadDrawable(int drawableId) {
        Resources moduleResources = ResourceLoader.getModuleResources(context);
        return moduleResources.getDrawable(drawableId);
    }
	/**
	 * In show-all mode only the camera moves. In single-floor mode the visible layers are also
	 * switched to the new floor.
	 */
	private void showFloor(FloorInfo floorInfo) {
	    moveCamera(floorInfo.camera);
        
        if (!showAll) {
            showFloorLayers(floorInfo.floorIndex);
        }
    }
	
	/**
	 * Each layer whose caption contains the floor's tag stays visible and every other layer is
	 * hidden. Floor 3 gives the tag "T3F". Index -1 is written "T_1F", but other negative indices
	 * keep the minus sign, so -2 gives "T-2F".
	 */
	private void showFloorLayers(int floorIndex){
	    
	    String strLayerName = "T" + floorIndex + "F";
        if (floorIndex == -1){
            strLayerName = "T" + "_1F";
        }
        Layer3Ds layers = scene.getLayers();
        int count = layers.getCount();
        for(int i = 0; i < count; i++){
            Layer3D layer = layers.get(i);
            if(layer.getCaption().contains(strLayerName)){
                layer.setVisible(true);
            }else{
                layer.setVisible(false);
            }
        }
	}
	
	/**
	 * Flips between the two layer modes, swaps the button image to match, and sets showAll last in
	 * each branch.
	 */
	private void toggleShowAll() {
	    if (showAll) {
	        
	        // Before any selection currentFloorIndex is the highlighted (lowest) floor's index.
	        showFloorLayers(currentFloorIndex);
	        Drawable drawable = loadDrawable(R.drawable.map_layer_change_single);
	        showAllButton.setBackground(drawable);
            showAll = false;
        }else{
            // Leaving single-floor mode makes every layer visible again, whichever floor was
            // shown.
            Layer3Ds layers = scene.getLayers();
            int count = layers.getCount();
            for(int i = 0; i < count; i++){
                Layer3D layer = layers.get(i);
                layer.setVisible(true);
            }
            Drawable drawable = loadDrawable(R.drawable.map_layer_change);
            showAllButton.setBackground(drawable);
            showAll = true;
        }
    }
	
    private void moveCamera(Camera camera) {
        scene.stopCameraInteria();
        scene.setFirstPersonCamera(camera);
    }
}
