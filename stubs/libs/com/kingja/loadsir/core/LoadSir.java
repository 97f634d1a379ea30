// Stand-in for LoadSir 1.3.x (com.kingja.loadsir.core.LoadSir): registers targets that show state pages over their content.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state pages and the default one. The app's default is set once with
 * {@code LoadSir.beginBuilder().addCallback(...).setDefaultCallback(...).commit()}.
 */
public class LoadSir {

    private static volatile LoadSir defaultLoadSir;

    final List<Callback> callbacks;
    final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (defaultLoadSir == null) {
            synchronized (LoadSir.class) {
                if (defaultLoadSir == null) {
                    defaultLoadSir = new Builder().build();
                }
            }
        }
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService register(Object target) {
        return register(target, null);
    }

    /**
     * Wraps the target (an Activity's content, or a View) in a {@link LoadLayout} that takes its
     * place in its parent, and shows the default page. A View without a parent is wrapped only;
     * put {@link LoadService#getLoadLayout()} where it belongs.
     */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        View content;
        if (target instanceof Activity) {
            content = ((ViewGroup) ((Activity) target).findViewById(android.R.id.content)).getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("LoadSir can't register " + target);
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        LoadLayout loadLayout = new LoadLayout(content.getContext(), onReloadListener);
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.setContent(content);
        for (Callback callback : callbacks) {
            loadLayout.addCallback(callback);
        }
        LoadService loadService = new LoadService(loadLayout);
        if (defaultCallback != null) {
            loadService.showCallback(defaultCallback);
        }
        return loadService;
    }

    public static class Builder {

        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /** Makes this set-up the one {@link #getDefault()} returns. */
        public void commit() {
            defaultLoadSir = build();
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
