/*
 * Sends a password change for the stored token and phone. Both passwords are MD5-hashed with
 * SecurityUtil before they go into the signed map and before they are passed to updatePassword, so
 * the sign covers exactly the hashed values that are sent. The request runs on a computation
 * thread, its result is observed on the main thread, and the view receives either showError or
 * onModifySuccess.
 */
package com.fennovel.hddparent.pages.main.mine.setting.modify;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordPresenter extends BasePresenter<IModifyPasswordView> {

    public void submitPasswordChange(String token, String phone, String oldPassword, String newPassword) {
        Map<String, String> query = new HashMap<>();
        query.put("ver", "1");
        query.put("method", "updatePassword");
        query.put("token", token);
        query.put("phone", phone);
        // The hashes are computed here and again in the call below; both calls must yield the same
        // strings for the sign to match the values actually sent.
        query.put("oldPassword", SecurityUtil.MD5(oldPassword));
        query.put("newPassword", SecurityUtil.MD5(newPassword));

        String sign = SecurityUtil.getSign(query);
        ApiManager
                .getInstance()
                .getApiService()
                .updatePassword("1", "updatePassword", token, phone, SecurityUtil.MD5(oldPassword), SecurityUtil.MD5(newPassword), sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errCode, String msg) {
                        get().showError(errCode, msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        get().onModifySuccess();
                    }
                });
    }
}
