package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.webview.BravoTraWebView;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The waterfall shows ads of the AdMob, Facebook and MoPub custom events. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {
    static final String INVH = "0123456789abcdef0123456789abcdef";

    AdServer server;
    final List<String> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        BravoTraRequest.server = server.url();
        MoPub.initializeSdk(RuntimeEnvironment.getApplication(), new SdkConfiguration.Builder("app").build(), null);
    }

    @After
    public void stopServer() {
        BravoTraRequest.server = null;
        server.stop();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A ready banner loads INVH; the page's script is played (Robolectric runs no JavaScript). */
    Banner loadBanner() throws Exception {
        Banner banner = new Banner(RuntimeEnvironment.getApplication(), 320, 50);
        banner.setListener(new BannerListener() {
            public void onBannerError(View b, Exception e) { heard.add("error: " + e.getMessage()); }
            public void onBannerLoaded(View b) { heard.add("loaded"); }
            public void onBannerClosed(View b) { heard.add("closed"); }
            public void onBannerClicked(View b) { heard.add("clicked"); }
        });
        BravoTraWebView view = banner.bravoTraWebView;
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/");
        idleUntil(() -> banner.bannerReady);
        banner.load(INVH);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView page = shadowOf(banner.bravoTraWebView);
        PagePlayer.loadAd(page.getLastLoadedUrl(), (JSBridge) page.getJavascriptInterface("Android"));
        idleUntil(() -> !heard.isEmpty() && !server.requests("/pixel").isEmpty());
        return banner;
    }

    @Test
    public void bannerWaterfallShowsTheNetworksAdAfterOneWithoutAd() throws Exception {
        String[][] networks = {{"AdMob", "Facebook", "com.google.android.gms.ads.AdView"},
                {"Facebook", "MoPub", "com.facebook.ads.AdView"}, {"MoPub", "AdMob", "com.mopub.mobileads.MoPubView"}};
        for (String[] n : networks) {
            heard.clear();
            server.received.clear();
            server.bannerCustomEvents.clear();
            // the first network is asked with an id it has no ad for, so the waterfall moves on
            server.bannerCustomEvents.add(n[1] + "=");
            server.bannerCustomEvents.add(n[0]);
            Banner banner = loadBanner();
            assertEquals(n[0], List.of("loaded"), heard);
            assertEquals(n[0], n[2], banner.getChildAt(0).getClass().getName());
            List<AdServer.Request> pixels = server.requests("/pixel");
            assertEquals(n[0], 1, pixels.size());
            assertEquals(n[0], pixels.get(0).query.get("class"));
            banner.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(n[0], List.of("loaded", "clicked"), heard);
        }
    }
}
