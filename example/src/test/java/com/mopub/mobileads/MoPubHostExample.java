/*
 * Plays MoPub's role for the BravoTra banner, interstitial, rewarded and native adapters, one
 * after another, against a local AdServer. Every request is routed there through the static
 * BravoTraRequest.server, which is set first and cleared at the end. The private SDK objects
 * behind each adapter are reached by reflection through field and fullScreenPage, and playPage
 * then acts out the ad page on their WebView. Messages posted to the "Android" JavaScript
 * interface play the user's close or the video's end. idle pumps the main looper between steps so
 * callbacks print in order, and the requests the server received are printed last.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.example.BannerExample;
import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.mopub.common.AdReport;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the MoPub mediation host's part under Robolectric against the ad server stand-in: it
 * initialises the BravoTra network through its adapter configuration, creates the banner,
 * interstitial, rewarded and native adapters by the class names ad units name, loads them with the ad
 * unit's extras, shows them and invalidates them, printing all that MoPub hears. Robolectric runs
 * no JavaScript: the ad page's part is played (PagePlayer, the page's messages).
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubHostExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        // A static field, so it redirects every request in the process; it is set back to null
        // before the server stops.
        BravoTraRequest.server = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("MoPub initialises the network com.mopub.mobileads.BravoTraAdapterConfiguration");
        new BravoTraAdapterConfiguration().initializeNetwork(activity, null,
                (clazz, code) -> System.out.println("  MoPub hears: " + clazz.getSimpleName() + " initialised, " + code));

        String className = "com.bravotra.sdk.adapters.MoPubBannerAdapter";
        Map<String, Object> local = new HashMap<>();
        // Local extras of the kind MoPub passes: a 320x50 size, keywords, and an AdReport under
        // MoPub's intent key.
        local.put("com_mopub_ad_width", 320);
        local.put("com_mopub_ad_height", 50);
        local.put("keywords", "news");
        local.put("mopub-intent-ad-report", new AdReport("mopub-unit-1", "device-1"));
        // The same server extras are passed to all four adapters.
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("invh", "0123456789abcdef0123456789abcdef");
        System.out.println("MoPub creates " + className + " and loads it with " + local.keySet() + " and " + serverExtras);
        // The adapters are created by class name, as MoPub does from an ad unit, so each needs a
        // no-argument constructor.
        CustomEventBanner adapter = (CustomEventBanner) Class.forName(className).getDeclaredConstructor().newInstance();
        final ViewGroup slot = new android.widget.FrameLayout(activity);
        activity.setContentView(slot);
        adapter.loadBanner(activity, new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) {
                System.out.println("  MoPub hears: banner loaded, " + bannerView.getClass().getSimpleName());
                // The loaded view is added to the slot here, so the describe calls after it show
                // what the banner put on screen.
                slot.addView(bannerView);
            }
            public void onBannerFailed(MoPubErrorCode errorCode) { System.out.println("  MoPub hears: banner failed, " + errorCode); }
            public void onBannerClicked() { System.out.println("  MoPub hears: banner clicked"); }
            public void onBannerCollapsed() { System.out.println("  MoPub hears: banner collapsed"); }
            public void onBannerImpression() { System.out.println("  MoPub hears: banner impression"); }
        }, local, serverExtras);

        // Follows private field names: the adapter's "banner", that object's "banner", then its
        // "bravoTraWebView". Renaming any of them makes getDeclaredField throw
        // NoSuchFieldException.
        playPage((WebView) field(field(field(adapter, "banner"), "banner"), "bravoTraWebView"));
        System.out.println("on screen: " + describe(slot));
        System.out.println("MoPub invalidates the adapter");
        adapter.onInvalidate();
        // Lets the tasks queued by onInvalidate run before the slot is described again.
        idle();
        System.out.println("on screen: " + describe(slot));

        className = "com.bravotra.sdk.adapters.MoPubInterstitialAdapter";
        System.out.println("MoPub creates " + className + " and loads it with " + serverExtras);
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName(className).getDeclaredConstructor().newInstance();
        interstitial.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            public void onInterstitialLoaded() { System.out.println("  MoPub hears: interstitial loaded"); }
            public void onInterstitialFailed(MoPubErrorCode errorCode) { System.out.println("  MoPub hears: interstitial failed, " + errorCode); }
            public void onInterstitialShown() { System.out.println("  MoPub hears: interstitial shown"); }
            public void onInterstitialClicked() { System.out.println("  MoPub hears: interstitial clicked"); }
            public void onInterstitialDismissed() { System.out.println("  MoPub hears: interstitial dismissed"); }
        }, new HashMap<String, Object>(), serverExtras);
        // The interstitial adapter's "interstitial" field holds the handle whose page
        // fullScreenPage returns.
        WebView page = fullScreenPage(field(interstitial, "interstitial"));
        playPage(page);
        System.out.println("MoPub shows the interstitial; the user closes it");
        // The close message is posted only after showInterstitial, so the close follows the show.
        interstitial.showInterstitial();
        ((JSBridge) shadowOf(page).getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        idle();
        interstitial.onInvalidate();

        className = "com.bravotra.sdk.adapters.MoPubRewardedAdapter";
        System.out.println("MoPub creates " + className + " and loads it with " + serverExtras);
        // Rewarded events go to this static listener rather than to the adapter, so it is set
        // before loading and cleared once the adapter is invalidated.
        MoPubRewardedVideoManager.listener = new MoPubRewardedVideoManager.Listener() {
            public void onRewardedVideoLoadSuccess(String networkId) { System.out.println("  MoPub hears: " + networkId + " rewarded video loaded"); }
            public void onRewardedVideoLoadFailure(String networkId, MoPubErrorCode errorCode) { System.out.println("  MoPub hears: " + networkId + " rewarded video failed, " + errorCode); }
            public void onRewardedVideoStarted(String networkId) { System.out.println("  MoPub hears: " + networkId + " rewarded video started"); }
            public void onRewardedVideoClicked(String networkId) { System.out.println("  MoPub hears: " + networkId + " rewarded video clicked"); }
            public void onRewardedVideoClosed(String networkId) { System.out.println("  MoPub hears: " + networkId + " rewarded video closed"); }
            public void onRewardedVideoCompleted(String networkId, com.mopub.common.MoPubReward reward) {
                System.out.println("  MoPub hears: " + networkId + " rewarded video completed, reward " + reward.getAmount());
            }
        };
        CustomEventRewardedVideo rewarded = (CustomEventRewardedVideo) Class.forName(className).getDeclaredConstructor().newInstance();
        // Initialisation comes first, then the load, which is the order MoPub calls them in.
        rewarded.checkAndInitializeSdk(activity, new HashMap<String, Object>(), serverExtras);
        rewarded.loadWithSdkInitialized(activity, new HashMap<String, Object>(), serverExtras);
        page = fullScreenPage(field(rewarded, "rewardedAd"));
        playPage(page);
        System.out.println("MoPub shows the video; it plays to the end and the user closes it");
        rewarded.showVideo();
        ((JSBridge) shadowOf(page).getJavascriptInterface("Android")).postMessage("{\"finished\":true}");
        ((JSBridge) shadowOf(page).getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        // Delivers the completion and close callbacks that the two messages above caused.
        idle();
        rewarded.onInvalidate();
        MoPubRewardedVideoManager.listener = null;

        className = "com.bravotra.sdk.adapters.MoPubNativeAdAdapter";
        System.out.println("MoPub creates " + className + " and loads it with " + serverExtras);
        CustomEventNative nativeAdapter = (CustomEventNative) Class.forName(className).getDeclaredConstructor().newInstance();
        // A one-element array lets the anonymous listener store the ad, since a local captured by
        // it must be effectively final.
        final BaseNativeAd[] loaded = new BaseNativeAd[1];
        // the native base lives in MoPub's com.mopub.nativeads, whose own code calls it
        call(nativeAdapter, "loadNativeAd", activity, new CustomEventNative.CustomEventNativeListener() {
            public void onNativeAdLoaded(BaseNativeAd nativeAd) { loaded[0] = nativeAd; }
            public void onNativeAdFailed(NativeErrorCode errorCode) { System.out.println("  MoPub hears: native failed, " + errorCode); }
        }, new HashMap<String, Object>(), serverExtras);
        // The native load arrives asynchronously, so the looper is pumped up to 500 times,
        // sleeping 10 ms each round, until the listener has stored an ad.
        for (int i = 0; i < 500 && loaded[0] == null; i++) idle();
        // The cast assumes the adapter delivers a StaticNativeAd.
        StaticNativeAd ad = (StaticNativeAd) loaded[0];
        System.out.println("  MoPub hears: native loaded, \"" + ad.getTitle() + "\" / \"" + ad.getText() + "\" / " + ad.getCallToAction()
                + " / rating " + ad.getStarRating() + " / sponsored " + ad.getExtra("sponsored") + " / icon " + ad.getIconImageUrl() + " / main " + ad.getMainImageUrl());
        ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            public void onAdImpressed() { System.out.println("  MoPub hears: native impression"); }
            public void onAdClicked() { System.out.println("  MoPub hears: native clicked"); }
        });
        System.out.println("MoPub shows the native ad in its view; the user taps it");
        android.widget.FrameLayout nativeView = new android.widget.FrameLayout(activity);
        // The tap is performed on the container passed to prepare, so the click is expected to
        // reach the ad through it.
        ad.prepare(nativeView);
        nativeView.performClick();
        idle();
        // Robolectric records activities started from the application; the data of the next one is
        // the link the tap opened.
        System.out.println("browser opened: " + shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        call(nativeAdapter, "onInvalidate");

        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        BravoTraRequest.server = null;
        server.stop();
    }

    /** The banner page that the SDK renders an ad in (Robolectric runs no JavaScript: played here). */
    static void playPage(WebView page) throws Exception {
        BannerExample.awaitRequest(page);
        // getLastLoadedUrl is the page the SDK loaded into the WebView. PagePlayer plays the
        // page's part by calling the JSBridge registered under "Android".
        PagePlayer.loadAd(shadowOf(page).getLastLoadedUrl(), (JSBridge) shadowOf(page).getJavascriptInterface("Android"));
        idle();
    }

    /** The page of the banner that a full-screen ad of the SDK holds. */
    static WebView fullScreenPage(Object handle) throws Exception {
        // The handle's "interstitial" field holds the SDK interstitial, whose getAd() returns the
        // banner that renders the full-screen ad.
        Object interstitial = field(handle, "interstitial");
        return (WebView) field(interstitial.getClass().getMethod("getAd").invoke(interstitial), "bravoTraWebView");
    }

    static void call(Object target, String name, Object... args) throws Exception {
        // Searches the runtime class and then each superclass, so inherited and non-public methods
        // are found, and setAccessible allows calling them. With arguments, only a method whose
        // first parameter is Context matches. If no method matches, nothing is called and no error
        // is raised.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length && !m.isBridge()
                        && (args.length == 0 || m.getParameterTypes()[0] == android.content.Context.class)) {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    return;
                }
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // Unlike call, only the runtime class's own fields are searched, not those of its
        // superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void idle() throws InterruptedException {
        // Runs every task queued on the main looper. The sleep gives other threads time to post
        // results, which the next idle then runs.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static String describe(View view) {
        // A WebView is a ViewGroup but prints as a leaf. Other groups print their children in
        // brackets, and an empty one prints as "Name []".
        if (!(view instanceof ViewGroup) || view instanceof WebView) return view.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName() + " [");
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) s.append(i == 0 ? "" : ", ").append(describe(group.getChildAt(i)));
        return s.append("]").toString();
    }
}
