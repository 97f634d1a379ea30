package com.fennovel.common.enums;

/**
 * 页面顶部栏类型
 */
public enum TopBarType {
    /** 无标题栏，布局直接放在 FrameLayout 中 */
    None,
    /** 布局上方加通用标题栏 TitleBar */
    TitleBar
}
