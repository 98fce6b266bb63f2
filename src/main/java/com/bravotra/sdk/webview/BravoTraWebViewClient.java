package com.bravotra.sdk.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class BravoTraWebViewClient extends BridgeWebViewClient {

    Listener listener;

    public interface Listener {
        void onReady();

        void onClick(String url);

        void onError(Exception err);
    }

    public BravoTraWebViewClient(BravoTraWebView wv, Listener listener) {
        super(wv);
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("BravoTraLog", "page load started: " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("BravoTraLog", "ready");
        // The bridge superclass runs before onReady, so the listener sees a page the bridge has
        // already handled.
        super.onPageFinished(view, url);
        listener.onReady();
    }

    //return false to display url content in the WebView
    //return true to give user the control for displaying the url content ( open browser or somehing else )

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.indexOf("data:") == 0  || url.indexOf("yy://") == 0) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        BravoTraWebView bravoTraWebView = (BravoTraWebView)view;

        // Blocks navigation the ad starts without a user gesture; userInteraction is read on the
        // view, so view must be a BravoTraWebView or the cast above throws.
        if ( !bravoTraWebView.userInteraction ) { //navigation without user interaction is blocked
            return true;
        }
        // one touch opens one page: later navigations need a new touch
        bravoTraWebView.userInteraction = false;

        // Clicked URLs go to the listener, which decides how to open them.
        listener.onClick(url);

        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener hears of every SSL error before the superclass decides what to do with the
        // handler.
        listener.onError(new Exception(error.toString()));
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Only the API 21 overload is overridden, so on older platforms these errors are not logged
     * here.
     */
    @TargetApi(21)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d("BravoTraLog", String.format("webview error: %s, req: %s", error.toString(), request.getUrl().toString()));
        super.onReceivedError(view, request, error);
    }
}
