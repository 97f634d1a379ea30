/*
 * Loads the device's phone book with a signed queryWhiteList request and sends a deletion as a
 * signed sendInstruction request carrying the whole remaining list. parsePhoneBook turns the
 * response's flat parameter list into contacts and keeps the server's phoneSize in a field.
 * updatePhoneBookList later uses that field to size its request, so a query must succeed before a
 * delete. Network work runs on the computation scheduler, and results return on the main thread
 * bound to the view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import android.text.TextUtils;
import android.util.Log;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneBookPresenter extends BasePresenter<IPhoneBookView> {
    /**
     * Raw slot count from the last parsed response, not halved. It is zero before any load.
     */
    public int phoneSize = 0;

    /**
     * 获取列表
     */
    public void queryPhoneBookList(String token, String imei) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryWhiteList");
        map.put("token", token);
        map.put("imei", imei);
        // The signature covers the same four fields that are passed to queryWhiteList below.
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryWhiteList("1", "queryWhiteList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<InstructionBean>() {
                    @Override
                    public void onNext(InstructionBean bean) {
                        parsePhoneBook(bean);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });

    }

    /**
     * A pair is kept only when its number is non-empty, an empty name falls back to the number,
     * and an odd trailing entry is ignored. Example: values Mom, 123, empty, 456, x, empty yield
     * Mom/123 and 456/456, and the third pair is dropped. Because dropped pairs shorten the list,
     * a contact's index here can differ from its server slot.
     */
    public final void parsePhoneBook(InstructionBean instruction) {
        /*
         *  后台返回的列表：ParamVals 依次为名字、号码，两两成对
         * */
        List<PhoneBean> phoneBeans = new ArrayList<>();
        List<InstructionBean.ParamListBean> list = instruction.getParamList();
        // A missing parameter list is reported as a load failure with ApiManager.NO_DATA rather
        // than as an empty phone book.
        if (list == null) {
            get().onLoadFailed(ApiManager.NO_DATA, "未能获取到联系人列表");
            return;
        }

        for (int i = 0; i < (list.size() - 1); i = i + 2) {
            InstructionBean.ParamListBean first = list.get(i);
            InstructionBean.ParamListBean second = list.get(i + 1);
            if (!TextUtils.isEmpty(second.getParamVals())) {
                PhoneBean phone = new PhoneBean();
                if (!TextUtils.isEmpty(first.getParamVals())) {
                    phone.setName(first.getParamVals());
                } else {
                    phone.setName(second.getParamVals());
                }
                phone.setPhone(second.getParamVals());
                phoneBeans.add(phone);
            }
        }
        // Stored before the view is notified, so a delete started from the new list uses the
        // matching slot count.
        phoneSize = instruction.getPhoneSize();
        get().onPhoneListLoaded(instruction.getInstructionId(), phoneSize, phoneBeans);
    }


    /**
     * 删除电话本号码
     */
    public void updatePhoneBookList(String token, String imei, int position, List<PhoneBean> phoneBeans, String instructionId) {
        // Builds phoneSize slots and copies every contact except the one at position into its own
        // index. The removed slot stays null and is encoded as an empty pair, while the other
        // contacts keep their indices. This needs phoneBeans.size() to be no greater than
        // phoneSize.
        PhoneBean[] param = new PhoneBean[phoneSize];
        for (int i = 0; i < phoneBeans.size(); i++) {
            if (i != position) {
                param[i] = phoneBeans.get(i);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Example: phoneSize 3, contacts [A, B] and position 0 give [null, B, null], which builds
        // ;;Bn;Bp;;; and is sent as ;;Bn;Bp;; once the last separator is removed.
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

        Log.d("PhoneBookPresenter", "requestUpdatePhoneBookList: param:" + sb);
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "sendInstruction");
        map.put("token", token);
        map.put("imei", imei);
        map.put("param", sb.toString());
        map.put("instructionId", instructionId);
        // Signed over exactly the values passed to sendInstruction, including the encoded param
        // string.
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().sendInstruction("1", "sendInstruction", token, imei, sb.toString(), instructionId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onUpdateFailed(code, errorMessage);
                    }

                    // Any response body counts as success, after which the view reloads the list.
                    @Override
                    public void onNext(Object o) {
                        get().onDeleteSuccess();
                    }
                });

    }
}
