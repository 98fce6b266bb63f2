/*
 * Checks that the banner, native and interstitial waterfalls skip a network asked with an empty id
 * and show the next network's ad. For each format, one test walks a table of rows in which each
 * network fails once and loads once. It expects a single pixel naming the loaded network and a
 * click or show reaching the listener. The shared heard list and the server's request and event
 * lists outlive each row, so every row clears them first. idleUntil pumps the main looper until a
 * condition holds. One extra test shows that destroying a Facebook banner whose load already
 * failed reports only that failure.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bravotra.sdk.customevents.CustomEventBannerListener;
import com.bravotra.sdk.customevents.Facebook;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The waterfall shows ads of the AdMob, Facebook and MoPub custom events. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest extends WithAdServer {
    final List<String> heard = new ArrayList<>();

    @Before
    public void initializeMoPub() throws Exception {
        // MoPub is initialized before every test, since its events need an initialized SDK before
        // they load.
        MoPub.initializeSdk(RuntimeEnvironment.getApplication(), new SdkConfiguration.Builder("app").build(), null);
    }

    /**
     * Runs up to 500 rounds of idling and 10 ms sleeps, about five seconds, until done holds. The
     * last idle runs work queued after the condition became true.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A ready banner loads INVH; the page's script is played (Robolectric runs no JavaScript). */
    Banner loadBanner() throws Exception {
        Banner banner = BannerTest.readyBanner(RuntimeEnvironment.getApplication(), BannerTest.recorder(heard));
        BannerTest.load(banner, INVH);
        idleUntil(() -> !heard.isEmpty() && !server.requests("/pixel").isEmpty());
        return banner;
    }

    @Test
    public void bannerWaterfallShowsTheNetworksAdAfterOneWithoutAd() throws Exception {
        // Each row gives the network that should load, the network asked first with an empty id,
        // and the view class expected in the banner. The rows rotate, so every network also takes
        // the failing place once.
        String[][] networks = {{"AdMob", "Facebook", "com.google.android.gms.ads.AdView"},
                {"Facebook", "MoPub", "com.facebook.ads.AdView"}, {"MoPub", "AdMob", "com.mopub.mobileads.MoPubView"}};
        for (String[] n : networks) {
            // Clears what the previous row left behind, or its callbacks and pixels would be
            // counted again.
            heard.clear();
            server.received.clear();
            server.bannerCustomEvents.clear();
            // the first network is asked with an id it has no ad for, so the waterfall moves on
            server.bannerCustomEvents.add(n[1] + "=");
            server.bannerCustomEvents.add(n[0]);
            Banner banner = loadBanner();
            // The row's network name is passed as the message, so a failure shows which row broke.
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

    @Test
    public void facebookBannerThatFailedBeforeItsViewIsDestroyedQuietly() {
        // The ad loads into the application context, which gives it no height, so the load fails
        // at once. onDestroy follows before the looper runs.
        Facebook facebook = new Facebook();
        facebook.loadAd(RuntimeEnvironment.getApplication(), new CustomEventBannerListener() {
            public void onBannerError(View banner, Exception e) { heard.add("error: " + e.getMessage()); }
            public void onBannerLoaded(View banner) { heard.add("loaded"); }
            public void onBannerClosed(View banner) { heard.add("closed"); }
            public void onBannerFinished() { heard.add("finished"); }
            public void onBannerClicked(View banner) { heard.add("clicked"); }
        }, "pl-1", new HashMap<>());
        facebook.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, only the height error may be heard, with no crash and no further
        // callback.
        assertEquals(List.of("error: banner height is 0"), heard);
    }

    @Test
    public void nativeWaterfallMapsTheNetworksAdAfterOneWithoutAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // network, the one without ad, headline, description, call to action, icon, icon width, main image
        String[][] networks = {
                {"AdMob", "MoPubm", "App AdMob-", "An app advertised under AdMob-", "Install", "admob://AdMob-%s/icon.png", "64", "admob://AdMob-%s/image.png"},
                {"Facebook", "AdMob", "Facebook ad Facebook-", "Advertised under placement Facebook-", "Learn More", "fbad://Facebook-%s/icon.png", "128", "fbad://Facebook-%s/cover.png"},
                {"MoPubm", "Facebook", "MoPub ad MoPubm-", "Advertised under ad unit MoPubm-", "Open", "mopub://MoPubm-%s/icon.png", "0", "mopub://MoPubm-%s/main.png"}};
        for (String[] n : networks) {
            heard.clear();
            server.received.clear();
            server.nativeCustomEvents.clear();
            server.nativeCustomEvents.add(n[1] + "=");
            server.nativeCustomEvents.add(n[0]);
            // A one-element array lets the anonymous listener hand the delivered ad back to the
            // test.
            final BravoTraNativeObject[] ad = new BravoTraNativeObject[1];
            Native aNative = new Native(activity);
            aNative.setListener(new NativeListener() {
                public void onNativeReady(Native bravoTraNative, BravoTraNativeObject o) { heard.add("ready"); ad[0] = o; }
                public void onNativeError(BravoTraNativeObject o, Exception e) { heard.add("error: " + e.getMessage()); }
                public void onNativeClick(BravoTraNativeObject o) { heard.add("click"); }
                public void onNativeIcon(Bitmap icon) { }
                public void onNativeMain(Bitmap main) { }
            });
            aNative.load(INVH);
            idleUntil(() -> !heard.isEmpty() && !server.requests("/pixel").isEmpty());
            assertEquals(n[0], List.of("ready"), heard);
            assertEquals(n[2] + INVH, ad[0].getText_headline());
            assertEquals(n[3] + INVH, ad[0].getText_description());
            assertEquals(n[4], ad[0].getText_cta());
            assertEquals(String.format(n[5], INVH), ad[0].getIcon_url());
            // MoPubm's row expects an icon width of 0.
            assertEquals(Integer.parseInt(n[6]), ad[0].getIcon_width());
            assertEquals(String.format(n[7], INVH), ad[0].getMain_url());
            List<AdServer.Request> pixels = server.requests("/pixel");
            assertEquals(n[0], 1, pixels.size());
            assertEquals(n[0], pixels.get(0).query.get("class"));

            FrameLayout view = new FrameLayout(activity);
            aNative.registerViewForInteraction(view);
            shadowOf(Looper.getMainLooper()).idle();
            // AdMob shows its own ad view in the frame; the others take taps on the frame
            (view.getChildCount() > 0 ? view.getChildAt(0) : view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(n[0], List.of("ready", "click"), heard);
        }
        // Only one started activity is checked after the loop: the MoPubm click, whose data is
        // that network's click URL for INVH.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("mopub://MoPubm-" + INVH + "/click", browser.getDataString());
    }

    @Test
    public void interstitialWaterfallShowsTheNetworksAdAfterOneWithoutAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] networks = {{"AdMob", "Facebook"}, {"Facebook", "MoPub"}, {"MoPub", "AdMob"}};
        for (String[] n : networks) {
            heard.clear();
            server.received.clear();
            // As with the single network tests, interstitials read their waterfall from the banner
            // custom event list.
            server.bannerCustomEvents.clear();
            server.bannerCustomEvents.add(n[1] + "=");
            server.bannerCustomEvents.add(n[0]);
            Interstitial interstitial = InterstitialTest.load(activity, InterstitialTest.recorder(heard), INVH);
            idleUntil(() -> !heard.isEmpty() && !server.requests("/pixel").isEmpty());
            assertEquals(n[0], List.of("loaded"), heard);
            List<AdServer.Request> pixels = server.requests("/pixel");
            assertEquals(n[0], 1, pixels.size());
            assertEquals(n[0], pixels.get(0).query.get("class"));

            interstitial.show();
            shadowOf(Looper.getMainLooper()).idle();
            // No close follows here: the list must read exactly loaded and shown right after show.
            assertEquals(n[0], List.of("loaded", "shown"), heard);
        }
    }
}
