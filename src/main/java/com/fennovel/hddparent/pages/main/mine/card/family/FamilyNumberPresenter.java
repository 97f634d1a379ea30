/*
 * Fetches the family-number instruction and feeds it into the phone book parsing inherited from
 * PhoneBookPresenter, so only the request differs from the parent.
 */
package com.fennovel.hddparent.pages.main.mine.card.family;

import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.pages.main.mine.card.phone.PhoneBookPresenter;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 亲情号与电话本同样按名字、号码两两成对，只是取的是 family 指令。
 */
public class FamilyNumberPresenter extends PhoneBookPresenter {

    @Override
    public void queryPhoneBookList(String token, String imei) {
        // The map repeats every value passed to queryInstructionByType below, so the sign covers
        // exactly what is sent; change both together.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryInstructionByType");
        map.put("token", token);
        map.put("imei", imei);
        map.put("type", "family");
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryInstructionByType("1", "queryInstructionByType", token, imei, "family", sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<InstructionBean>() {
                    @Override
                    public void onNext(InstructionBean bean) {
                        // Parsing is left to the inherited parsePhoneBook, so family numbers reach
                        // the view through the same path as phone book entries, while failures go
                        // straight to onLoadFailed.
                        parsePhoneBook(bean);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });
    }
}
