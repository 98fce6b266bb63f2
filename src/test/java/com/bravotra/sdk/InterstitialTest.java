/*
 * Loads interstitials through a web view that Robolectric cannot script. load calls the
 * page-finished callback by hand, starts the load, and waits until the web view receives its
 * javascript:loadAd( call. PagePlayer then replays that call against the JSBridge registered as
 * "Android". The tests cover several cases: a full-screen banner fallback with its orientation
 * changes and close message, the first custom network that loads, a late failure, a malformed
 * event, showing too early, and a server error. The heard list records what the recorder listener
 * hears, in order.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravotra.sdk.customevents.TestNetworkInterstitial;
import com.bravotra.sdk.webview.BravoTraWebView;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.bravotra.server.WithAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends WithAdServer {
    Activity activity;
    final List<String> heard = new ArrayList<>();
    final InterstitialListener listener = recorder(heard);

    /** A listener that writes down what it hears. */
    static InterstitialListener recorder(List<String> heard) {
        return new InterstitialListener() {
            public void onInterstitialLoaded(Interstitial unit) { heard.add("loaded"); }
            public void onInterstitialFailed(Interstitial unit, Exception e) { heard.add("failed: " + e.getMessage()); }
            public void onInterstitialShown(Interstitial unit) { heard.add("shown"); }
            public void onInterstitialClosed(Interstitial unit) { heard.add("closed"); }
        };
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates an Interstitial, loads invh and plays the banner page against the server. */
    static Interstitial load(Activity activity, InterstitialListener listener, String invh) throws Exception {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.setListener(listener);
        BravoTraWebView view = interstitial.getAd().bravoTraWebView;
        // Robolectric never finishes a page load, so the finish callback of the asset page is
        // called by hand before load, as a real page would.
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/");
        interstitial.load(invh);
        ShadowWebView page = shadowOf(view);
        // String.valueOf turns a null URL, before anything has loaded, into "null", which fails
        // the prefix test and keeps the loop polling.
        for (int i = 0; i < 500 && !String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:loadAd("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Robolectric runs no JavaScript, so PagePlayer plays the loadAd call against the bridge.
        // Its answer then arrives through the main looper.
        PagePlayer.loadAd(page.getLastLoadedUrl(), (JSBridge) page.getJavascriptInterface("Android"));
        shadowOf(Looper.getMainLooper()).idle();
        return interstitial;
    }

    @Test
    public void missingCustomInterstitialFallsBackToTheBannerShownFullScreenUntilClosed() throws Exception {
        server.bannerCustomEvents.add("NoSuchNetwork");
        Interstitial interstitial = load(activity, listener, BannerTest.INVH);
        assertTrue(interstitial.isReady());
        // Orientation stays unspecified until show. It is portrait while the ad is up and
        // unspecified again after closing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // The fallback asks the server for a banner 480 high.
        assertEquals("480", server.requests("/banner.php").get(0).query.get("adspace_height"));
        assertTrue(shadowOf(interstitial.getAd().bravoTraWebView).getLastLoadedUrl().startsWith("javascript:renderAd("));

        interstitial.show();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(interstitial.getAd(), content.getChildAt(content.getChildCount() - 1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, interstitial.getAd().getLayoutParams().height);
        // No custom network loaded, so no pixel was sent.
        assertTrue(server.requests("/pixel").isEmpty());

        // Counts the app's own views under the content root, without the ad, so the test can check
        // that closing removes only the ad.
        int appViews = content.getChildCount() - 1;
        ((JSBridge) shadowOf(interstitial.getAd().bravoTraWebView).getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, interstitial.getAd().getParent());
        assertEquals(appViews, content.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(List.of("loaded", "shown", "closed"), heard);
    }

    @Test
    public void adWithoutCustomEventsIsShownByTheBanner() throws Exception {
        Interstitial interstitial = load(activity, listener, BannerTest.INVH);
        assertTrue(interstitial.isReady());
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void firstCustomInterstitialThatLoadsFiresItsPixelAndIsShown() throws Exception {
        server.bannerCustomEvents.add("NoSuchNetwork");
        server.bannerCustomEvents.add("TestNetwork");
        Interstitial interstitial = load(activity, listener, BannerTest.INVH);
        assertTrue(interstitial.isReady());
        // The pixel can arrive after isReady is true, so the test polls the server without idling
        // the looper.
        for (int i = 0; i < 500 && server.requests("/pixel").isEmpty(); i++) Thread.sleep(10);
        assertEquals("TestNetwork", server.requests("/pixel").get(0).query.get("class"));

        interstitial.show();
        assertEquals("TestNetwork-" + BannerTest.INVH, TestNetworkInterstitial.shownNetworkId);
        // The network shows its own ad, so the web view is never attached.
        assertEquals(null, interstitial.getAd().getParent());
        assertEquals(List.of("loaded", "shown"), heard);
    }

    @Test
    public void laterFailureOfTheNetworkThatLoadedKeepsItsAd() throws Exception {
        server.bannerCustomEvents.add("TestNetwork");
        Interstitial interstitial = load(activity, listener, BannerTest.INVH);
        // Calls the listener that TestNetworkInterstitial kept, as if the network failed after
        // loading. The ad must stay ready and nothing new must be heard.
        TestNetworkInterstitial.listener.onInterstitialFailed(null, new Exception("expired"));
        assertTrue(interstitial.isReady());
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void malformedCustomEventIsSkipped() throws Exception {
        // The first event has no parameter or pixel keys and must be skipped. The second is
        // complete and loads.
        server.route("/banner.php", r -> "{\"customEvents\":[{\"class\":\"NoSuchNetwork\"},"
                + "{\"class\":\"TestNetwork\",\"parameter\":\"second\",\"pixel\":\"\"}]}");
        Interstitial interstitial = load(activity, listener, BannerTest.INVH);
        assertTrue(interstitial.isReady());
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void showBeforeReadyShowsNothing() {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.setListener(listener);
        interstitial.show();
        assertFalse(interstitial.isReady());
        assertEquals(null, interstitial.getAd().getParent());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void errorAnswerReachesTheListenerAsFailure() throws Exception {
        // "unknown" is an inventory hash the server has no ad for, and its error answer reaches
        // the listener as "no ad available".
        Interstitial interstitial = load(activity, listener, "unknown");
        assertFalse(interstitial.isReady());
        assertEquals(List.of("failed: no ad available"), heard);
    }
}
