/*
 * Builds one shared Retrofit ApiService for the selected server and unwraps the server's reply
 * envelope before Gson turns the data into the declared type. init must run first so that
 * getApiService has base URLs. The service is built lazily and cached until a switch method clears
 * it, so the next getApiService call builds against the other URL. EnvelopeConverterFactory turns
 * non-success codes into ApiException, which AppRemoteSubscriber maps back to a code and message.
 */
package com.fennovel.hddparent.net;

import android.content.Context;

import com.fennovel.hddparent.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理。线上和测试服务器地址取自 res/values/server.xml，Application 启动时先调用 {@link #init(Context)}。
 * 服务器统一回复 {"code":200,"msg":"...","data":...}：成功时 onNext 收到 data，否则以 {@link ApiException} 结束。
 */
public class ApiManager {
    /** 成功 */
    public static final int SUCCESS = 200;
    /** 没有数据（列表为空） */
    public static final int NO_DATA = 400;
    /** 网络不通或超时 */
    public static final int NETWORK_ERROR = 1001;
    /** 回复无法解析或其他异常 */
    public static final int DATA_ERROR = 1002;

    private static ApiManager instance;
    public static String onlineUrl;
    public static String testUrl;

    public boolean testServer;
    public ApiService apiService;

    /** 读取两个服务器地址 */
    public static void init(Context context) {
        onlineUrl = context.getString(R.string.server_online_url);
        testUrl = context.getString(R.string.server_test_url);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Shares the instance lock with the switch methods, so a switch can't clear apiService between
     * the null check and the build.
     */
    public synchronized ApiService getApiService() {
        if (apiService == null) {
            if (onlineUrl == null) {
                throw new IllegalStateException("ApiManager.init(context) has not been called");
            }
            // Retrofit asks converter factories in the order they are added, so the envelope
            // factory sees every response body first and hands only the inner data to Gson.
            apiService = new Retrofit.Builder()
                    .baseUrl(testServer ? testUrl : onlineUrl)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    // 请求总在 io 线程发出，没有 subscribeOn 的调用也不会占用主线程
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public boolean isTestServer() {
        return testServer;
    }

    /**
     * Clearing apiService makes the next getApiService build with testUrl; a service already
     * handed out keeps its old base URL.
     */
    public synchronized void switchToTestServer() {
        testServer = true;
        apiService = null;
    }

    public synchronized void switchToOnlineServer() {
        testServer = false;
        apiService = null;
    }

    /** 服务器返回的失败：code 与 msg 原样交给订阅者 */
    public static class ApiException extends RuntimeException {
        /**
         * The server's code, or NO_DATA when a success reply has no data for a non-plain result
         * type.
         */
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 拆开回复外壳，把 data 交给 Gson 转换器；data 为空时 String/Object 结果给出 msg（RxJava 不能发 null） */
    public static class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Looks up the converter registered after this factory for the declared type; it later
            // parses only the data part.
            final Converter<ResponseBody, Object> data = retrofit.nextResponseBodyConverter(this, type, annotations);
            final boolean plain = type == String.class || type == Object.class;
            return body -> {
                try {
                    JsonObject envelope = new JsonParser().parse(body.charStream()).getAsJsonObject();
                    JsonElement msgElement = envelope.get("msg");
                    String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                    int code = envelope.get("code").getAsInt();
                    // Any code other than 200, including a NO_DATA sent by the server, ends the
                    // stream with the server's code and msg; msg is empty when it is absent or
                    // null.
                    if (code != SUCCESS) {
                        throw new ApiException(code, msg);
                    }
                    JsonElement payload = envelope.get("data");
                    // Only exact String or Object result types get msg back. For example,
                    // {"code":200,"msg":"ok","data":null} gives "ok" to an Observable<Object>, but
                    // a List result type ends with ApiException(NO_DATA, "ok").
                    if (payload == null || payload.isJsonNull()) {
                        if (plain) {
                            return msg;
                        }
                        throw new ApiException(NO_DATA, msg);
                    }
                    // Re-serialises data alone into a new body with the original content type, so
                    // the next converter parses it as if it were the whole reply.
                    return data.convert(ResponseBody.create(body.contentType(), payload.toString()));
                } finally {
                    // The original body is closed whether parsing succeeds or throws.
                    body.close();
                }
            };
        }
    }
}
