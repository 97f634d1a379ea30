/*
 * LoadSir page for a failed load, drawn from view_error_callback and registered in MyApplication.
 */
package com.fennovel.hddparent.callback;

import com.fennovel.hddparent.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 加载失败页面，点击重新加载
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.view_error_callback;
    }
}
