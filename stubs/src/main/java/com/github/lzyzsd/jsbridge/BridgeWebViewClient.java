/*
 * Stand-in for the lzyzsd JsBridge library's BridgeWebViewClient (outside code that no registry
 * serves): the client of a BridgeWebView. The bridge's own messages travel as yy:// URLs; they are
 * taken here and never load a page. Only the members the SDK calls.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Swallowed here; the library dispatches them.
        return url.startsWith("yy://");
    }
}
