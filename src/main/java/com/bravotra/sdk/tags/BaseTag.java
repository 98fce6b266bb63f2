/*
 * Abstract WebView base that every ad tag builds on. The constructor starts the analytics session,
 * stores size, url and inventory hash, creates a Handler on the main looper, and then calls init
 * to size the view and configure the WebView. Navigation is gated by touch: the touch listener
 * sets userInteraction, and the WebViewClient opens a navigation in the external browser only when
 * that flag is set, clears it and calls onClicked. Subclasses fill tagParams and call
 * loadUrlWithParams from load(); the page can read the subclass's getAd payload through
 * adJSONString.
 */
package com.bravotra.sdk.tags;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotra.sdk.logging.BravoTraReport;
import com.bravotra.sdk.logging.ReportsQueueManager;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.utils.LayoutUtils;

import org.json.JSONObject;

public abstract class BaseTag extends WebView {

    /**
     * Query parameters for the tag url; subclasses fill or replace this before loadUrlWithParams
     * reads it.
     */
    BravotraRequestParams tagParams;
    String url;
    Context context;
    /**
     * Set by any touch on the view and used up by the next navigation (or VideoTag.onClick);
     * without a touch, page navigations are blocked.
     */
    boolean userInteraction = false;
    /**
     * JavaScript-interface methods are called on the WebView's bridge thread, so subclasses post
     * listener callbacks and WebView calls through this handler.
     */
    Handler mainHandler;
    boolean ready;
    boolean moat;
    String invh;
    String adapterName;
    /**
     * Size in dp; init converts both values to pixels for the layout params.
     */
    int adWidth;
    int adHeight;

    /**
     * Creator
     *
     * @param c  passed context from creating activity
     */
    public BaseTag(Context c, int width, int height, String u, String inv, boolean moatSupported) {
        super(c);
        ReportsQueueManager.getInstance().initAnalyticsSession(c, inv, null);
        BravoTraReport.register(c);
        ready = false;
        url = u;
        invh = inv;
        context = c;
        adWidth = width;
        adHeight = height;
        tagParams = new BravotraRequestParams();
        // Bound to the context's main looper, so posted work runs on the UI thread whichever
        // thread built the tag.
        mainHandler = new Handler(context.getMainLooper());

        // adapter item
        adapterName = "core";

        moat = moatSupported;
        // Runs inside the constructor, before any subclass constructor body, so subclass fields
        // are still unset here.
        init();
    }

    protected void init( ) {
        // Width and height are converted from dp to pixels before they become RelativeLayout
        // params.
        this.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutUtils.convertDpToPixel(adWidth, context),LayoutUtils.convertDpToPixel(adHeight, context)));
        setWebViewSettings(this);
    }

    private void setWebViewSettings(final BaseTag self) {
        self.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only debuggable apps get web contents debugging; the setting is static and covers
            // every WebView in the process.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        self.getSettings().setJavaScriptEnabled(true);

        self.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http content.
            self.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets ad media play without a user gesture.
            self.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        self.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so an untouched navigation is dropped
                // rather than loaded in the WebView.
                if (!userInteraction)
                    return true;
                // one touch opens one page: later navigations need a new touch
                userInteraction = false;
                try {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                    launchBrowser.setData(Uri.parse(url));
                    launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK is set because the stored context may not be an
                    // Activity.
                    self.context.startActivity(launchBrowser);

                } catch (Throwable e) {
                    Log.d("BravoTraBanner", "launch browser exception");
                }

                onClicked();
                return true;
            }
        });
        self.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each JavaScript dialog is cancelled and reported as handled, so no dialog
                // appears; the page sees confirm as false and prompt as null.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

        });
        self.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userInteraction = true;
                // Returning false leaves the event to the WebView, so taps and scrolls still reach
                // the page.
                return false;
            }
        });

    }



    /*
    Handles basic loading of the url
     */
    public void loadUrlWithParams() {
        // Built from tagParams as they are now, so every parameter must be set before this call.
        final String urlWithParams = tagParams.getUrlQueryWithNonCacheables(url);
        Log.d(adapterName, "Loading url: " + urlWithParams);

        // The url is loaded after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // BravoTraRequest.route is applied only here, so the logged url and
                // getTagUrlWithParams show the url before routing.
                loadUrl(BravoTraRequest.route(urlWithParams));
            }
        }, 100);
    }

    /*
    Should override this to load any additional content
     */
    abstract void load();

    /**
     * Called when the ad is clicked
     */
    abstract void onClicked();

    /**
     * Payload the page reads through adJSONString.
     */
    protected abstract JSONObject getAd();

    /**
     * Called by page script on the bridge thread; returns getAd() as JSON text.
     */
    @JavascriptInterface
    public String adJSONString() {
        return getAd().toString();
    }

    /*
    Sets the mediation adapter in base class, since we need it for Log.d in loadUrlWithParams()
     */
    public void setAdapter(String adapterName) {
        // A null or empty name is ignored and the current name (by default "core") is kept.
        if(adapterName != null && !adapterName.isEmpty())
        {
            this.adapterName = adapterName;
        }

    }

    public void setSecure(boolean secure) {
        // Affects only urls built after this call.
        tagParams.setSecure(secure);
    }

    /*
    This is the url that the tags are loaded from. Useful to check for debugging.
     */
    public String getTagUrlWithParams() {
        // Built fresh on each call, in the same way as loadUrlWithParams but without
        // BravoTraRequest.route.
        final String urlWithParams = tagParams.getUrlQueryWithNonCacheables(url);
        return urlWithParams;
    }
}
