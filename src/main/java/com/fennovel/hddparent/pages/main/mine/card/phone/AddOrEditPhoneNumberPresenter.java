/*
 * Encodes a contact list into a semicolon-separated phone-book parameter and sends it for the
 * device named by imei as a signed sendInstruction request. Both public methods use the same
 * steps: pad the caller's list into phoneSize slots, write each slot as name;number, sign exactly
 * the fields being sent, and send. They differ only in which view callbacks receive the result.
 * The request runs on the computation scheduler, the result is delivered on the main thread, and
 * bindLifecycle ties the stream to the view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import android.text.TextUtils;
import android.util.Log;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrEditPhoneNumberPresenter extends BasePresenter<IAddOrEditPhoneNumberView> {

    /**
     * Sends the caller's list, which must already lack the removed contact, as the full phone
     * book. Success goes to onPhoneDeleteSuccess and failures go to onOperationFailed.
     */
    public void deletePhoneNumber(String token, String imei, int phoneSize, List<PhoneBean> phoneBeanList, String instructionId) {
        // More contacts than slots cannot be encoded, so this fails locally with code -1 and an
        // empty message and sends no request.
        if (phoneSize < phoneBeanList.size()) {
            get().onOperationFailed(-1, "");
            return;
        }
        // Slots past the end of the list stay null and are later written as an empty name and
        // number, so the parameter always holds phoneSize pairs. Example: phoneSize 3 with one
        // contact A gives [A, null, null].
        PhoneBean[] param = new PhoneBean[phoneSize];
        for (int i = 0; i < phoneBeanList.size(); i++) {
            param[i] = phoneBeanList.get(i);
        }

        StringBuilder sb = new StringBuilder();
        for (PhoneBean phone : param) {
            String phoneName = "";
            String phoneNumber = "";
            if (phone != null) {
                // Null or empty fields become empty strings, so a slot never writes the text null.
                phoneName = TextUtils.isEmpty(phone.getName()) ? "" : phone.getName();
                phoneNumber = TextUtils.isEmpty(phone.getPhone()) ? "" : phone.getPhone();
            }
            sb.append(phoneName);
            sb.append(";");
            sb.append(phoneNumber);
            sb.append(";");
        }
        // Only the final separator is removed, and empty pairs keep their inner semicolons. With
        // [A, null, null] the builder holds An;Ap;;;;; and the sent value is An;Ap;;;;.
        sb.deleteCharAt(sb.lastIndexOf(";"));

        Log.d("AddOrEditPhoneNumberPre", "requestUpdatePhoneBookList: param:" + sb);
        // The signature covers exactly the fields passed to sendInstruction below, so every value
        // sent must also be put here unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "sendInstruction");
        map.put("token", token);
        map.put("imei", imei);
        map.put("param", sb.toString());
        map.put("instructionId", instructionId);
        String sign = SecurityUtil.getSign(map);
        // The positional arguments repeat the map values in the order the API service method takes
        // them.
        ApiManager.getInstance().getApiService().sendInstruction("1", "sendInstruction", token, imei, sb.toString(), instructionId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onOperationFailed(code, errorMessage);
                    }

                    // Any emitted body counts as success, and its content is ignored.
                    @Override
                    public void onNext(Object o) {
                        get().onPhoneDeleteSuccess();
                    }
                });
    }

    /**
     * Same encoding as deletePhoneNumber: the caller's already-edited list is sent in full as
     * phoneSize name/number slots. Failures go to onSettingFailed instead.
     */
    public void savePhoneNumbers(String token, String imei, int phoneSize, List<PhoneBean> phoneBeanList, String instructionId) {
        if (phoneSize < phoneBeanList.size()) {
            get().onSettingFailed(-1, "");
            return;
        }
        PhoneBean[] param = new PhoneBean[phoneSize];
        for (int i = 0; i < phoneBeanList.size(); i++) {
            param[i] = phoneBeanList.get(i);
        }

        StringBuilder sb = new StringBuilder();
        for (PhoneBean phone : param) {
            String phoneName = "";
            String phoneNumber = "";
            if (phone != null) {
                phoneName = TextUtils.isEmpty(phone.getName()) ? "" : phone.getName();
                phoneNumber = TextUtils.isEmpty(phone.getPhone()) ? "" : phone.getPhone();
            }
            sb.append(phoneName);
            sb.append(";");
            sb.append(phoneNumber);
            sb.append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));

        Log.d("AddOrEditPhoneNumberPre", "requestUpdatePhoneBookList: param:" + sb);
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "sendInstruction");
        map.put("token", token);
        map.put("imei", imei);
        map.put("param", sb.toString());
        map.put("instructionId", instructionId);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().sendInstruction("1", "sendInstruction", token, imei, sb.toString(), instructionId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onSettingFailed(code, errorMessage);
                    }

                    // Success is reported through onPhoneSettingSuccess rather than
                    // onPhoneDeleteSuccess.
                    @Override
                    public void onNext(Object o) {
                        get().onPhoneSettingSuccess();
                    }
                });
    }
}
