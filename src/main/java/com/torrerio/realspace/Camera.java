package com.torrerio.realspace;

import com.torrerio.data.AltitudeMode;

/**
 * <p>
 * 相机。
 * </p>
 * 
 * 
 */
public class Camera {
	private double altitude;
	private double heading;
	private double latitude;
	private double longitude;
	private double tilt;
	/**
	 * Only the no-argument constructor keeps this default; the three-argument constructor uses
	 * ABSOLUTE instead.
	 */
	private AltitudeMode altitudeMode = AltitudeMode.RELATIVE_TO_GROUND;

	/**
	 * <p>
	 * 默认构造函数
	 * </p>
	 * 
	 */
	public Camera() {

	}

	/**
	 * <p>
	 * 拷贝构造函数
	 * </p>
	 * 
	 * @param camera
	 *            相机实例
	 */
	public Camera(Camera camera) {
		// Copies field by field through the six-argument constructor, which runs none of the
		// setter range or null checks.
		this(camera.getLongitude(), camera.getLatitude(), camera.getAltitude(),
				camera.getAltitudeMode(), camera.getHeading(), camera.getTilt());
	}

	/**
	 * <p>
	 * 相机构造函数
	 * </p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            海拔，单位为米。
	 */
	public Camera(double longitude, double latitude, double altitude) {
		this(longitude, latitude, altitude, AltitudeMode.ABSOLUTE, 0, 0);
	}

	/**
	 * <p>
	 * 相机构造函数
	 * </p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            海拔，单位为米。
	 * @param mode
	 *            海拔模式
	 * @param heading
	 *            旋转角度。
	 * @param tilt
	 *            倾斜角度，0°表示水平，-90°表示垂直于地表向下，90°表示垂直于地表向上
	 */
	public Camera(double longitude, double latitude, double altitude,
			AltitudeMode mode, double heading, double tilt) {
		// No range or null checks here: values the setters would reject, including a null mode,
		// are stored as given.
		this.altitude = altitude;
		this.latitude = latitude;
		this.heading = heading;
		this.tilt = tilt;
		this.longitude = longitude;
		this.altitudeMode = mode;
	}

	/**
	 * <p>
	 * 获取海拔高度，单位为米。
	 * </p>
	 * 
	 * @return 海拔高度
	 */
	public double getAltitude() {
		return this.altitude;
	}

	/**
	 * <p>
	 * 设置海拔高度，单位为米。
	 * </p>
	 * 
	 * @param altitude
	 *            海拔高度
	 */
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * <p>
	 * 获取绕地轴旋转角度。正北为0度，取值范围在 0-360 度之间，0度表示正北，90度表示正东，180度表示正南，270度表示正西。
	 * </p>
	 * 
	 * @return 绕地轴旋转角度。
	 */
	public double getHeading() {
		return heading;
	}

