/*
 * Web view client for the Support screen that loads every followed link in the same web view
 * instead of handing it to another app.
 */
package com.lorrotix.smartdslr.ble;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SupportWebViewClient
        extends WebViewClient {

    SupportWebViewClient(Support support) {
        super();
        owner = support;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    final Support owner;
}
