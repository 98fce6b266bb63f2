/*
 * Hosts the ad page in a web view and turns its events into calls on Listener. init sets up the
 * settings, then the "Android" JS bridge on API 17 and higher, then the web view and chrome
 * clients, and loads the local page last. loadAd sends a request to the page and keeps it in
 * params, which the refresh timer reuses through loadNextAd. Messages and callbacks from the
 * bridge are posted to the main looper before they reach the listener.
 */
package com.bravotra.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.ReloadTask;
import com.bravotra.sdk.Utils;
import com.bravotra.sdk.VideoEnabledWebView;
import com.bravotra.sdk.networking.BravoTraRequest;

import java.lang.reflect.Method;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view a Banner shows: it loads the local page (index.html + ad.js), hands it the ad
 * request through loadAd, and reports what the page sends back through the "Android" bridge.
 */
public class BravoTraWebView extends VideoEnabledWebView {
    /** Where the page asks for an ad; BravoTraRequest.server points it at another server. */
    public static final String AD_URL = "https://my.adnetwork.example/banner.php";

    BravoTraWebView self;
    Listener listener;
    Handler handler;
    Context context;
    JSBridge bridge;
    /**
     * The last request with "url" added. It stays null until loadAd runs, so a refresh before that
     * does nothing.
     */
    JSONObject params = null;
    /**
     * At most one timer at a time. setRefresh replaces it and destroy cancels it.
     */
    Timer reloadTimer = null;
    // set by a touch on the view; the client blocks navigation the ad starts without one
    boolean userInteraction = false;

    public interface Listener {
        void onReady(BravoTraWebView bravoTraWebView);
        void onError(BravoTraWebView bravoTraWebView, Exception error);
        void onAdClick(BravoTraWebView bravoTraWebView, String clickUrl);
        void onVideoAdFinished(BravoTraWebView bravoTraWebView);
        void onAdClosed(BravoTraWebView bravoTraWebView);
        void onAdResponse(BravoTraWebView bravoTraWebView, JSONObject adObj);
        void onAdLoaded(BravoTraWebView bravoTraWebView);
        void onNoAd(BravoTraWebView bravoTraWebView);
        void onAutoRedirect(BravoTraWebView bravoTraWebView, String redir);
    }

    public BravoTraWebView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(){
        Log.d("BravoTraWebView", "bravotra webview init");
        self = this;
        handler = new Handler(context.getMainLooper());
        WebSettings settings = self.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs can't read other files or reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Found by reflection and set to false, so media can play without a tap. If that
                // fails, the failure is only logged.
                Method m = WebSettings.class.getMethod("setMediaPlaybackRequiresUserGesture", new Class[]{boolean.class});
                m.invoke(settings, false);
            } catch (Exception e) {
                Log.e("BravoTraWebView", "can't set setMediaPlaybackRequiresUserGesture", e);
            }
        }


        bridge = new JSBridge();
        bridge.setListener(new JSBridge.Listener() {
            @Override
            public void onMessage(final JSONObject json) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BravoTraWebView", json.toString());
                        String msg = json.keys().next().toString();
                        switch (msg){
                            case "error":
                                listener.onError(self, new Exception(json.opt("error").toString()));
                                break;
                            case "close":
                                listener.onAdClosed(self);
                                break;
                            case "finished":
                                listener.onVideoAdFinished(self);
                                break;
                            case "clickURL":
                                listener.onAdClick(self, json.optString("clickURL"));
                                break;
                            case "redirect":
                                listener.onAutoRedirect(self, json.optString("redirect"));
                                break;
                            case "adResponse":
                                listener.onAdResponse(self, json.optJSONObject("adResponse"));
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                Log.e("BravoTraWebView", "JS Bridge Error", e);
            }

            @Override
            public void onCallback(final String cb) {
                // "ad loaded" means success. Any other text is parsed as {"error":{"error":...}},
                // and only the two no-ad texts reach onNoAd. Other error texts are dropped, and
                // text that can't be parsed goes to onError.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb.equals("ad loaded")){
                            listener.onAdLoaded(self);
                        }
                        else {
                            try {
                                JSONObject respObj = new JSONObject(cb);
                                String error = respObj.getJSONObject("error").getString("error");
                                if (!error.equals("no ad returned.") && !error.equals("No Ad Available")) return;
                                listener.onNoAd(self);
                            }
                            catch (Exception e){
                                listener.onError(self, e);
                            }
                        }
                    }
                });
            }
        });
        // Below API 17 page script could reach any Java method through the bridge object.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            self.addJavascriptInterface(
                    bridge,
                    "Android");
        }
        // The page's bridge is initialised before the listener hears onReady. The chrome client
        // below also calls listener.onReady.
        self.setWebViewClient(new BravoTraWebViewClient(self, new BravoTraWebViewClient.Listener() {
            @Override
            public void onReady() {
                self.loadUrl("javascript:initAndroidBridge()");
                listener.onReady(self);
            }

            @Override
            public void onClick(String url) {
                listener.onAdClick(self, url);
            }

            @Override
            public void onError(Exception err) {
                listener.onError(self, err);
            }
        }));
        self.setWebChromeClient(new BravoTraWebChromeClient(new BravoTraWebChromeClient.ReadyCallback() {
            @Override
            public void onReady() {
                listener.onReady(self);
            }
        }));
        loadSDK();
    }

    /**
     * API 18 and lower get index_max18.html. The base URL comes from ad.js, so relative references
     * in the page resolve against it.
     */
    private void loadSDK() {
        String html = Utils.LoadResourceFile(context, "index.html");
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            html = Utils.LoadResourceFile(context, "index_max18.html");
        }

        String adjs = Utils.LoadResourceFile(context, "ad.js");
        String base = Utils.getBase(adjs, "ad.js");

        self.loadDataWithBaseURL(base, html, "text/html", "UTF-8", null);
        Log.d("BravoTraWebView", "SDK load");
    }

    /** Asks the page for an ad with the banner's request (a JSON object's text). */
    public void loadAd(String options) throws JSONException {
        // options must be a JSON object's text, and a parse error is thrown to the caller. The put
        // overwrites any "url" the caller sent.
        params = new JSONObject(options);
        params.put("url", BravoTraRequest.route(AD_URL));
        // The request is placed inside a single-quoted JavaScript string, and the page's
        // window.callback is passed as the callback.
        this.loadUrl("javascript:loadAd('"+params.toString()+"',window.callback)");
    }

    /** Shows the ad of an ad response in the page. */
    public void renderAd(JSONObject adObj) {
        // Resets the touch flag, so the new ad needs a fresh touch before it can navigate.
        userInteraction = false;
        this.loadUrl("javascript:renderAd(" + adObj.toString() + ")");
    }

    /** Asks for a new ad every interval seconds; 0 or less stops it. */
    public void setRefresh(int interval) {
        // Cancels the old timer first so that only one runs. For example, 30 gives a first reload
        // after 30000 ms and then one every 30000 ms.
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        if (interval > 0) {
            reloadTimer = new Timer();
            reloadTimer.schedule(new ReloadTask(self), interval * 1000L, interval * 1000L);
        }
    }

    /** Runs on the refresh timer: repeats the last request; the answer shows the view again. */
    public void loadNextAd() {
        // ReloadTask calls this from the timer thread, so the web view is only touched after the
        // post to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (params == null) return;
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(self);
                }
                self.loadUrl("javascript:loadAd('"+params.toString()+"',window.callback)");
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger down sets the flag, and the event still goes to the normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            userInteraction = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void destroy() {
        // Stops the timer so no reload is posted to a destroyed view.
        setRefresh(0);
        super.destroy();
    }
}
