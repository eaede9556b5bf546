/*
 * Builds a NaviInfo from a segment distance, next road name, route distance, remaining time and
 * turn icon, then passes it to Navigation3D.naviCallBack as an EVENT_INFO event. Tests can then
 * drive the guidance panel with chosen values.
 */
package com.torrerio.navi;

/**
 * Sends a guidance update through Navigation3D's engine callback, as the engine does.
 */
public class NaviEvents {
    public static void info(Navigation3D navigation, int segRemainDis, String nextRoadName, int routeRemainDis,
                            double routeRemainTime, int iconType) {
        NaviInfo info = new NaviInfo();
        info.SegRemainDis = segRemainDis;
        info.NextRoadName = nextRoadName;
        info.RouteRemainDis = routeRemainDis;
        info.RouteRemainTime = routeRemainTime;
        info.IconType = iconType;
        Navigation3D.naviCallBack(navigation, Navigation3D.EVENT_INFO, info, null);
    }
}
