/*
 * Drives the AdMob custom-event banner and interstitial adapters the way mediation calls them,
 * against the local ad server inherited from WithAdServer. Both listeners append to the one shared
 * heard list, so each test asserts the full ordered sequence of callbacks. A banner test requests
 * through the adapter, reads the adapter's private Banner by reflection, plays its page, and then
 * checks the query the ad server received. The interstitial tests go through showInterstitial,
 * which captures the started activity's intent and builds that activity so its full-screen banner
 * can be played. Closing is done by posting a close message to the page's Android JavaScript
 * interface.
 */
package com.bravotra.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.Banner;
import com.bravotra.sdk.JSBridge;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** AdMob drives the custom-event banner and interstitial as its mediation would. */
@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventTest extends WithAdServer {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by both listeners, so assertions compare the whole ordered sequence of callbacks, for
     * example ["loaded", "closed"] after a banner is shown and closed.
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Holds the view passed to the banner listener's onAdLoaded, so a test can check it is the
     * very Banner the adapter created.
     */
    View loadedView;

    /**
     * Only a location is supplied; its 32.5 and 34.75 are later looked for in the banner request
     * and in the interstitial intent's "lat" extra.
     */
    final MediationAdRequest request = () -> {
        Location loc = new Location("test");
        loc.setLatitude(32.5);
        loc.setLongitude(34.75);
        return loc;
    };

    final CustomEventBannerListener bannerListener = new CustomEventBannerListener() {
        public void onAdLoaded(View view) { loadedView = view; heard.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdLeftApplication() { heard.add("left application"); }
        public void onAdClosed() { heard.add("closed"); }
    };

    final CustomEventInterstitialListener interstitialListener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdLeftApplication() { heard.add("left application"); }
        public void onAdClosed() { heard.add("closed"); }
    };

    /** The banner's page loads; once the banner is ready its request goes out, and the page's answer is played. */
    public static ShadowWebView play(Banner banner) throws Exception {
        // The page's web view is a private field of Banner, so it is read by reflection and handed
        // to playPage from WithAdServer.
        java.lang.reflect.Field f = Banner.class.getDeclaredField("bravoTraWebView");
        f.setAccessible(true);
        return playPage((WebView) f.get(banner));
    }

    Banner requestBanner(AdMobBannerAdapter adapter, String invh) throws Exception {
        // The 320x50 size and the location from request are what the ad server's query is checked
        // against afterwards.
        adapter.requestBannerAd(context, bannerListener, invh, new AdSize(320, 50), request, null);
        // The adapter keeps the Banner it created in a private field; reading it back is how the
        // test reaches the page to play.
        java.lang.reflect.Field f = AdMobBannerAdapter.class.getDeclaredField("banner");
        f.setAccessible(true);
        return (Banner) f.get(adapter);
    }

    @Test
    public void bannerLoadsAtTheAskedSizeWithTheLocation() throws Exception {
        AdMobBannerAdapter adapter = new AdMobBannerAdapter();
        Banner banner = requestBanner(adapter, INVH);
        ShadowWebView page = play(banner);
        assertEquals(List.of("loaded"), heard);
        assertEquals(banner, loadedView);
        // Only the first /banner.php request is inspected; its s carries the inventory hash and
        // the size travels as adspace_width and adspace_height.
        AdServer.Request ad = server.requests("/banner.php").get(0);
        assertEquals(INVH, ad.query.get("s"));
        assertEquals("320", ad.query.get("adspace_width"));
        assertEquals("50", ad.query.get("adspace_height"));
        assertTrue(ad.toString(), ad.toString().contains("32.5") && ad.toString().contains("34.75"));

        // the user closes the ad
        ((JSBridge) page.getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        // The close message is handled asynchronously, so "closed" is only heard after the queued
        // work runs.
        idle();
        assertEquals(List.of("loaded", "closed"), heard);
    }

    @Test
    public void bannerWithoutAdFails() throws Exception {
        // "unknown" is an inventory hash the ad server has no ad for.
        play(requestBanner(new AdMobBannerAdapter(), "unknown"));
        // The banner adapter reports the failure as error code 0 and never calls onAdLoaded.
        assertEquals(List.of("failed 0"), heard);
    }

    /** AdMob requests and shows; the activity it starts loads the ad full screen and reports by broadcast. */
    ActivityController<AdMobInterstitialActivity> showInterstitial(String invh) throws Exception {
        AdMobInterstitialAdapter adapter = new AdMobInterstitialAdapter();
        adapter.requestInterstitialAd(context, interstitialListener, invh, request, null);
        // The interstitial adapter reports loaded as soon as it is asked, before any page has run.
        assertEquals(List.of("loaded"), heard);
        adapter.showInterstitial();
        // showInterstitial starts the activity by intent rather than building it, and the shadow
        // application records that intent so the test can take and inspect it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdMobInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(invh, started.getStringExtra("invh"));
        assertEquals(32.5, started.getDoubleExtra("lat", 0), 0);
        // setup() runs the activity through create, start and resume, which puts the full-screen
        // Banner into its content view.
        return Robolectric.buildActivity(AdMobInterstitialActivity.class, started).setup();
    }

    @Test
    public void interstitialActivityShowsTheAdFullScreenAndReportsToAdMob() throws Exception {
        ActivityController<AdMobInterstitialActivity> controller = showInterstitial(INVH);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        Banner banner = (Banner) content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().height);
        ShadowWebView page = play(banner);
        // The second "loaded" comes from the page played inside the activity, after the one heard
        // when the ad was requested.
        assertEquals(List.of("loaded", "loaded"), heard);
        // In portrait the full-screen ad space is requested 480 high, against 320 in the landscape
        // test below.
        assertEquals("480", server.requests("/banner.php").get(0).query.get("adspace_height"));

        ((JSBridge) page.getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        idle();
        assertEquals(List.of("loaded", "loaded", "closed"), heard);
        // Closing the ad finishes the activity as well as calling onAdClosed.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeInterstitialStaysLandscapeWithALandscapeAd() throws Exception {
        AdMobInterstitialActivity activity = showInterstitial(INVH).get();
        // Under the land qualifier the activity locks its orientation to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        play((Banner) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("320", server.requests("/banner.php").get(0).query.get("adspace_height"));
    }

    @Test
    public void destroyedInterstitialHearsNoMoreEvents() throws Exception {
        AdMobInterstitialAdapter adapter = new AdMobInterstitialAdapter();
        adapter.requestInterstitialAd(context, interstitialListener, INVH, request, null);
        // After onDestroy the adapter must stop listening, so the local broadcast sent next must
        // not reach interstitialListener.
        adapter.onDestroy();
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(AdMobInterstitialActivity.BRAVOTRA_INTERSTITIAL_EVENT).putExtra("message", "clicked"));
        idle();
        // Only the "loaded" from the request remains; a "clicked" here would mean the broadcast
        // was still received.
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void interstitialWithoutAdFailsAsNoFill() throws Exception {
        ActivityController<AdMobInterstitialActivity> controller = showInterstitial("unknown");
        play((Banner) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        // Unlike the banner, the interstitial reports no ad as code 3, AdMob's no-fill code, and
        // the activity finishes by itself.
        assertEquals(List.of("loaded", "failed 3"), heard);
        assertTrue(controller.get().isFinishing());
    }
}
