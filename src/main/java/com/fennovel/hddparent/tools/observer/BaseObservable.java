/*
 * Base for observer registries: keeps observers in a synchronized Vector, rejects null with
 * NullPointerException, and adds each observer at most once, compared by equals.
 */
package com.fennovel.hddparent.tools.observer;

import java.util.Vector;

public abstract class BaseObservable<T extends BaseObserver> {
    public Vector<T> observers = new Vector<>();

    synchronized public void addObserver(T observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.addElement(observer);
        }
    }

    synchronized public void removeObserver(T observer) {
        observers.removeElement(observer);
    }
}
