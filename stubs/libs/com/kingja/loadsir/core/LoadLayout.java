// Stand-in for LoadSir 1.3.x (com.kingja.loadsir.core.LoadLayout): the frame holding a target's content and its state pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows either the content or one state page over it. State pages are inflated on first use.
 */
public class LoadLayout extends FrameLayout {

    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private View content;
    private Class<? extends Callback> current;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setContent(View content) {
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    void addCallback(Callback callback) {
        // Keeps the shared Callback object itself, whereas LoadSir gives each target its own copy
        // of every callback.
        callbacks.put(callback.getClass(), callback);
    }

    /** The page of a state, inflated on first use. */
    View getPage(Class<? extends Callback> callbackClass) {
        View page = pages.get(callbackClass);
        if (page == null) {
            final Callback callback = callbacks.get(callbackClass);
            if (callback == null) {
                throw new IllegalArgumentException(callbackClass.getName() + " is not added to LoadSir");
            }
            page = LayoutInflater.from(getContext()).inflate(callback.getLayoutId(), this, false);
            page.setOnClickListener(v -> {
                if (!callback.onReloadEvent(getContext(), v) && onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            page.setVisibility(GONE);
            addView(page);
            pages.put(callbackClass, page);
        }
        return page;
    }

    void show(Class<? extends Callback> callbackClass) {
        if (callbackClass != SuccessCallback.class) {
            getPage(callbackClass).setVisibility(VISIBLE);
        }
        for (Map.Entry<Class<? extends Callback>, View> entry : pages.entrySet()) {
            if (entry.getKey() != callbackClass) {
                entry.getValue().setVisibility(GONE);
            }
        }
        content.setVisibility(callbackClass == SuccessCallback.class ? VISIBLE : INVISIBLE);
        current = callbackClass;
    }

    Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
