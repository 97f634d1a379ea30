/*
 * Wraps a MapView or TextureMapView and the BaiduMap it supplies, so callers work with the byo
 * wrapper types instead of SDK types. initMap must run first, because it stores the view and pulls
 * baiduMap from it, and most methods here dereference baiduMap with !!. Lifecycle calls are
 * forwarded to whichever of the two view types mapView is, and any other ViewGroup is ignored.
 * MyLocationListener and MapOrientationListener write lastLocation, accuracy and direction, and
 * initLocationMarker reads lastLocation back when it rebuilds the location marker. Each listener
 * setter wraps the SDK callback and converts its arguments to wrapper objects before passing them
 * on.
 */
package com.fennovel.baidu

import android.content.Context
import android.graphics.Point
import android.view.View
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.fennovel.baidu.byo.MyBitmapDescriptor
import com.fennovel.baidu.byo.MyCameraUpdate
import com.fennovel.baidu.byo.MyChangeMapStatus
import com.fennovel.baidu.byo.MyLatLng
import com.fennovel.baidu.byo.MyMarker
import com.fennovel.baidu.byo.MyMarkerOptions
import com.fennovel.baidu.byo.MyOrientation
import com.fennovel.baidu.byo.MyProjection
import com.fennovel.baidu.listener.JimiOnLocationListener
import com.fennovel.baidu.listener.JimiOnMapDrawFrameListener
import com.fennovel.baidu.listener.JimiOnMapLoadedListener
import com.fennovel.baidu.listener.JimiOnMapStatusChangeListener
import com.fennovel.baidu.listener.JimiOnMarkerClickListener
import java.util.ArrayList
import javax.microedition.khronos.opengles.GL10

/**
 * 百度地图工具类
 */
class Map<MapV: android.view.ViewGroup>{

    var context : android.content.Context ?= null
    /**
     * View last passed to initLocationMarker; clear() reuses it to rebuild the location marker
     * after all overlays are wiped.
     */
    var mView : android.view.View ?= null
    var mapView : MapV?= null
    var baiduMap : BaiduMap?= null
    protected var locationClient : LocationClient ?= null
    /**
     * Latest fix accepted by MyLocationListener; stays null until a fix with non-zero coordinates
     * arrives.
     */
    var lastLocation : BDLocation? = null
    protected var orientation : MyOrientation?= null
    /**
     * Heading in whole degrees from MapOrientationListener; the fraction is dropped by toInt, so
     * 123.9 becomes 123.
     */
    var direction : Int = 0
    /**
     * Radius of lastLocation, kept so that orientation changes can rebuild the location data
     * without a new fix.
     */
    var accuracy : Float = 0F

    /**
     * Marker for the user's position; null before initLocationMarker runs and again for a moment
     * inside clear().
     */
    private var locationMarker : MyMarker?= null
    /**
     * Every listener here is told of each accepted fix by MyLocationListener; onDestroy empties
     * the list and sets it to null.
     */
    var locationListeners : MutableList<JimiOnLocationListener>?= ArrayList()

    /**
     * baiduMap.clear() removes every overlay, including the location marker, so the stale
     * reference is dropped. If a view was given earlier, a new marker is added at lastLocation, or
     * hidden at (0,0) when there is no fix.
     */
    fun clear() {
        baiduMap!!.clear()
        locationMarker = null
        mView?.let { initLocationMarker(mView!!) }
    }

    fun getLocationMarker() : MyMarker?= locationMarker

    fun getMaxZoomLevel() : Float= baiduMap!!.maxZoomLevel

    fun getMinZoomLevel() : Float= baiduMap!!.minZoomLevel

    /**
     * Returns a new wrapper on each call; its mProjection may be null, which moveCameraIfVisible
     * checks.
     */
    fun getProjection() : MyProjection{
        var projection = MyProjection()
        projection.mProjection = baiduMap!!.projection
        return projection
    }

    /**
     * Falls back to zoom level 7 when the SDK has no map status yet.
     */
    fun getZoom() : Float{
        val mapStatus = baiduMap!!.mapStatus
        return if(mapStatus == null) 7f else mapStatus.zoom
    }

    /**
     * Stops location updates before destroying the view, then empties and drops the listener list
     * and the context.
     */
    fun onDestroy() {
        locationClient?.stop()
        when (mapView) {
            is MapView -> (mapView as MapView).onDestroy()
            is TextureMapView -> (mapView as TextureMapView).onDestroy()
            else -> {}
        }
        locationListeners!!.clear()
        locationListeners = null
        context= null
    }

    /**
     * Orientation updates pause and resume together with the view; nothing happens when
     * orientation is null.
     */
    public fun onPause() {
        when (mapView) {
            is MapView -> (mapView as MapView).onPause()
            is TextureMapView -> (mapView as TextureMapView).onPause()
            else -> {}
        }
        orientation?.stop()
    }

