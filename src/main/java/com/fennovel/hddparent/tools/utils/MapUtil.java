/*
 * Offers four map apps and starts driving navigation in any one of them. Each navigate method
 * first calls isAppNotInstalled with that app's package name. If the app is missing, it shows a
 * toast and returns. Otherwise it builds that app's own URI and starts the activity.
 * isLocationEnabled reports whether any location provider is on, and createMapAppList supplies the
 * entries for a chooser.
 */
package com.fennovel.hddparent.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.MapAppBean;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    public static List<MapAppBean> createMapAppList(){
        // Double-brace initialisation: an anonymous ArrayList subclass fills itself in its
        // instance initializer. A new list is returned on every call.
        return  new ArrayList<MapAppBean>() {
            {
                add(new MapAppBean("谷歌地图",R.drawable.icon_google_map,1));
                add(new MapAppBean("百度地图",R.drawable.icon_baidu_map,2));
                add(new MapAppBean("高德地图",R.drawable.icon_gaode_map,3));
                add(new MapAppBean("腾讯地图",R.drawable.icon_tencent_map,4));
            }
        };
    }

    /**
     * The sense is inverted: the method returns true when the lookup throws NameNotFoundException
     * and leaves packageInfo null.
     */
    public static boolean isAppNotInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null;

    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS provider or the network provider being enabled counts as enabled.
        return gpsEnabled || networkProviderEnabled;
    }

    /**
     * Note the parameter order: longitude comes first here, but the URI writes latitude first.
     */
    public static void navigateBaidu(Context context,double destLng,double destLat){
        if (isAppNotInstalled(context,"com.baidu.BaiduMap")){
            Toast.makeText(context, "未安装百度地图，无法进行导航!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = null;
        // With no origin given, Baidu Maps starts the route at the phone's own position.
        StringBuilder uri= new StringBuilder();
        // Without an origin, Baidu Maps starts the route at the phone's own position.
        uri.append("intent://")
                .append("map/direction?")
                .append("destination=")
                .append("latlng:")
                .append(destLat)
                .append(",")
                .append(destLng)
                .append("|name:").append("导航")

                .append("&mode=")
                .append("driving")
                .append("&referer=")
                .append("Autohome|GasStation")

                .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

        try {
            // parseUri reads the "#Intent;...;end" suffix. It sets the bdapp scheme and the Baidu
            // Maps package, so the intent goes straight to that app.
            intent = Intent.parseUri(uri.toString(), 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void navigateTencent(Context context, double fromLat, double fromLng, double toLat, double toLng) {
        if (isAppNotInstalled(context, "com.tencent.map")) {
            Toast.makeText(context, "未安装腾讯地图，无法进行导航!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = null;

        try {
            // parseUri is static, so calling it through the null variable still works. The from
            // and to names are fixed labels, and each coordinate pair is written latitude first.
            intent = intent.parseUri("qqmap://map/routeplan?type=drive"
                    + "&from=这里"
                    + "&fromcoord=" + fromLat + "," + fromLng
                    + "&to=那里" + "&tocoord=" + toLat + "," + toLng, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }


    public static void navigateGoogle(Context context, double destLat, double destLng) {
        if (isAppNotInstalled(context, "com.google.android.apps.maps")) {
            Toast.makeText(context, "未安装谷歌地图，无法进行导航!", Toast.LENGTH_SHORT).show();
            return;
        }
        String navUrl = "daddr=" + destLat + "," + destLng;
        // Only daddr is given, so Google Maps picks the starting point itself.
        Uri uri = Uri.parse("http://maps.google.com/maps?" + navUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The explicit class name pins the intent to the Maps activity. If that activity is not
        // present, startActivity throws ActivityNotFoundException.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    /**
     * Coordinates and other values arrive as strings and are appended exactly as given, with no
     * encoding.
     */
    public static void navigateGaode(Context context,
                                      String sourceApplication,
                                      String pName,
                                      String latF,
                                      String lonF,
                                      String dev,
                                      String style) {
        if (isAppNotInstalled(context, "com.autonavi.minimap")) {
            Toast.makeText(context, "未安装高德地图，无法进行导航!", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder uri = new StringBuilder(
                "androidamap://navi?sourceApplication=" + sourceApplication);

        // The poiname parameter is left out when pName is null or empty.
        if (!TextUtils.isEmpty(pName)) {
            uri.append("&poiname=").append(pName);
        }
        uri.append("&lat=" + latF).append("&lon=" + lonF)
                .append("&dev=" + dev)
                .append("&style=" + style);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri.toString()));
        // setPackage limits resolution of the intent to the Amap app.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }


}
