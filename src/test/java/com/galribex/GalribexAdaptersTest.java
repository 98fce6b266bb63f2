/*
 * Robolectric tests of the adapters as the host uses them, each reporting to the manager, which
 * records "event slot" strings in events for in-order comparison. handle calls the adapter class's
 * static load with a new a to fill its registry map. It instantiates the entry keyed "80_" plus
 * the format and gives it a type-80 Ration whose key is the inventory hash. It then calls
 * handle(). playPage finds the adapter's WebView by reflection, plays it through
 * WithAdServer.playPage, and returns the page's "Android" bridge so a test can post the page's
 * messages.
 */
package com.galribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.JSBridge;
import com.bravotra.server.WithAdServer;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The galribex host's part: register the BravoTra adapters, create one for a type-80 ration, drive it. */
@RunWith(RobolectricTestRunner.class)
public class GalribexAdaptersTest extends WithAdServer {
    Activity activity;
    AdViewManager manager;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager's slot name matches the ration's suffixKey, which is how events come back
        // tagged "slot" and getView finds the banner's container.
        manager = new AdViewManager(activity, "slot");
    }

    AdViewAdapter handle(String adapterClass, String format, String invh) throws Exception {
        a registry = new a();
        Class.forName(adapterClass).getMethod("load", a.class).invoke(null, registry);
        // Registry keys join the ration type and the format, for example "80_banner"; an
        // unregistered key gives null and fails on the constructor lookup.
        AdViewAdapter adapter = (AdViewAdapter) registry.registered.get("80_" + format).getDeclaredConstructor().newInstance();
        Ration ration = new Ration();
        ration.type = 80;
        ration.key = invh;
        ration.suffixKey = "slot";
        adapter.initAdapter(activity, manager, ration);
        adapter.handle();
        return adapter;
    }

    /** Plays the banner page (Robolectric runs no JavaScript): page loaded, then the ad request. */
    static JSBridge playPage(Object banner) throws Exception {
        // The WebView is held in a private field named bravoTraWebView, so it is read by
        // reflection and a rename breaks these tests.
        Field f = banner.getClass().getDeclaredField("bravoTraWebView");
        f.setAccessible(true);
        return (JSBridge) playPage((android.webkit.WebView) f.get(banner)).getJavascriptInterface("Android");
    }

    @Test
    public void bannerLoadsIntoTheSlotAndReportsClicks() throws Exception {
        handle("com.galribex.adapters.BravoTraAdapter", "banner", INVH);
        ViewGroup slot = manager.getView(manager, "slot");
        JSBridge bridge = playPage(slot.getChildAt(0));
        assertEquals(List.of("onAdReady slot", "onAdRecieved slot", "onAdDisplyed slot"), manager.events);
        // The first request to /banner.php carries the inventory hash as the s query parameter.
        assertEquals(INVH, server.requests("/banner.php").get(0).query.get("s"));

        bridge.postMessage("{\"clickURL\":\"https://advertiser.test/\"}");
        // The click report is posted, so the main looper is idled before the fourth event is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAdClick slot", manager.events.get(3));
    }

    @Test
    public void bannerNoFillReachesOnAdFailed() throws Exception {
        // An inventory hash the server does not know yields no ad, which the host hears only as
        // onAdFailed.
        handle("com.galribex.adapters.BravoTraAdapter", "banner", "unknown");
        playPage(manager.getView(manager, "slot").getChildAt(0));
        assertEquals(List.of("onAdFailed slot"), manager.events);
    }

    @Test
    public void interstitialShowsOnShowInstlAndReportsDisplayedAndClosed() throws Exception {
        AdViewAdapter adapter = handle("com.galribex.screen.interstitial.adapters.BravoTraAdapter", "instl", INVH);
        Field f = adapter.getClass().getDeclaredField("interstitial");
        f.setAccessible(true);
        Interstitial interstitial = (Interstitial) f.get(adapter);
        JSBridge bridge = playPage(interstitial.getAd());
        // Before showInstl only the receipt is reported; the display event waits for the show.
        assertEquals(List.of("onAdRecieved slot"), manager.events);

        adapter.showInstl(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Showing attaches the ad as the last child of the activity's content view, above the
        // rest.
        assertEquals(interstitial.getAd(), content.getChildAt(content.getChildCount() - 1));
        assertEquals(List.of("onAdRecieved slot", "onAdDisplyed slot"), manager.events);

        bridge.postMessage("{\"close\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAdClosed slot", manager.events.get(2));
    }
}
