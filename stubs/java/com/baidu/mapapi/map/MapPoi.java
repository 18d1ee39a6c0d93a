package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MapPoi (a point of interest on the map tiles). The plain
 * stand-in map draws no tiles and so no POIs: onMapPoiClick is never called with one.
 */
public class MapPoi {
}
