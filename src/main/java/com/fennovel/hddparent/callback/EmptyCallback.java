/*
 * LoadSir page for empty data, drawn from view_empty_callback and registered in MyApplication.
 */
package com.fennovel.hddparent.callback;

import com.fennovel.hddparent.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 无数据页面，点击重新加载
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.view_empty_callback;
    }
}
