/*
 * A click listener base that forwards a click to onSingleClick only when more than 500 ms of
 * uptime have passed since the last forwarded click, and drops the others.
 */
package com.fennovel.hddparent.tools;

import android.os.SystemClock;
import android.view.View;

/**
 * @Package: com.fennovel.hddparent.tools
 * @Description: 防连续快速重复点击
 */
public abstract class NonFastClickListener implements View.OnClickListener {

    // 记录上次点击事件，这里指上一次点击成功触发事件的时间
    public long lastClickTime = 0L;

    /**
     * The time stamp moves only on accepted clicks: with clicks at uptime 10,000, 10,300 and
     * 10,600 ms, the first and third fire, since 10,300 is 300 ms and 10,600 is 600 ms after the
     * accepted click.
     */
    @Override
    public void onClick(View v) {
        // 获取开机以来的毫秒数
        long currentClickTime = SystemClock.uptimeMillis();
        // 判断当前点击的事件与上一次点击的时间是否大于我们指定的间隔值
        // 如果大于，这里指定的是500ms，执行点击回调
        if (currentClickTime - lastClickTime > 500) {
            // 保存当前点击时间
            lastClickTime = currentClickTime;
            // 执行用户自己的点击操作
            onSingleClick(v);
        }
        // 否则，不做处理丢弃这次点击
    }

    // 抽象方法，让用户重写点击
    public abstract void onSingleClick(View v);
}
