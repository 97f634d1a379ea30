/*
 * Thin static wrappers that pass alias requests straight to JPushInterface.
 */
package com.fennovel.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送SDK封装
 */
public class PushSDK {

    /**
     * 极光推送。Alias结果异步回到应用的JPushMessageReceiver
     */
    public static class JPush {

        /**
         * 设置Alias
         */
        public static void setAlias(Context context, int sequence, String alias) {
            // The sequence number comes back with the asynchronous result, so the caller can match
            // it to this request.
            JPushInterface.setAlias(context, sequence, alias);
        }

        /**
         * 删除Alias
         */
        public static void deleteAlias(Context context, int sequence) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }
}
