/*
 * Sends one feedback entry to the server. The parameters go into a map only so that SecurityUtil
 * can compute a signature over them. The same values are then passed one by one to insertFeedback
 * together with that sign. The request runs on a computation thread, its result is observed on the
 * main thread, and each outcome is handed to the bound IFeedbackView.
 */
package com.fennovel.hddparent.pages.main.mine.setting.feedback;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FeedbackPresenter extends BasePresenter<IFeedbackView> {

    public void submitFeedback(String token, String content, String type) {
        // The sign is computed over these entries, so keys and values must stay in step with the
        // arguments passed to insertFeedback below.
        Map<String, String> query = new HashMap<>();
        query.put("ver", "1");
        query.put("method", "insertFeedback");
        query.put("token", token);
        query.put("opinionContent", content);
        query.put("type", type);

        String sign = SecurityUtil.getSign(query);
        ApiManager
                .getInstance()
                .getApiService()
                .insertFeedback("1", "insertFeedback", token, content, type, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errCode, String msg) {
                        get().showError(errCode, msg);
                    }

                    // This is the only success path; the response object itself is ignored.
                    @Override
                    public void onNext(Object o) {
                        get().showSubmitSuccess();
                    }
                });
    }
}
