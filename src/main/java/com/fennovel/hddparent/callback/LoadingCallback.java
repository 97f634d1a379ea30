/*
 * Defines a LoadSir state that shows view_loading_callback; onReloadEvent returns true for every
 * tap, so taps on this screen are consumed here.
 */
package com.fennovel.hddparent.callback;

import android.content.Context;
import android.view.View;

import com.fennovel.hddparent.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 加载中页面，点击不会重新加载
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.view_loading_callback;
    }

    @Override
    public boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
