/*
 * Runs the AdMob-facing adapters one after another in a single Robolectric test, against a local
 * AdServer whose URL is put into BravoTraRequest.server. For each unit, the adapter is called as
 * AdMob would call it, and its private Banner is pulled out by reflection and its page played
 * through play(). Closes and taps are then posted through the page's "Android" JSBridge.
 * BannerExample.idle() after such steps lets the posted work run. The run ends by printing the
 * requests the server recorded and clearing the static server URL.
 */
package com.bravotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bravotra.adapter.BravoTraAdapter;
import com.bravotra.sdk.Banner;
import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.adapters.AdMobBannerAdapter;
import com.bravotra.sdk.adapters.AdMobInterstitialActivity;
import com.bravotra.sdk.adapters.AdMobInterstitialAdapter;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does Google Mobile Ads' part under Robolectric against the ad server stand-in: it creates the
 * custom-event banner and interstitial adapters as AdMob's mediation would, with the inventory hash
 * as their server parameter, requests, shows and closes, drives their lifecycle and prints what
 * AdMob hears; then the mediation adapter BravoTraAdapter ("pubid" in its server parameters): a
 * smart banner, an interstitial shown in the app's activity, and a native ad that AdMob shows and
 * the user taps. Robolectric runs no JavaScript: where the ad page would act, this plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobHostExample {
    /**
     * Passed as the custom-event server parameter and as "pubid" in the mediation server
     * parameters, so both adapter families ask for the same inventory.
     */
    static final String INVH = "0123456789abcdef0123456789abcdef";

    /**
     * The lambda form means MediationAdRequest has a single abstract method here; it answers with
     * this fixed Location at latitude 32.08, longitude 34.78.
     */
    static final MediationAdRequest REQUEST = () -> {
        Location loc = new Location("example");
        loc.setLatitude(32.08);
        loc.setLongitude(34.78);
        return loc;
    };

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        // Set before any adapter is created, so their requests reach this server; it is reset to
        // null at the end so later tests do not inherit the static value.
        BravoTraRequest.server = server.url();
        // setup() takes the plain Activity through create, start and resume, giving the adapters a
        // resumed host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== custom-event banner (AdMobBannerAdapter), 320x50");
        AdMobBannerAdapter bannerAdapter = new AdMobBannerAdapter();
        // INVH is the server parameter string, AdSize.BANNER asks for 320x50, and the last
        // argument is null.
        bannerAdapter.requestBannerAd(activity, new CustomEventBannerListener() {
            public void onAdLoaded(View view) { System.out.println("AdMob hears: banner loaded, shows the " + view.getClass().getSimpleName()); }
            public void onAdFailedToLoad(int errorCode) { System.out.println("AdMob hears: banner failed, code " + errorCode); }
            public void onAdClicked() { System.out.println("AdMob hears: banner clicked"); }
            public void onAdLeftApplication() { System.out.println("AdMob hears: banner left the application"); }
            public void onAdClosed() { System.out.println("AdMob hears: banner closed"); }
        }, INVH, AdSize.BANNER, REQUEST, null);
        // The adapter keeps its Banner in a private "banner" field; play() answers its page and
        // returns the shadow whose JSBridge is used below to close it.
        ShadowWebView page = play((Banner) field(bannerAdapter, "banner"));
        System.out.println("activity paused and resumed");
        bannerAdapter.onPause();
        bannerAdapter.onResume();
        System.out.println("the user closes the ad");
        ((JSBridge) page.getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        // Lets the close posted through the bridge run on the main looper before the interstitial
        // is requested.
        BannerExample.idle();

        System.out.println("== custom-event interstitial (AdMobInterstitialAdapter)");
        AdMobInterstitialAdapter interstitialAdapter = new AdMobInterstitialAdapter();
        interstitialAdapter.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
            public void onAdLoaded() { System.out.println("AdMob hears: interstitial loaded"); }
            public void onAdFailedToLoad(int errorCode) { System.out.println("AdMob hears: interstitial failed, code " + errorCode); }
            public void onAdClicked() { System.out.println("AdMob hears: interstitial clicked"); }
            public void onAdLeftApplication() { System.out.println("AdMob hears: interstitial left the application"); }
            public void onAdClosed() { System.out.println("AdMob hears: interstitial closed"); }
        }, INVH, REQUEST, null);
        System.out.println("AdMob shows the interstitial");
        // Showing starts an activity; Robolectric records the intent instead of launching it, and
        // getNextStartedActivity pops that record.
        interstitialAdapter.showInterstitial();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started: " + started.getComponent().getShortClassName() + " " + started.getExtras());
        // The recorded intent is turned into a real activity by hand, since Robolectric would not
        // create it on its own.
        ActivityController<AdMobInterstitialActivity> controller = Robolectric.buildActivity(AdMobInterstitialActivity.class, started).setup();
        // Child 0 of the content frame is cast to Banner, so this throws ClassCastException if
        // anything else sits there first.
        Banner ad = (Banner) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        page = play(ad);
        System.out.println("on screen: full-screen Banner, " + (ad.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? "match_parent" : "sized"));
        System.out.println("the user closes the ad");
        ((JSBridge) page.getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        BannerExample.idle();
        // true here means the close led the interstitial activity to call finish().
        System.out.println("interstitial activity finishing: " + controller.get().isFinishing());
        interstitialAdapter.onDestroy();
        bannerAdapter.onDestroy();

        System.out.println("== mediation adapter (BravoTraAdapter): smart banner");
        // The inventory hash goes under "pubid"; the same bundle is passed to the banner,
        // interstitial and native requests.
        Bundle serverParameters = new Bundle();
        serverParameters.putString("pubid", INVH);
        // One BravoTraAdapter instance serves all three formats and keeps separate private
        // "banner" and "interstitial" fields, which are read below.
        final BravoTraAdapter mediation = new BravoTraAdapter();
        mediation.requestBannerAd(activity, new MediationBannerListener() {
            public void onAdLoaded(MediationBannerAdapter a) { System.out.println("AdMob hears: banner loaded, shows the " + a.getBannerView().getClass().getSimpleName()); }
            public void onAdFailedToLoad(MediationBannerAdapter a, int errorCode) { System.out.println("AdMob hears: banner failed, code " + errorCode); }
            public void onAdClicked(MediationBannerAdapter a) { System.out.println("AdMob hears: banner clicked"); }
            public void onAdLeftApplication(MediationBannerAdapter a) { System.out.println("AdMob hears: banner left the application"); }
            public void onAdClosed(MediationBannerAdapter a) { System.out.println("AdMob hears: banner closed"); }
        }, serverParameters, AdSize.SMART_BANNER, REQUEST, null);
        play((Banner) field(mediation, "banner"));

        System.out.println("== mediation adapter (BravoTraAdapter): interstitial");
        mediation.requestInterstitialAd(activity, new MediationInterstitialListener() {
            public void onAdLoaded(MediationInterstitialAdapter a) { System.out.println("AdMob hears: interstitial loaded"); }
            public void onAdFailedToLoad(MediationInterstitialAdapter a, int errorCode) { System.out.println("AdMob hears: interstitial failed, code " + errorCode); }
            public void onAdOpened(MediationInterstitialAdapter a) { System.out.println("AdMob hears: interstitial opened"); }
            public void onAdClicked(MediationInterstitialAdapter a) { System.out.println("AdMob hears: interstitial clicked"); }
            public void onAdLeftApplication(MediationInterstitialAdapter a) { System.out.println("AdMob hears: interstitial left the application"); }
            public void onAdClosed(MediationInterstitialAdapter a) { System.out.println("AdMob hears: interstitial closed"); }
        }, serverParameters, REQUEST, null);
        // The interstitial's Banner page is played before showInterstitial, so the ad already has
        // its answer when AdMob asks to show it.
        play(((com.bravotra.sdk.Interstitial) field(mediation, "interstitial")).getAd());
        System.out.println("AdMob shows the interstitial");
        mediation.showInterstitial();
        BannerExample.idle();

        System.out.println("== mediation adapter (BravoTraAdapter): native");
        // A one-element array lets the anonymous listener hand the mapper back, since any local
        // variable it captures must be effectively final.
        final NativeAdMapper[] answer = new NativeAdMapper[1];
        mediation.requestNativeAd(activity, new MediationNativeListener() {
            public void onAdLoaded(MediationNativeAdapter a, NativeAdMapper m) {
                // The cast throws ClassCastException if the adapter answers with another mapper
                // type.
                NativeAppInstallAdMapper ad = (NativeAppInstallAdMapper) m;
                System.out.println("AdMob hears: native loaded: \"" + ad.getHeadline() + "\" / \"" + ad.getBody() + "\" / [" + ad.getCallToAction() + "]");
                answer[0] = m;
            }
            public void onAdFailedToLoad(MediationNativeAdapter a, int errorCode) { System.out.println("AdMob hears: native failed, code " + errorCode); }
            public void onAdClicked(MediationNativeAdapter a) { System.out.println("AdMob hears: native clicked"); }
        }, serverParameters, null, null);
        // Waits up to 500 rounds of draining the main looper plus 10 ms of sleep, about 5 seconds,
        // for onAdLoaded. If it never comes, answer[0] stays null and trackView below throws
        // NullPointerException.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A fresh FrameLayout plays the view AdMob would render the native ad into; trackView
        // hands it to the mapper before the click is performed on it.
        FrameLayout shown = new FrameLayout(activity);
        answer[0].trackView(shown);
        System.out.println("the user taps the native ad AdMob shows");
        shown.performClick();
        BannerExample.idle();
        // getNextStartedActivity returns null when the tap started nothing, which prints as
        // "browser opened: null".
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("browser opened: " + (browser == null ? null : browser.getData()));
        mediation.onPause();
        mediation.onResume();
        mediation.onDestroy();

        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        BravoTraRequest.server = null;
        server.stop();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException; setAccessible lets a private field be read.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The banner's page loads; once the banner is ready its request goes out, and the page's answer is played. */
    static ShadowWebView play(Banner banner) throws Exception {
        // The WebView comes from the banner's private "bravoTraWebView" field, and
        // GalribexHostExample.playPage does the waiting and answering. The returned shadow gives
        // callers the page's "Android" JSBridge.
        WebView page = (WebView) field(banner, "bravoTraWebView");
        GalribexHostExample.playPage(page);
        return shadowOf(page);
    }
}
