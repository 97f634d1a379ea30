/*
 * Turns every error from an observable into one onFailure(code, msg) call. onSubscribe, onComplete
 * and onFailure do nothing by default, so subclasses override only what they need.
 */
package com.fennovel.hddparent.net;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 接口回调。失败时给出 (code, msg)：服务器的失败原样给出，网络异常为 {@link ApiManager#NETWORK_ERROR}。
 */
public abstract class AppRemoteSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiManager.ApiException) {
            onFailure(((ApiManager.ApiException) e).code, e.getMessage());
        } else if (e instanceof IOException) {
            onFailure(ApiManager.NETWORK_ERROR, "网络连接失败，请检查网络后重试");
        } else if (e instanceof HttpException) {
            onFailure(((HttpException) e).code(), "服务器繁忙，请稍后重试");
        } else {
            onFailure(ApiManager.DATA_ERROR, "数据异常，请稍后重试");
        }
    }

    public void onFailure(int code, String msg) {
    }
}
