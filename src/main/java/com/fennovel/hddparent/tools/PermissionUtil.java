/*
 * Reports whether the user currently lets the app post notifications.
 */
package com.fennovel.hddparent.tools;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * @Package: com.fennovel.hddparent.tools
 */
public class PermissionUtil {


        /**
         * 判断 用户是否允许 获取通知权限
         */
        public static boolean areNotificationsEnabled(Context context) {
            // Starting false means an exception during the lookup is logged and reported as
            // notifications disabled.
            boolean isEnable = false;
            try {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                isEnable = notificationManager.areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isEnable;
        }


}
