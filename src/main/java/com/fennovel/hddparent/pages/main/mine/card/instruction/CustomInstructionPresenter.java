/*
 * Sends one custom instruction to the server and reports the outcome to the attached view. The
 * same seven values are put in a map, signed with SecurityUtil, and passed with the signature to
 * the API call. The request runs on the computation scheduler and results come back on the main
 * thread. The view's lifecycle transformer ends the subscription together with the screen.
 */
package com.fennovel.hddparent.pages.main.mine.card.instruction;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CustomInstructionPresenter extends BasePresenter<ICustomInstructionView> {

    public CustomInstructionPresenter() {

    }

    /**
     * content becomes the "param" field and id the "instructionId" field of the request.
     */
    public void sendInstruction(String token, String imei, String content, String id) {
        // This map only feeds the signature, so any value added to or changed in the API call must
        // be mirrored here or the signature will not cover it.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "sendInstruction");
        params.put("token", token);
        params.put("imei", imei);
        params.put("param", content);
        params.put("instructionId", id);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance()
                .getApiService()
                .sendInstruction("1", "sendInstruction",
                        token, imei, content, id, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        CustomInstructionPresenter.this.get().showSendFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onNext(Object o) {
                        CustomInstructionPresenter.this.get().showSendSuccess();
                    }
                });
    }

}
