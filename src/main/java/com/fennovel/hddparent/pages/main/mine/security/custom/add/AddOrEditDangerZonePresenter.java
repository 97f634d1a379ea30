/*
 * Backs the add/edit danger zone screen: it fetches the card's latest location, looks up the
 * address of a map point, and saves a zone as new or updated. The address field is shared state. A
 * location answer or a successful reverse geocode sets it, and a failed geocode sets it to null.
 * addDangerZone and editDangerZone send whatever it holds at that moment, both as an argument and
 * inside the signed parameters. The GeoCoder is made on first use and destroyed in detach.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom.add;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fennovel.baidu.byo.MyLatLng;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.LocationBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AddOrEditDangerZonePresenter extends BasePresenter<IAddOrEditDangerZoneView> {

    /**
     * Null until the first reverseGeoCode and reused after that, so detach only destroys it if a
     * lookup was ever made.
     */
    public GeoCoder geoCoder;
    /** 区域中心最近一次查到的地址，保存时一并上传 */
    public String address;

    /**
     * 学生卡最新位置，优先用服务器给的百度坐标，没有时把 GPS 坐标转换过来
     */
    public void getDeviceLocation(String imei, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "queryLocation");
        params.put("token", token);
        params.put("imei", imei);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .queryLocation("1", "queryLocation", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<LocationBean>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        get().onLocationFailed(code, msg);
                    }

                    @Override
                    public void onNext(LocationBean bean) {
                        // Whichever branch is taken, the view receives coordinates in one system;
                        // the server's Baidu pair is used as it is.
                        MyLatLng latLng = bean.getBd() != null
                                ? new MyLatLng(bean.getBd().getLat(), bean.getBd().getLng())
                                : new MyLatLng(bean.getLatitude(), bean.getLongitude()).convert();
                        // The device's address becomes the zone address until the map point is
                        // geocoded again.
                        address = bean.getAddress();
                        get().onLocationResolved(latLng.latitude, latLng.longitude, address);
                    }
                });
    }

    /**
     * 查询该点的地址
     */
    public void reverseGeoCode(LatLng latLng) {
        // One GeoCoder and one listener serve every lookup; results come back through the
        // listener, not through this call.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Any failure, a null result included, clears address, so a save after a
                    // failed lookup sends null rather than the previous point's address.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        address = null;
                        get().onAddressInvalid(result == null ? null : result.error.name());
                    } else {
                        address = result.getAddress();
                        get().onAddressLoaded(address);
                    }
                }
            });
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    public void addDangerZone(String token, String imei, String name, LatLng latLng, int radius, int scale) {
        // zoneParams also reads address, so the signed map and the address argument come from the
        // same field at the same moment.
        Map<String, String> params = zoneParams("addDangerZone", token, imei, name, latLng, radius, scale);
        ApiManager.getInstance().getApiService()
                .addDangerZone("1", "addDangerZone", token, imei, name, address, params.get("latitude"),
                        params.get("longitude"), params.get("radius"), params.get("scale"), SecurityUtil.getSign(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new SaveSubscriber<String>(false));
    }

    public void editDangerZone(String token, String imei, String geozoneId, String name, LatLng latLng, int radius, int scale) {
        Map<String, String> params = zoneParams("updateDangerZone", token, imei, name, latLng, radius, scale);
        // geozoneId is added after the shared parameters so that it is covered by the signature;
        // the call below passes the same value.
        params.put("geozoneId", geozoneId);
        ApiManager.getInstance().getApiService()
                .updateDangerZone("1", "updateDangerZone", token, imei, geozoneId, name, address, params.get("latitude"),
                        params.get("longitude"), params.get("radius"), params.get("scale"), SecurityUtil.getSign(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new SaveSubscriber<Object>(true));
    }

    /**
     * 新增与修改共有的请求参数（未签名）
     */
    public Map<String, String> zoneParams(String method, String token, String imei, String name, LatLng latLng, int radius, int scale) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", method);
        params.put("token", token);
        params.put("imei", imei);
        params.put("geozoneName", name);
        params.put("address", address);
        // Numbers become strings once, here. Callers read them back from this map, so the value
        // sent and the value signed are identical; for example, radius 500 is "500" in both.
        params.put("latitude", String.valueOf(latLng.latitude));
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("radius", String.valueOf(radius));
        params.put("scale", String.valueOf(scale));
        return params;
    }

    @Override
    public void detach() {
        super.detach();
        if (geoCoder != null) {
            // The field still holds the destroyed GeoCoder afterwards, so reverseGeoCode must not
            // be called once the presenter is detached.
            geoCoder.destroy();
        }
    }

    /**
     * 新增/修改的结果：成功分别回调 onAddSuccess/onRefreshSuccess；网络或数据异常回调 onError，服务器拒绝回调 onWarning
     */
    public class SaveSubscriber<T> extends AppRemoteSubscriber<T> {
        /**
         * Picks the success callback: add requests pass false and edit requests pass true.
         */
        public boolean isEdit;

        public SaveSubscriber(boolean isEdit) {
            this.isEdit = isEdit;
        }

        @Override
        public void onNext(T t) {
            if (isEdit) {
                get().onRefreshSuccess();
            } else {
                get().onAddSuccess();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Network and data errors go to onError; any other code means the server answered but
            // refused, and goes to onWarning.
            if (code == ApiManager.NETWORK_ERROR || code == ApiManager.DATA_ERROR) {
                get().onError(code, msg);
            } else {
                get().onWarning(code, msg);
            }
        }
    }
}
