package com.lorrotix.smartdslr.ble;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SupportWebViewClientAlt
        extends WebViewClient {

    SupportWebViewClientAlt(Support support) {
        super();
        owner = support;
    }

    /**
     * Loads every link in this same WebView; returning true keeps it from leaving the app.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
    }

    final Support owner;
}
