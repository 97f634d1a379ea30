// Stand-in for LoadSir 1.3.x (com.kingja.loadsir.callback.Callback): one state page (loading, error, empty...) shown over a target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * A state page. Subclasses give its layout; each registered target inflates its own copy.
 */
public abstract class Callback {

    /** The layout of this page. */
    protected abstract int onCreateView();

    /** The layout of this page. */
    public int getLayoutId() {
        return onCreateView();
    }

    /**
     * Called on a tap of this page. Return true to keep the tap from the reload listener.
     */
    public boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Gets a tap of a state page that the page itself did not consume. */
    public interface OnReloadListener {
        void onReload(View v);
    }
}
