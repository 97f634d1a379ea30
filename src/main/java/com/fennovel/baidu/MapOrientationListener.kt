/*
 * Stores each sensor heading on the shared Map and, once a fix exists, republishes the location
 * data with that heading and the stored accuracy.
 */
package com.fennovel.baidu

import com.baidu.mapapi.map.MyLocationData
import com.fennovel.baidu.byo.MyOrientation

/**
 * 方向 监听
 */
class MapOrientationListener : MyOrientation.OnOrientationListener{
    lateinit var map : Map<*>
    override fun onOrientation(x: Float) {
        map.direction = x.toInt()
        // The heading is still stored without a fix, so MyLocationListener includes it in the
        // first fix it reports.
        if(map.lastLocation == null) return
        val data = MyLocationData.Builder()
                .accuracy(map.accuracy)
                .direction(map.direction.toFloat())
                .latitude(map.lastLocation!!.latitude)
                .longitude(map.lastLocation!!.longitude)
                .build()
        map.baiduMap!!.setMyLocationData(data)
    }
}
