package com.torrerio.navi;

/**
 * Where guidance stands.
 */
public class NaviInfo {
    /** Metres to the end of the current segment. */
    public int SegRemainDis;
    /** The name of the next road. */
    public String NextRoadName = "";
    /** Metres to the destination. */
    public int RouteRemainDis;
    /** Minutes to the destination. */
    public double RouteRemainTime;
    /** The turn to show. */
    public int IconType;
    /** Heading of travel, degrees clockwise from north. */
    public double Direction;
}