    public fun onResume() {
        when (mapView) {
            is MapView -> (mapView as MapView).onResume()
            is TextureMapView -> (mapView as TextureMapView).onResume()
            else -> {}
        }
        orientation?.start()
    }

    fun hideZoomControls() {
        when (mapView) {
            is MapView -> (mapView as MapView).showZoomControls(false)
            is TextureMapView -> (mapView as TextureMapView).showZoomControls(false)
            else -> {}
        }
    }

    /**
     * 1 selects the normal map and 2 the satellite map; any other value leaves the current type
     * unchanged.
     */
    fun setMapType(typeno: Int) {
        if (typeno == 2) {
            baiduMap!!.setMapType(BaiduMap.MAP_TYPE_SATELLITE)
        } else if (typeno == 1) {
            baiduMap!!.setMapType(BaiduMap.MAP_TYPE_NORMAL)
        }
    }

    /**
     * Adds rather than replaces, so several listeners can be registered, and one added twice is
     * called twice per fix.
     */
    fun setOnLocationListener(onLocationListener: com.fennovel.baidu.listener.JimiOnLocationListener) {
        locationListeners!!.add(onLocationListener)
    }

    /**
     * POI taps are ignored; only plain map taps reach the listener, and the tapped position is not
     * passed on.
     */
    fun setOnMapClickListener(onMapClickListener: com.fennovel.baidu.listener.JimiOnMapClickListener){
        baiduMap!!.setOnMapClickListener(object: BaiduMap.OnMapClickListener{
            override fun onMapPoiClick(mapPoi: MapPoi) {

            }
            override fun onMapClick(latLng: LatLng) {
                onMapClickListener.onMapClick()
            }
        })
    }

    fun setOnMapDrawFrameListener(pOnMapDrawFrameListener: JimiOnMapDrawFrameListener) {
        // Both SDK overloads, with and without the GL context, are forwarded the same way, so the
        // listener receives a MyChangeMapStatus from either one.
        val baiduOnMapDrawFrameCallback = object : BaiduMap.OnMapDrawFrameCallback {
            override fun onMapDrawFrame(status: MapStatus) {
                val mapStatus = MyChangeMapStatus()
                mapStatus.mapStatus = status
                pOnMapDrawFrameListener.onMapDrawFrame(mapStatus)
            }
            override fun onMapDrawFrame(pGL10: GL10, pMapStatus: MapStatus) {
                val mapStatus = MyChangeMapStatus()
                mapStatus.mapStatus = pMapStatus
                pOnMapDrawFrameListener.onMapDrawFrame(mapStatus)
            }
        }
        baiduMap!!.setOnMapDrawFrameCallback(baiduOnMapDrawFrameCallback)
    }

