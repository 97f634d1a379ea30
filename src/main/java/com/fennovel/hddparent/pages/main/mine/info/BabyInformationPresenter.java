/*
 * Sends the baby profile requests for the info screen and reports each result to the view returned
 * by get(). Each method builds its request and subscribes on the computation scheduler. Results
 * are delivered on the Android main thread so the callbacks can touch views, and each request is
 * bound to the view's lifecycle through bindLifecycle. Loading and the sex update sign a map of
 * their parameters with SecurityUtil.getSign, whereas the photo upload sends multipart parts
 * without a signature.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.BabyInfoBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BabyInformationPresenter extends BasePresenter<IBabyInformationView> {

    public void loadBabyInfo(String token, String imei) {
        // The signed map repeats the ver, method, token and imei values passed to the call below.
        // If one is changed without the other, the sign covers different values from those the
        // request carries.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "getStudentByImei");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);

        ApiManager.getInstance()
                .getApiService()
                .getStudentByImei("1", "getStudentByImei", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<BabyInfoBean>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        get().onInfoLoadFailed(errorCode, errorMsg);
                    }

                    @Override
                    public void onNext(BabyInfoBean babyInfoBean) {
                        get().onBabyInfoLoaded(babyInfoBean);
                    }
                });
    }

    /**
     * 上传图片
     */
    public void uploadPhoto(String token, String imei, String fileName, byte[] bytes) {
        // Each text field is sent as its own text/plain part.
        RequestBody ver = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "uploadPhoto");
        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody imeiBody = RequestBody.create(MediaType.parse("text/plain"), imei);
        // The image bytes go in a part named photoFile, with the file name chosen by the activity,
        // for example profile_picture.jpg when no name could be read.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("photoFile", fileName, RequestBody.create(MediaType.parse("image/*"), bytes));
        ApiManager.getInstance()
                .getApiService()
                .uploadPhoto(ver, method, tokenBody, imeiBody, multipartBody)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        get().onInfoUpdateFailed(errorCode, errorMsg);
                    }

                    @Override
                    public void onNext(Object response) {
                        get().onInfoRefreshed();
                    }
                });
    }

    /**
     * 调用API更改宝贝性别
     */
    public void updateSex(String token, String imei, final String sex) {
        // Unlike loadBabyInfo, this map also includes sex, and the call below passes an empty
        // string as an extra argument that is not part of the signed map.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "updateStudentByImei");
        map.put("token", token);
        map.put("imei", imei);
        map.put("sex", sex);
        String sign = SecurityUtil.getSign(map);

        ApiManager.getInstance()
                .getApiService()
                .updateStudentByImei("1", "updateStudentByImei", token, imei, "", sex, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        get().onInfoError(errorCode, errorMsg);
                    }

                    @Override
                    public void onNext(Object response) {
                        get().onInfoTextUpdated(sex);
                    }
                });
    }

}
