// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi): a labelled place on the base map; the stand-in draws none.
package com.baidu.mapapi.map;

public class MapPoi {
}
