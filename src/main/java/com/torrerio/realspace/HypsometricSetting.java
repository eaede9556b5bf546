/*
 * Wraps a native hypsometric setting that holds an interval, opacity, display mode, visible value
 * range and color dictionary. Each accessor first checks that the handle is nonzero, throws
 * IllegalStateException if it is, and then forwards to HypsometricSettingNative. Display modes
 * cross the boundary as integers, parsed into HypsometricSettingDisplayMode on read. Color
 * dictionaries cross as handles: a dictionary's handle is sent on write, and a nonzero handle is
 * wrapped on read.
 */
package com.torrerio.realspace;

import com.torrerio.data.ColorDictionary;

/**
 * <p>
 * 海拔设置类，包含地球上海拔高度的显示方式的设置、地球上海拔值的颜色设置等相关设置，主要为地球表面海拔范围的可视化提供参数设置。
 * </p>
 * 
 */
public class HypsometricSetting extends InternalHandleBridge {

	/**
	 * 构造海拔设置对象。
	 */
	public HypsometricSetting() {
		// The public constructor creates a new native object and takes its handle.
		this.setHandle(HypsometricSettingNative.jni_New());
	}

	HypsometricSetting(long handle) {
		// The value returned by jni_New1 is not used. The given handle is adopted as is.
		HypsometricSettingNative.jni_New1(handle);
		this.setHandle(handle);
	}

