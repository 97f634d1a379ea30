// Stand-in for Baidu search (com.baidu.mapapi.search.geocode.GeoCodeResult): a forward geocode result; the stand-in makes none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
