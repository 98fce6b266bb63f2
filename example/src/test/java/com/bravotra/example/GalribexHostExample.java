/*
 * Plays a galribex host in one test. Each BravoTra adapter class found on the classpath has its
 * static load(a) called with one shared a instance, whose registered entries then supply the class
 * to create for "80_banner" and "80_instl". Each created adapter gets an AdViewManager for its
 * slot and a type-80 Ration and is then handled. Its banner page is answered through playPage, and
 * the host's recorded events are printed after each step.
 */
package com.bravotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.galribex.a;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the galribex mediation host's part under Robolectric against the ad server stand-in: it
 * calls load(a) on the BravoTra adapters it finds, creates the class registered for a type-80
 * ration, drives it (initAdapter, handle, showInstl for the interstitial, a tap on the ad, clean) and prints what the host hears.
 * Robolectric runs no JavaScript: PagePlayer plays the banner page.
 */
@RunWith(RobolectricTestRunner.class)
public class GalribexHostExample {

    /**
     * The names are given as strings and loaded by reflection, so the test compiles and runs even
     * when a build lacks either adapter.
     */
    static final String[] ADAPTERS = {"com.galribex.adapters.BravoTraAdapter", "com.galribex.screen.interstitial.adapters.BravoTraAdapter"};

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        BravoTraRequest.server = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        a registry = new a();
        for (String adapter : ADAPTERS) {
            try {
                // Invoking with a null target requires load to be static. Only
                // ClassNotFoundException is caught, so a missing load method or an exception
                // thrown inside it fails the test.
                Class.forName(adapter).getMethod("load", a.class).invoke(null, registry);
            } catch (ClassNotFoundException e) {
                System.out.println("not in this build: " + adapter);
            }
        }
        System.out.println("registered: " + registry.registered);

        showBanner(activity, registry, "0123456789abcdef0123456789abcdef");
        // Repeats the banner flow with the key "unknown", so the log shows the host's events for a
        // key that differs from the hash.
        showBanner(activity, registry, "unknown");
        showInterstitial(activity, registry, "0123456789abcdef0123456789abcdef");

        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        BravoTraRequest.server = null;
        server.stop();
    }

    static void showBanner(Activity activity, a registry, String key) throws Exception {
        System.out.println("banner ration: type 80, key " + key);
        AdViewManager manager = new AdViewManager(activity, "banner-slot");
        AdViewAdapter adapter = create(activity, registry, "80_banner", manager, key, "banner-slot");
        adapter.handle();
        // getView is given the manager itself and the slot key; child 0 of that slot is taken as
        // the banner view.
        ViewGroup slot = manager.getView(manager, "banner-slot");
        ViewGroup banner = (ViewGroup) slot.getChildAt(0);
        JSBridge bridge = playPage((WebView) BannerExample.findWebView(banner));
        System.out.println("  host hears: " + manager.events);
        System.out.println("  slot shows: " + BannerExample.describe(banner));
        // The tap is played only when the banner holds at least one child view.
        if (banner.getChildCount() > 0) {
            System.out.println("  the user taps the ad");
            // Posting a clickURL message plays the page reporting a tap.
            bridge.postMessage("{\"clickURL\":\"https://advertiser.test/\"}");
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  host hears: " + manager.events);
        }
        adapter.clean();
    }

    static void showInterstitial(Activity activity, a registry, String key) throws Exception {
        System.out.println("interstitial ration: type 80, key " + key);
        AdViewManager manager = new AdViewManager(activity, "instl-slot");
        AdViewAdapter adapter = create(activity, registry, "80_instl", manager, key, "instl-slot");
        adapter.handle();
        // The adapter keeps its Interstitial in a private "interstitial" field; the banner from
        // its getAd() is the page played here.
        java.lang.reflect.Field f = adapter.getClass().getDeclaredField("interstitial");
        f.setAccessible(true);
        ViewGroup banner = ((Interstitial) f.get(adapter)).getAd();
        JSBridge bridge = playPage((WebView) BannerExample.findWebView(banner));
        System.out.println("  host hears: " + manager.events);
        System.out.println("  showInstl");
        adapter.showInstl(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content frame is printed as what lies on top after showInstl.
        System.out.println("  on top of the screen: " + BannerExample.describe((ViewGroup) content.getChildAt(content.getChildCount() - 1)));
        System.out.println("  host hears: " + manager.events);
        System.out.println("  the user taps the ad, then closes it");
        bridge.postMessage("{\"clickURL\":\"https://advertiser.test/\"}");
        bridge.postMessage("{\"close\":true}");
        // One drain runs both posted messages before the events are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  host hears: " + manager.events);
        adapter.clean();
    }

    static AdViewAdapter create(Activity activity, a registry, String type, AdViewManager manager, String key, String suffixKey) throws Exception {
        // The registered class is built through its no-argument constructor, so each adapter class
        // used here must declare one.
        AdViewAdapter adapter = (AdViewAdapter) registry.registered.get(type).getDeclaredConstructor().newInstance();
        Ration ration = new Ration();
        ration.type = 80;
        ration.key = key;
        ration.suffixKey = suffixKey;
        // initAdapter receives the Ration before the caller's handle(), the order both showBanner
        // and showInterstitial keep.
        adapter.initAdapter(activity, manager, ration);
        return adapter;
    }

    /** The page has loaded; once the banner has sent its request, the page answers it. */
    static JSBridge playPage(WebView view) throws Exception {
        // awaitRequest fires onPageFinished and waits for the loadAd URL; PagePlayer then answers
        // through the "Android" bridge, and idle lets that answer take effect.
        ShadowWebView page = BannerExample.awaitRequest(view);
        JSBridge bridge = (JSBridge) page.getJavascriptInterface("Android");
        PagePlayer.loadAd(page.getLastLoadedUrl(), bridge);
        BannerExample.idle();
        return bridge;
    }
}
