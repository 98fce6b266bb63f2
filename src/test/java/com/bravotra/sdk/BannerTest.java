/*
 * Drives Banner through Robolectric against the test ad server, checking what its BannerListener
 * hears and which requests reach the server. Robolectric runs no JavaScript, so load plays the
 * page's part itself through PagePlayer and the JSBridge that the web view exposes as "Android".
 * readyBanner fakes the page's finished load and waits for bannerReady before any test loads. The
 * tests cover plain ads, failing and missing custom events, refused loads and the release of
 * location updates on destroy.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.bravotra.sdk.customevents.TestNetwork;
import com.bravotra.sdk.webview.BravoTraWebView;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.bravotra.server.WithAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends WithAdServer {
    final List<String> heard = new ArrayList<>();
    /**
     * Every test records into heard and compares the whole list, so both missing and extra
     * callbacks fail.
     */
    final BannerListener listener = recorder(heard);

    /** A listener that writes down what it hears. */
    static BannerListener recorder(List<String> heard) {
        return new BannerListener() {
            public void onBannerError(View banner, Exception e) { heard.add("error: " + e.getMessage()); }
            public void onBannerLoaded(View banner) { heard.add("loaded"); }
            public void onBannerClosed(View banner) { heard.add("closed"); }
            public void onBannerClicked(View banner) { heard.add("clicked"); }
        };
    }

    /** A banner whose page has loaded, after its advertising id arrived: ready to load. */
    Banner readyBanner() throws Exception {
        return readyBanner(RuntimeEnvironment.getApplication(), listener);
    }

    /**
     * Static so that other tests can build a ready banner with their own context and listener.
     */
    static Banner readyBanner(Context context, BannerListener listener) throws Exception {
        Banner banner = new Banner(context, 320, 50);
        banner.setListener(listener);
        BravoTraWebView view = banner.bravoTraWebView;
        // The web view never loads the real page here, so the finished-page callback is invoked by
        // hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/");
        // bannerReady is set from work posted back to the main looper, so the loop drains it every
        // 10 ms for up to about 5 s.
        for (int i = 0; i < 500 && !banner.bannerReady; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("banner ready", banner.bannerReady);
        return banner;
    }

    /** Loads invh and plays the page's answer from the server (Robolectric runs no JavaScript). */
    static ShadowWebView load(Banner banner, String invh) throws Exception {
        banner.load(invh);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView page = shadowOf(banner.bravoTraWebView);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:loadAd("));
        // The page's loadAd call is checked and then answered as the page would answer it: by
        // calling the bridge with the server's ad response.
        PagePlayer.loadAd(page.getLastLoadedUrl(), (JSBridge) page.getJavascriptInterface("Android"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void adWithoutCustomEventsIsRendered() throws Exception {
        Banner banner = readyBanner();
        ShadowWebView page = load(banner, INVH);
        assertEquals(List.of("loaded"), heard);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:renderAd("));
        assertEquals(banner.bravoTraWebView, banner.getChildAt(0));
        // The inventory hash passed to load reaches the server as the "s" query parameter.
        assertEquals(INVH, server.requests("/banner.php").get(0).query.get("s"));
        // the ad's script runs in the page's file:// origin: it may read no other file, nor other origins
        WebSettings settings = banner.bravoTraWebView.getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        // one touch on the ad opens one page; a later navigation of the ad's own stays blocked
        BravoTraWebView view = banner.bravoTraWebView;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://ad.example/click");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://ad.example/auto");
        // A single "clicked" shows that the second navigation raised no event.
        assertEquals(List.of("loaded", "clicked"), heard);
    }

    @Test
    public void missingCustomEventClassFailsOverToTheAd() throws Exception {
        // The server names a custom event class that does not exist, so the banner must fall back
        // to rendering the ad itself.
        server.bannerCustomEvents.add("NoSuchNetwork");
        Banner banner = readyBanner();
        ShadowWebView page = load(banner, INVH);
        assertEquals(List.of("loaded"), heard);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:renderAd("));
        // The failed custom event sends no tracking pixel.
        assertTrue(server.requests("/pixel").isEmpty());
    }

    @Test
    public void errorAnswerReachesOnBannerError() throws Exception {
        load(readyBanner(), "unknown");
        // The server's error text reaches the listener as the exception message.
        assertEquals(List.of("error: no ad available"), heard);
    }

    @Test
    public void loadWithoutInventoryHashIsRefused() throws Exception {
        Banner banner = readyBanner();
        banner.load();
        // load with no argument and no inventory hash set is refused before any request is made.
        assertEquals(List.of("error: please set inventory hash"), heard);
    }

    @Test
    public void loadAfterDestroyIsRefused() throws Exception {
        Banner banner = readyBanner();
        banner.onDestroy();
        banner.setListener(listener);
        banner.load(INVH);
        shadowOf(Looper.getMainLooper()).idle();
        // onDestroy itself reports "closed"; the refused load adds its error after that, and no ad
        // request is sent.
        assertEquals(List.of("closed", "error: banner destroyed, please create new before load"), heard);
        assertTrue(server.requests("/banner.php").isEmpty());
    }

    @Test
    public void laterErrorOfTheCustomEventThatLoadedKeepsItsAd() throws Exception {
        server.bannerCustomEvents.add("TestNetwork");
        Banner banner = readyBanner();
        load(banner, INVH);
        View shown = banner.getChildAt(0);
        // TestNetwork's static listener is the one the banner gave the custom event, so an error
        // can be injected after the ad has loaded.
        TestNetwork.listener.onBannerError(shown, new Exception("refresh failed"));
        shadowOf(Looper.getMainLooper()).idle();
        // The late error reaches no listener and leaves the loaded view in place.
        assertEquals(List.of("loaded"), heard);
        assertEquals(shown, banner.getChildAt(0));
    }

    @Test
    public void destroyStopsTheLocationUpdatesAwaitedForAFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Granting fine location with an enabled GPS provider leads the new banner to wait for a
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Banner banner = new Banner(app, 320, 50);
        // Exactly one listener is registered, which onDestroy must remove.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        banner.onDestroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
