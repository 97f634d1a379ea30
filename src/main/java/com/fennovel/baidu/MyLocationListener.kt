/*
 * Handles each fix from the location client. It records the fix on the shared Map and pushes it to
 * the map's location layer, with the stored heading. It then reveals and moves the location marker
 * and notifies every registered listener with the coordinates and address string.
 */
package com.fennovel.baidu

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.MyLocationData
import com.fennovel.baidu.byo.MyLatLng

/**
 * 定位监听
 */
class MyLocationListener : BDAbstractLocationListener(){
    lateinit var map : Map<*>

    override fun onReceiveLocation(pBDLocation: BDLocation) {
        // A fix at exactly (0,0) is dropped, and no state or listener changes.
        if (pBDLocation.latitude == 0.0 && pBDLocation.longitude == 0.0) return
        map.lastLocation = pBDLocation //设置最新位置
        map.accuracy = pBDLocation.radius
        val data = MyLocationData.Builder().accuracy(pBDLocation.radius)
                .direction(map.direction.toFloat())//设置方向
                .latitude(pBDLocation.latitude).longitude(pBDLocation.longitude).build()
        map.baiduMap!!.setMyLocationData(data)

        // The marker exists only after initLocationMarker; one that was hidden at a fix-less init
        // becomes visible here.
        map.getLocationMarker()?.let{
            if (!map.getLocationMarker()!!.isVisible()) {
                map.getLocationMarker()!!.setVisible(true) //设置定位图标为可见
            }
            map.getLocationMarker()!!.setPosition(
                    MyLatLng(
                            map.lastLocation!!.latitude,
                            map.lastLocation!!.longitude)
            )
        }
        // Listeners are called in registration order, each with a new MyLatLng.
        if(map.locationListeners!!.size > 0){
            for (i in 0..map.locationListeners!!.size-1){
                map.locationListeners!!.get(i).onLocationChanged(MyLatLng(pBDLocation.latitude, pBDLocation.longitude), pBDLocation.addrStr)
            }
        }
    }
}