    fun setOnMapLoadedListener(pOnMapLoadedCallback: JimiOnMapLoadedListener) {
        baiduMap!!.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                pOnMapLoadedCallback.onMapLoaded()
            }
        })
    }

    fun setOnMapStatusChangeListener(pOnMapStatusChangeCallBack: JimiOnMapStatusChangeListener) {
        baiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            // The overload that carries a reason code does nothing; only the start, change and
            // finish events without a reason are forwarded.
            override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
            }
            override fun onMapStatusChange(status: MapStatus) {
                val mapStatus = MyChangeMapStatus()
                mapStatus.mapStatus = status
                pOnMapStatusChangeCallBack.onMapStatusChange(mapStatus)
            }
            override fun onMapStatusChangeStart(status: MapStatus) {
                val mapStatus = MyChangeMapStatus()
                mapStatus.mapStatus = status
                pOnMapStatusChangeCallBack.onMapStatusChangeStart(mapStatus)
            }
            override fun onMapStatusChangeFinish(status: MapStatus) {
                val mapStatus = MyChangeMapStatus()
                mapStatus.mapStatus = status
                pOnMapStatusChangeCallBack.onMapStatusChangeFinish(mapStatus)
            }
        })
    }

    fun setOnMarkerClickListener(pOnMarkerClickListener: JimiOnMarkerClickListener) {
        baiduMap!!.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            // Wraps the tapped SDK marker and copies its position onto the wrapper; the listener's
            // Boolean is returned to the SDK unchanged.
            override fun onMarkerClick(mMarker: Marker?): Boolean {
                val marker = MyMarker()
                marker.mMarker = mMarker
                val latLng = mMarker!!.position
                marker.latLng = MyLatLng(latLng)
                return pOnMarkerClickListener.onMarkerClick(marker)
            }
        })
    }

    fun initMap(context : Context, mapView : MapV){
        this.context = context
        this.mapView = mapView
        // Only MapView and TextureMapView supply a BaiduMap. For any other ViewGroup, baiduMap
        // keeps its previous value, and the !! below throws if it is still null.
        when (mapView) {
            is MapView -> baiduMap = mapView.getMap()
            is TextureMapView -> baiduMap = mapView.getMap()
            else -> {}
        }
        val uiSettings = baiduMap!!.uiSettings
        uiSettings.isRotateGesturesEnabled = false //禁止旋转
    }

    /**
     * Without a fix, the marker goes to (0,0) and is hidden until MyLocationListener shows it and
     * moves it on the first fix. With a fix, it is placed there and visible.
     */
    fun initLocationMarker(view: android.view.View){
        this.mView = view
        if (lastLocation == null) { //设置未获取到位置默认定位图标为透明
            locationMarker = addMarker(MyLatLng(0.0,0.0),view)
            locationMarker!!.setVisible(false)
        } else {
            val lat = lastLocation!!.latitude //获取到位置显示定位图标
            val lng = lastLocation!!.longitude
            locationMarker = addMarker(MyLatLng(lat, lng),view)
        }

        // Setting zIndex to 2 keeps the location marker above overlays with a lower zIndex.
        locationMarker?.let {
            val myLocMarker = locationMarker!!.mMarker
            myLocMarker!!.zIndex = 2
            val extraInfo = android.os.Bundle()
            extraInfo.putString("NO_CLICK", "NO_CLICK") //不响应地图界面的点击事件
            locationMarker!!.setExtraInfo(extraInfo)
        }
    }

    /**
     * Does nothing when baiduMap is unset, unlike the methods that use baiduMap!!.
     */
    fun zoomIn(){
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.zoomIn())
    }

    fun zoomOut(){
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.zoomOut())
    }

    /**
     * Edges count as inside. In a 1080x1920 view, (1080, 0) is inside, while (1081, 0) and (-1, 5)
     * are outside.
     */
    fun isOutsideMap(point : Point) : Boolean{
        return !(point.x >= 0 && point.y >= 0 && point.x <= mapView!!.width && point.y <= mapView!!.height)
    }

    /**
     * Null zooms to level 4 and keeps the current target. A point is centred at three levels below
     * the maximum, for example 18 when the maximum is 21.
     */
    fun moveTo(latLng: MyLatLng?) {
        if(latLng == null){
            val preferredZoom =  4f
            val cs = MapStatusUpdateFactory.zoomTo(preferredZoom)
            baiduMap!!.animateMapStatus(cs)
        } else {
            val preferredZoom = getMaxZoomLevel() - 3
            val cs = MapStatusUpdateFactory.newLatLngZoom(latLng.mLatLng, preferredZoom)
            baiduMap!!.animateMapStatus(cs)
        }
    }

    /**
     * Returns early while the projection is missing. Otherwise it converts the point to screen
     * coordinates and animates there only when the point lies outside the view, so on-screen
     * points leave the camera alone. latLng must be non-null once a projection exists.
     */
    fun moveCameraIfVisible(latLng: MyLatLng?){
        if(getProjection().mProjection == null) return
        val point = getProjection().toScreenLocation(latLng!!)
        if(isOutsideMap(point)){
            val cus = MyCameraUpdate()
            animateCamera(cus.target(latLng))
        }
    }

    fun setCenter(latLng: MyLatLng) = animateCamera(MyCameraUpdate().target(latLng))

    /**
     * Updates that carry no SDK update are ignored.
     */
    fun animateCamera(update: MyCameraUpdate) {
        if(update.mMapStatusUpdate == null) return
        baiduMap!!.animateMapStatus(update.mMapStatusUpdate)
    }

    /**
     * Requires a non-null latLng; builds the icon from the view and delegates to
     * addMarker(MyMarkerOptions).
     */
    fun addMarker(latLng: MyLatLng?, view: View?) : MyMarker?{
        val bitmapDescriptor = MyBitmapDescriptor(view)
        val markerOptions = MyMarkerOptions()
        return addMarker(markerOptions.position(latLng!!).icon(bitmapDescriptor))
    }

    /**
     * Same as the view overload, but the icon comes from a resource id.
     */
    fun addMarker(latLng: MyLatLng?, bitmapId : Int) : MyMarker?{
        val bitmapDescriptor = MyBitmapDescriptor(bitmapId)
        val markerOptions = MyMarkerOptions()
        return addMarker(markerOptions.position(latLng!!).icon(bitmapDescriptor))
    }

    /**
     * Returns null and adds nothing when the options have no icon. Otherwise it adds the overlay,
     * casts it to Marker, calls initMarker and stores the position on the wrapper.
     */
    fun addMarker(markerOptions : MyMarkerOptions) : MyMarker?{
        val myMarker = MyMarker()
        if (markerOptions.mMarkerOptions.getIcon() != null) {
            myMarker.mMarker = baiduMap!!.addOverlay(markerOptions.mMarkerOptions) as Marker
            myMarker.initMarker()
            myMarker.latLng = markerOptions.getPosition()
            return myMarker
        }
        return null
    }

    companion object

}
