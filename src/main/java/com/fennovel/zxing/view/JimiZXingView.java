/*
 * A QR scanning view that sets the scan box's tip text from the string resources when it is
 * created.
 */
package com.fennovel.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.fennovel.hddparent.R;

/**
 * 扫码框，扫描框下方显示扫码提示
 */
public class JimiZXingView extends QRCodeView {

    public JimiZXingView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0 so both constructors run the same tip setup.
        this(context, attrs, 0);
    }

    public JimiZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getScanBoxView().setTipText(context.getString(R.string.view_zxing_scan_tips));
    }
}