	/**
	 * <p>
	 * 设置海拔每级的间隔。
	 * </p>
	 * 
	 * <p>
	 * 该属性用于设置海拔值着色表每级的间隔值。
	 * </p>
	 * 
	 * @param interval
	 *            海拔设置的每级间隔。
	 */
	public void setInterval(double interval) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setInterval(interval)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		HypsometricSettingNative.jni_SetInterval(this.getHandle(), interval);
	}

	/**
	 * <p>
	 * 获取海拔每级的间隔。
	 * </p>
	 * 
	 * <p>
	 * 该属性用于获取海拔值着色表每级的间隔值。
	 * </p>
	 * 
	 * @return 着色表每级的间隔值
	 */
	public double getInterval() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getInterval()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return HypsometricSettingNative.jni_GetInterval(this.getHandle());
	}

	/**
	 * <p>
	 * 设置海拔值着色表的不透明度。
	 * </p>
	 * 
	 * <p>
	 * 该属性用于设置海拔值着色表的不透明度，数字越大表明海拔值着色表不透明度越高，颜色越深，数字越小表明海拔值着色表不透明度越低，颜色越浅。
	 * </p>
	 * 
	 * @param opacity
	 *            着色表不透明度
	 */
	public void setOpacity(double opacity) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setOpacity(opacity)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// No range is checked on the Java side, unlike GlobalImage transparency, so any double
		// reaches the native setter.
		HypsometricSettingNative.jni_SetOpacity(this.getHandle(), opacity);
	}

	/**
	 * <p>
	 * 获取海拔值着色表的不透明度。
	 * </p>
	 * 
	 * @return 着色表不透明度
	 */
	public double getOpacity() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getOpacity()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return HypsometricSettingNative.jni_GetOpacity(this.getHandle());
	}

	/**
	 * <p>
	 * 设置地球海拔值着色的显示方式。
	 * </p>
	 * 
	 * <p>
	 * 该属性用于设置海拔着色的显示方式，共有两种方式：不显示和表面单色显示，其在枚举类型 HypsometricSettingDisplayMode 中有定义。
	 * </p>
	 * 
	 * @param displayMode
	 *            着色的显示方式
	 */
	public void setDisplayMode(HypsometricSettingDisplayMode displayMode) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setDisplayMode(dispity)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Sends the mode's integer value. A null mode fails here with a NullPointerException, not
		// with a localized message.
		HypsometricSettingNative.jni_SetDisplay(this.getHandle(), displayMode.value());
	}

	/**
	 * <p>
	 * 获取地球海拔值着色的显示方式。
	 * </p>
	 * 
	 * <p>
	 * 该属性用于获取海拔着色的显示方式，共有两种方式：不显示和表面单色显示，其在枚举类型 HypsometricSettingDisplayMode中有定义。
	 * </p>
	 * 
	 * @return 着色的显示方式
	 */
	public HypsometricSettingDisplayMode getDisplayMode() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getDisplayMode()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		int displayMode = HypsometricSettingNative.jni_GetDisplay(this.getHandle());
		// Native 0 and 1 parse to the None and Face constants respectively.
		return (HypsometricSettingDisplayMode) HypsometricSettingDisplayMode.parse(
				HypsometricSettingDisplayMode.class, displayMode);
	}

	/**
	 * 设置可见值的最小值，即设置海拔高度最低显示值。
	 * 
	 * @param minVisibleValue
	 *            可见值的最小值
	 */
	public void setMinVisibleValue(double minVisibleValue) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setMinVisibleValue(minVisibleValue)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Nothing on the Java side checks the minimum against the current maximum.
		HypsometricSettingNative.jni_SetMinVisibleValue(this.getHandle(), minVisibleValue);
	}

	/**
	 * <p>
	 * 获取可见值的最小值，即该海拔着色表的最小海拔值。
	 * </p>
	 * 
	 * <p>
	 * 该属性和 getMaxVisibleValue() 结合使用，可实现不同层次的等级设置。
	 * </p>
	 * 
	 * @return 最小海拔值
	 */
	public double getMinVisibleValue() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getMinVisibleValue()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return HypsometricSettingNative.jni_GetMinVisibleValue(this.getHandle());
	}

	/**
	 * 设置可见值的最大值，即设置海拔高度最高显示值。
	 * 
	 * @param maxVisibleValue
	 *            可见值的最大值
	 */
	public void setMaxVisibleValue(double maxVisibleValue) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setMaxVisibleValue(maxVisibleValue)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Like the minimum setter, this accepts any value without comparing it to the minimum.
		HypsometricSettingNative.jni_SetMaxVisibleValue(this.getHandle(), maxVisibleValue);
	}

	/**
	 * <p>
	 * 获取可见值的最大值，即该海拔着色表的最大海拔值。
	 * </p>
	 * 
	 * <p>
	 * 该属性和 getMinVisibleValue() 结合使用，可实现不同层次的等级设置。
	 * </p>
	 * 
	 * @return 最大海拔值
	 */
	public double getMaxVisibleValue() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getMaxVisibleValue()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		return HypsometricSettingNative.jni_GetMaxVisibleValue(this.getHandle());
	}

	/**
	 * 设置地球海拔值的着色表的颜色字典。
	 * 
	 * @param colorDictionary
	 *            海拔着色表的颜色，不能为 null
	 */
	public void setColorDictionary(ColorDictionary colorDictionary) {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("setColorDictionary(value)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// A null dictionary is rejected before its handle would be read.
		if (colorDictionary == null) {
			String message = LocalizedMessages.lookupMessage("colorDictionary", "Global_ArgumentNull",
					"realspace_resources");
			throw new IllegalArgumentException(message);
		}

		HypsometricSettingNative.jni_SetColorDictionary(this.getHandle(), colorDictionary.getHandle());
	}

	/**
	 * <p>
	 * 获取地球海拔值的着色表的颜色字典。
	 * </p>
	 * 
	 * @return 海拔着色表的颜色，无颜色字典时为 null
	 */
	public ColorDictionary getColorDictionary() {
		if (this.getHandle() == 0) {
			String message = LocalizedMessages.lookupMessage("getColorDictionary()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		ColorDictionary colorDictionary = null;
		long colorDictionaryHandle = HypsometricSettingNative.jni_GetColorDictionary(this.getHandle());
		// A zero handle means no dictionary is set, and the method then returns null instead of a
		// wrapper.
		if (colorDictionaryHandle != 0) {
			colorDictionary = ColorDictionary.createInstance(colorDictionaryHandle);
		}
		return colorDictionary;
	}
}
