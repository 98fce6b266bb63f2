package com.bravotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BravoTraWebView extends VideoEnabledWebView {
    BravoTraWebView self;
    Banner.InternalListener internalListener;
    Handler handler;
    Context context;
    JSBridge bridge;

    public BravoTraWebView(Context context, Banner.InternalListener internalListener) {
        super(context);
        this.internalListener = internalListener;
        this.context = context;
        init();
    }

    private void init(){
        internalListener.onBravoTraWebViewCallback("bravotra webview init", null);
        self = this;
        handler = new Handler(context.getMainLooper());
        WebSettings settings = self.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method m = WebSettings.class.getMethod("setMediaPlaybackRequiresUserGesture", new Class[]{boolean.class});
                m.invoke(settings, false);
            } catch (Exception e) {
                internalListener.onBravoTraWebViewCallback(null, e);
            }
        }


        bridge = new JSBridge();
        bridge.setListener(new JSBridge.Listener() {
            @Override
            public void onMessage(final JSONObject o) {
                internalListener.onBridgeCallback(o, null);
            }

            @Override
            public void onError(final Exception e) {
                internalListener.onBridgeCallback(null, e);
            }

            @Override
            public void onCallback(final String cb) {
                        JSONObject obj = new JSONObject();
                        if (cb.equals("ad loaded")){
                            try {
                                obj.put("onCallback", cb);
                            } catch (JSONException e) {
                                internalListener.onBridgeCallback(null, e);
                                return;
                            }
                            internalListener.onBridgeCallback(obj, null);
                        }
                        else {
                            try {
                                JSONObject respObj = new JSONObject(cb);
                                String error = respObj.getJSONObject("error").getString("error");
                                if (!error.equals("no ad returned.") && !error.equals("No Ad Available")) return;
                                obj.put("onCallback", "no ad available");
                                internalListener.onBridgeCallback(obj, null);
                            }
                            catch (Exception e){
                                internalListener.onBridgeCallback(null, e);
                            }
                        }
            }
        });
        self.addJavascriptInterface(
                bridge,
                "Android");
        self.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                internalListener.onBravoTraWebViewCallback("page load started: "+url, null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                internalListener.onBravoTraWebViewCallback("ready", null);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("data:") == 0) return false;
                final Uri uri = Uri.parse(url);
                final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(launchBrowser);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("click", "click");
                            internalListener.onBridgeCallback(obj, null);
                        }
                        catch (Exception e){
                            internalListener.onBridgeCallback(null, e);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                internalListener.onBravoTraWebViewCallback(null, new Exception(error.toString()));
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                internalListener.onBravoTraWebViewCallback(null, new Exception(description+": "+failingUrl));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        self.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                Log.d("BravoTraConsole", "CONSOLE>>> " + message);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                internalListener.onBravoTraWebViewCallback("Loading progress: " + newProgress, null);
                if (newProgress == 100){
                    internalListener.onBravoTraWebViewCallback("Loading done at 100", null);
                    internalListener.onBravoTraWebViewCallback("ready", null);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadSDK();
    }

    private void loadSDK() {
        String html = Utils.LoadResourceFile(context, "index.html");
        if (android.os.Build.VERSION.SDK_INT <= 18) {
            html = Utils.LoadResourceFile(context, "index_max18.html");
        }

        String adjs = Utils.LoadResourceFile(context, "ad.js");
        String base = Utils.getBase(adjs, "ad.js");

        self.loadDataWithBaseURL(base, html, "text/html", "UTF-8", null);
        internalListener.onBravoTraWebViewCallback("SDK load", null);
    }
}
