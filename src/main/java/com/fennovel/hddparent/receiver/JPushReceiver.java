package com.fennovel.hddparent.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.fennovel.hddparent.tools.helper.JPushHelper;

/**
 * 极光推送回调，Alias结果交给JPushHelper
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
    }
}