	/**
	 * <p>
	 * 设置绕地轴旋转角度。正北为0度，取值范围在 0-360 度之间，0度表示正北，90度表示正东，180度表示正南，270度表示正西。
	 * </p>
	 * 
	 * @param heading
	 *            绕地轴旋转角度。
	 */
	public void setHeading(double heading) {
		// Both ends are accepted, so 0 and 360 are separate valid values for north.
		if (heading < 0 || heading > 360) {
			String exceptionMessage = LocalizedMessages.lookupMessage("value",
					"Camera_HeadingOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(exceptionMessage);
		}
		this.heading = heading;
	}

	/**
	 * <p>
	 * 获取纬度值。取值范围为[-90,90]。
	 * </p>
	 * 
	 * @return 纬度值
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * <p>
	 * 设置纬度值。取值范围为[-90,90]。
	 * </p>
	 * 
	 * @param latitude
	 *            纬度值
	 */
	public void setLatitude(double latitude) {
		if(latitude < -90 || latitude > 90) {
			String exceptionMessage = LocalizedMessages.lookupMessage("value",
					"Camera_LatitudeOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(exceptionMessage);
		}
		this.latitude = latitude;
	}

	/**
	 * <p>
	 * 获取经度值。取值范围为[-180,180]。
	 * </p>
	 * 
	 * @return 经度值
	 */
	public double getLongitude() {
		return this.longitude;
	}

	/**
	 * <p>
	 * 设置经度值。取值范围为[-180,180]。
	 * </p>
	 * 
	 * @param longitude
	 *            经度值
	 */
	public void setLongitude(double longitude) {
		if(longitude < -180 || longitude > 180) {
			String exceptionMessage = LocalizedMessages.lookupMessage("value",
					"Camera_LongitudeOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(exceptionMessage);
		}
		
		this.longitude = longitude;
	}

	/**
	 * <p>
	 * 获取倾斜角度。当值为0°时表示水平，-90°表示垂直于地表向下，90°表示垂直于地表向上。
	 * </p>
	 * 
	 * @return 倾斜角度
	 */
	public double getTilt() {
		return tilt;
	}

	/**
	 * <p>
	 * 设置倾斜角度。当值为0°时表示水平，-90°表示垂直于地表向下，90°表示垂直于地表向上。
	 * </p>
	 * 
	 * @param tilt
	 *            倾斜角度
	 */
	public void setTilt(double tilt) {
		// The accepted range is [-180, 180] inclusive.
		if(tilt < -180 || tilt > 180) {
			String exceptionMessage = LocalizedMessages.lookupMessage("value",
					"Camera_TiltOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(exceptionMessage);
		}
		
		this.tilt = tilt;
	}

	/**
	 * <p>
	 * 获取海拔高度模式。
	 * </p>
	 * 
	 * @return 海拔高度模式
	 */
	public AltitudeMode getAltitudeMode() {
		return altitudeMode;
	}

	/**
	 * <p>
	 * 设置海拔高度模式。
	 * </p>
	 * 
	 * @param mode
	 *            海拔高度模式。
	 */
	public void setAltitudeMode(AltitudeMode mode) {
		if(mode == null) {
			String exceptionMessage = LocalizedMessages.lookupMessage("value",
					"Global_ArgumentNull",
					"realspace_resources");
			throw new IllegalStateException(exceptionMessage);
		}
		
		altitudeMode = mode;
	}

	/**
	 * <p>
	 * 输出类的描述字符串
	 * </p>
	 * 
	 * @return 描述类的字符串，如"{Altitude=0,Heading=0,Latitude=0,Longitude=0,Tilt=0}"
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{Altitude=");
		buffer.append(getAltitude());
		buffer.append(",Heading=");
		buffer.append(getHeading());
		buffer.append(",Latitude=");
		buffer.append(getLatitude());
		buffer.append(",Longitude=");
		buffer.append(getLongitude());
		buffer.append(",Tilt=");
		buffer.append(getTilt());
		buffer.append("}");

		return buffer.toString();
	}
	
	/**
	 * Converts camera altitude and tilt to a distance; computeAltitude is its exact inverse. The
	 * Earth is taken as a sphere of radius 6378137 m, and the second constant is that radius
	 * squared. Example: tilt 0 gives cos = -1, so the result equals the altitude.
	 */
	static double computeDistance(double altitude, double tilt){
		double rad = Math.PI - tilt * (Math.PI / 180);
		double earthRadius = 6.378137e6;
		double earthRadiusSquared = 4.0680631590769e13;
		double cos = Math.cos(rad);
		// The root argument equals (R + altitude)^2 - R^2 * sin^2; with a low enough negative
		// altitude it drops below zero and the result is NaN.
		double result = earthRadius * (1.0 + cos) + Math.sqrt(earthRadiusSquared * (cos * cos - 1.0) + (earthRadius + altitude) * (earthRadius + altitude)) - earthRadius;
		return result;
	}
	
	/**
	 * Solves computeDistance for altitude: alta recovers the square-root term from the distance.
	 * Tilt 0 again maps the distance straight to the altitude.
	 */
	static double computeAltitude(double distance, double tilt) {
		double rad = Math.PI - tilt * (Math.PI / 180);
		double earthRadius = 6.378137e6;
		double earthRadiusSquared = 4.0680631590769e13;
		double cos = Math.cos(rad);
		double cos2 = cos * cos;
		double alta = distance + earthRadius - earthRadius * (1.0 + cos);

		double altitude = Math.sqrt(alta * alta - earthRadiusSquared * (cos2 - 1.0)) - earthRadius;
		
		return altitude;
	}
}
