package com.fennovel.common.base;

/**
 * 视图标记接口，每个页面的视图接口继承它并自行声明 bindLifecycle()
 */
public interface BaseView {
}
