/*
 * Sends two signed requests for the message tab. Each is signed over a map holding the same values
 * as the call, runs on a computation thread and is delivered on the main thread. The list query
 * reports both success and failure to the view. The read request reports only success, and it
 * passes back the same NoticeBean object it was given.
 */
package com.fennovel.hddparent.pages.main.alarm;

import android.util.Log;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.NoticeBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页 Presenter：读取通知列表，标记通知已读
 */
public class MessagePresenter extends BasePresenter<IMessageView> {

    public void queryNotices(String token, String imei) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "queryNoticeList");
        params.put("token", token);
        params.put("imei", imei);
        // The sign covers ver, method, token and imei, the same values passed to queryNoticeList.
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .queryNoticeList("1", "queryNoticeList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<NoticeBean>>() {

                    // Every failure, including the no-data code, goes to the view, which decides
                    // how to show it.
                    @Override
                    public void onFailure(int code, String msg) {
                        get().onNoticesFailed(code, msg);
                    }

                    @Override
                    public void onNext(List<NoticeBean> notices) {
                        get().onNoticesLoaded(notices);
                    }
                });
    }

    public void readNotice(String token, String imei, NoticeBean notice) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "readNotice");
        params.put("token", token);
        params.put("imei", imei);
        // noticeId is added to both the signed map and the call.
        params.put("noticeId", notice.id);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .readNotice("1", "readNotice", token, imei, notice.id, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // 没标记上时仍算未读，下次打开再标记
                        Log.d("MessagePresenter", "readNotice: " + code + " " + msg);
                    }

                    // The response body is ignored; success alone is enough to mark the original
                    // notice read.
                    @Override
                    public void onNext(Object o) {
                        get().onNoticeRead(notice);
                    }
                });
    }
}
