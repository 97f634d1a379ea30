/*
 * Shows the user agreement or the privacy policy in a WebView. initView reads a boolean intent
 * extra to choose the page, sets the matching title and configures the view. The WebViewClient
 * drives the base class's state layouts: loading when a page starts, error when the main frame
 * fails, and success on finish only if no error was flagged. The shared isError flag carries a
 * failure from the error callbacks to onPageFinished. onNetReload loads the same address again.
 */
package com.fennovel.hddparent.pages.start.clause;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;

public class ClauseActivity extends BaseActivity {

    @BindView(R.id.wv_clause_view)
    public WebView wvClauseView;

    /**
     * Holds the page address chosen in initView, kept so that onNetReload can load the same page
     * again.
     */
    public String URL;
    /**
     * Set by the error callbacks and cleared by onPageStarted. onPageFinished also fires after a
     * failed load, so this flag keeps it from replacing the error layout with the success layout.
     */
    public boolean isError;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activit_clause;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to false, so an intent without the extra opens the privacy policy.
        // LoginActivity passes true for the agreement and false for the policy.
        boolean isClause = getIntent().getBooleanExtra("com.fennovel.qgparent.clause", false);
        URL = isClause ?
                "http://clause.example:8879/parentAgreement.html" :
                "http://clause.example:8879/parentPrivacyPolicy.html";
        mTitleBar.setTitleText(isClause ?
                getResources().getString(R.string.activity_clause_title_terms_of_server) :
                getResources().getString(R.string.activity_clause_privacy_policy));
        initWebView();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings ws = wvClauseView.getSettings();
        // 是否启用本地DOM Storage API（设为true）
        ws.setDomStorageEnabled(true);
        // 是否启用JavaScript支持（设为true）
        ws.setJavaScriptEnabled(true);
        // 是否调整宽度到适合屏幕（设为true）
        ws.setUseWideViewPort(true);
        // 是否启用缩放（即是否显示放大和缩小的按钮）
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(true);
        // 禁用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 文字缩放比例固定为100%
        ws.setTextZoom(100);
        // 是否支持缩放（设为false，使用setBuiltInZoomControls, setDisplayZoomControls来控制各元素显示情况）
        ws.setSupportZoom(false);
        wvClauseView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) showSuccess();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLayout(LoadingCallback.class);
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 on, the request-based overload below handles errors, and its super
                // call can reach this method. Returning here keeps one failure from being handled
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                isError = true;
                showLayout(ErrorCallback.class);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure shows the error layout. A failed image or script still
                // lets the page count as loaded in onPageFinished.
                if (request.isForMainFrame()) {
                    isError = true;
                    showLayout(ErrorCallback.class);
                }
            }
        });
        // The load starts only after the client is set, so the first onPageStarted already reaches
        // the handlers above.
        wvClauseView.loadUrl(URL);

    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // Loading again fires onPageStarted, which clears isError and switches back to the loading
        // layout before the new result arrives.
        wvClauseView.loadUrl(URL);
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }
}
