/*
 * Supplies views and drawables from the host app's own resources or, when useModuleResources is
 * true, from an asset package at scenePath that is registered through reflection. In module mode,
 * inflateLayout swaps the Activity's resources and theme for the module ones during inflation and
 * then puts the originals back. All state is static and built lazily. The asset manager, the
 * module Resources and the theme are created on the first module-mode inflate, so setScenePath
 * must be called before that inflate, and getModuleResources depends on it having already created
 * the asset manager.
 */
package com.torrerio.indoor3d;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ResourceLoader {

	private static AssetManager assetManager = null;
	
	private static Resources moduleResources = null;
	private static Resources originalResources = null;
	private static String storageRoot = Environment.getExternalStorageDirectory() + "/";
	private static String apkName = "NaviLib.apk";
    private static String scenePath = storageRoot + apkName;
	/**
	 * When false, getModuleResources and inflateLayout use the context's own resources.
	 */
	public static boolean useModuleResources = false;
	public static void setScenePath(String path){
		scenePath = path;
	}

	/**
	 * In module mode, each call builds a new Resources over the shared asset manager with the
	 * context's current display metrics and configuration, and stores it as moduleResources.
	 */
	public static Resources getModuleResources(Context context) {
		
		if (!useModuleResources) {
			return context.getResources();
		}
		
		Resources resources = context.getResources();
		moduleResources = new Resources(assetManager, resources.getDisplayMetrics(), 
				resources.getConfiguration());
		return moduleResources;
	}
	
	
	/**
	 * In module mode the context must be an Activity, because the hook swaps fields on the
	 * Activity and on its base context. The original resources and theme are put back only when
	 * the hook succeeded.
	 */
	public static View inflateLayout(Context context, int resId, ViewGroup root) {
		
		if (!useModuleResources) {
			View view = LayoutInflater.from(context).inflate(getModuleResources(context).getXml(resId),root);
			return view;
		}
		
		// inflate之前替换Activity的资源和主题
		boolean systemUI = hookActivity((Activity)context);
		
		XmlResourceParser parser = moduleResources.getXml(resId);
		View view = LayoutInflater.from(context).inflate(parser, root);
		
		// inflate之后恢复Activity原来的资源和主题
		if (systemUI) {
			restoreActivity((Activity) context);
		}
		
		parser.close();
		return view;
	}
	
	// ======= 以下为内部代码 =========
	private static Resources.Theme moduleTheme = null;
	private static Resources.Theme originalTheme = null;
	
	private static Field themeField = null;
	private static Field resourcesField = null;
	
	/**
	 * Creates a bare AssetManager and registers scenePath with it through the hidden addAssetPath
	 * method. On any failure it prints the stack trace and returns the previously stored asset
	 * manager, which may be null.
	 */
	private static AssetManager createAssetManager() {
        try {
            AssetManager manager = AssetManager.class.newInstance();
            //通过反射接口将支持动态加载的模块apk路径对应的资源注册至assetManager中
            manager.getClass().getMethod("addAssetPath", String.class).invoke(manager,scenePath);
            assetManager = manager;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return assetManager;
    }
	
	private static Resources createModuleResources(Context context, AssetManager assetManager) {
		Resources res = context.getResources();
		moduleResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
		return moduleResources;
	}

	/**
	 * Looks up and caches the reflected fields and the module theme on first use. It then saves
	 * the base context's current Resources and the Activity's theme and installs the module ones.
	 * Returns false if any step throws.
	 */
	private static boolean hookActivity(Activity activity) {
		try {
			
			if (themeField == null) {
				themeField = getThemeField();
			}
			
			if (resourcesField == null) {
				resourcesField = getResourcesField();
			}
			
			if (moduleTheme == null) {
				moduleTheme = createTheme(activity);
			}
			
			final Context base = activity.getBaseContext();
			originalResources = (Resources) resourcesField.get(base);
			originalTheme = (Resources.Theme) themeField.get(activity);
			resourcesField.set(base, moduleResources);
			themeField.set(activity, moduleTheme);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the asset manager and the module Resources first if they are missing. It then builds
	 * a theme over the module Resources and applies the platform's internal base Theme style,
	 * whose ID getResourceId resolves.
	 */
	private static Resources.Theme createTheme(Activity activity) {

		if (moduleTheme == null) {
			if (assetManager == null) {
				assetManager = createAssetManager();
			}
			if (moduleResources == null) {
				moduleResources = createModuleResources(activity, assetManager);
			}
			moduleTheme = moduleResources.newTheme();
			int resId = getResourceId("com.android.internal.R.style.Theme");
			moduleTheme.applyStyle(resId, true);
		}
		return moduleTheme;
	}

	/**
	 * A failed lookup is swallowed and leaves the field null, so the later get in hookActivity
	 * throws and hookActivity returns false.
	 */
	private static Field getThemeField(){
		try{
			Class<?> contextThemeWrapper = Class.forName("android.view.ContextThemeWrapper");
			themeField = contextThemeWrapper.getDeclaredField("mTheme");
			themeField.setAccessible(true);
		}catch (Throwable e) {
		}
		return themeField;
	}

	private static Field getResourcesField() {
		try{
			Class<?> contextImpl = Class.forName("android.app.ContextImpl");
			resourcesField = contextImpl.getDeclaredField("mResources");
			resourcesField.setAccessible(true);
		}catch (Throwable e) {
		}
		return resourcesField;
	}

	/**
	 * Resolves a dotted resource name to its int ID through reflection. For
	 * "com.android.internal.R.style.Theme" the class becomes "com.android.internal.R$style" and
	 * the field "Theme", whose static value is returned. Any failure gives -1.
	 */
	public static int getResourceId(String res) {
		int id = -1;
		try {
			String className = res
					.substring(0, res.indexOf(".R.") + 2);
			int lastDot = res.lastIndexOf(".");
			String fieldName = res
					.substring(lastDot + 1, res.length());
			String key = res.substring(0, lastDot);
			className = className
					+ "$"
					+ key.substring(key.lastIndexOf(".") + 1,
							key.length());
			Field field = Class.forName(className).getDeclaredField(fieldName);
			id = field.getInt(null);
		} catch (Throwable e) {
		}

		return id;
	}

	/**
	 * Does nothing unless a hook saved the original Resources. originalResources is cleared in
	 * finally, so a repeated call does nothing.
	 */
	private static void restoreActivity(Activity activity) {
		
		
		if (originalResources == null) {
			return;
		}
		try {
			Context base = activity.getBaseContext();
			resourcesField.set(base, originalResources);
			themeField.set(activity, originalTheme);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			originalResources = null;
		}
		
	}
}
