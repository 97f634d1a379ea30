package com.fennovel.common.enums;

/**
 * 状态栏样式
 */
public enum StatusBarMode {
    /** 状态栏着色为 getStatusBarColor() */
    Color,
    /** 全屏：内容延伸到透明状态栏下 */
    Screen
}
