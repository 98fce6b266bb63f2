/*
 * Drives InterstitialExampleActivity in one test. A local AdServer gets its URL put into
 * BravoTraRequest.server, the activity is created with an "invh" extra, and the page of the
 * interstitial's banner is answered by hand. The content frame is printed before loading, after
 * the answer and after a close. The activity is then taken through pause, resume, stop and
 * destroy.
 */
package com.bravotra.example;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs InterstitialExampleActivity under Robolectric against the ad server stand-in, whose ad names
 * a custom interstitial this build lacks, so the interstitial falls back to the BravoTra ad in its
 * full-screen banner. Robolectric runs no JavaScript: where the page would act, this plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        BravoTraRequest.server = server.url();
        // Only the banner custom-event list receives the unknown name in this run.
        server.bannerCustomEvents.add("NoSuchNetwork");
        System.out.println("ad server stand-in at " + server.url());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialExampleActivity.class)
                .putExtra("invh", "0123456789abcdef0123456789abcdef");
        ActivityController<InterstitialExampleActivity> controller = Robolectric.buildActivity(InterstitialExampleActivity.class, intent).setup();
        InterstitialExampleActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Printed right after setup, before the page has answered, so isReady shows the state
        // before any ad arrives.
        System.out.println("on screen: " + describe(content) + ", isReady " + activity.interstitial.isReady());

        // The WebView sits inside the Banner that getAd() returns, so the banner helpers serve the
        // interstitial too.
        ShadowWebView shadowPage = BannerExample.awaitRequest((WebView) BannerExample.findWebView(activity.interstitial.getAd()));
        System.out.println("request handed to the page: " + shadowPage.getLastLoadedUrl());

        JSBridge bridge = (JSBridge) shadowPage.getJavascriptInterface("Android");
        PagePlayer.loadAd(shadowPage.getLastLoadedUrl(), bridge);
        BannerExample.idle();
        System.out.println("page shows: " + shadowPage.getLastLoadedUrl());
        System.out.println("on screen: " + describe(content));

        // the user taps the page's close button
        bridge.postMessage("{\"close\":true}");
        BannerExample.idle();
        System.out.println("on screen: " + describe(content));

        System.out.println("activity paused, resumed, destroyed");
        controller.pause().resume().pause().stop().destroy();
        BannerExample.idle();
        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        // Cleared so the static URL does not carry over into other tests.
        BravoTraRequest.server = null;
        server.stop();
    }

    static String describe(ViewGroup content) {
        StringBuilder s = new StringBuilder("content [");
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // WebView is itself a ViewGroup, so it is excluded by type, and the exact LinearLayout
            // class is the activity's own empty content; a LinearLayout subclass would still
            // count. Any other ViewGroup is described as a banner with its size, for example
            // "content [LinearLayout, Banner visible [WebView] 320x480]", and anything else by its
            // class name.
            s.append(i == 0 ? "" : ", ").append(v instanceof ViewGroup && !(v instanceof WebView) && v.getClass() != android.widget.LinearLayout.class
                    ? BannerExample.describe((ViewGroup) v) + " " + v.getWidth() + "x" + v.getHeight() : v.getClass().getSimpleName());
        }
        return s.append("]").toString();
    }
}
