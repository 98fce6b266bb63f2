package com.bravotra.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotra.sdk.webview.BravoTraWebView;

class BravoTraWebViewClient extends WebViewClient {
    private final BravoTraWebView webView;
    private Context context;

    /**
     * Keeps the owning BravoTraWebView and the context; neither is used by the shown methods.
     */
    public BravoTraWebViewClient(BravoTraWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Returning true tells the WebView the host handles every URL, so no link ever loads inside
     * this view.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
