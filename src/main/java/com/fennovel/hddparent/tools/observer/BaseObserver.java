package com.fennovel.hddparent.tools.observer;

/**
 * 观察者标记接口，BaseObservable 只接受它的子类型
 */
public interface BaseObserver {
}
