/*
 * Robolectric tests of the MoPub custom-event adapters, each created by class name and loaded with
 * local and server extras maps. Callbacks are appended to heard as short words and compared
 * through the list's text. field and page reach private members by reflection. page returns the
 * WebView that WithAdServer.playPage plays, so the request reaches the test server and its answer
 * comes back. The last two tests check that MoPub's consent state is copied into the SDK's GDPR
 * keys and that the adapter configuration reports its initialisation.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.JSBridge;
import com.bravotra.server.WithAdServer;
import com.bravotra.sdk.adapters.MoPubUtils;
import com.bravotra.sdk.gdpr.GDPRParams;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.privacy.PersonalInfoManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MoPub adapters as MoPub drives them: created by class name, loaded with the ad unit's
 * extras, and heard through MoPub's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest extends WithAdServer {

    /**
     * JUnit creates a new test instance per test method, so every test gets a fresh activity and
     * an empty heard.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The page of the banner that a BravotraSDK handle holds (the interstitial's is its ad). */
    static WebView page(Object handle) throws Exception {
        // Only a handle whose class is named MFXBanner keeps its ad in "banner"; every other
        // handle is read from "interstitial".
        Object ad = field(handle, handle.getClass().getSimpleName().equals("MFXBanner") ? "banner" : "interstitial");
        // When the held object is not a view, its getAd() gives the view that owns the page.
        if (!(ad instanceof ViewGroup)) ad = ad.getClass().getMethod("getAd").invoke(ad);
        return (WebView) field(ad, "bravoTraWebView");
    }

    private Object create(String name) throws Exception {
        return Class.forName("com.bravotra.sdk.adapters." + name).getDeclaredConstructor().newInstance();
    }

    private CustomEventBanner.CustomEventBannerListener bannerListener() {
        return new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) { heard.add("loaded"); }
            public void onBannerFailed(MoPubErrorCode errorCode) { heard.add("failed " + errorCode); }
            public void onBannerClicked() { heard.add("clicked"); }
            public void onBannerCollapsed() { heard.add("collapsed"); }
            public void onBannerImpression() { heard.add("impression"); }
        };
    }

    @Test
    public void bannerIsLoadedWithTheAdUnitsExtrasAndHandedToMoPub() throws Exception {
        CustomEventBanner adapter = (CustomEventBanner) create("MoPubBannerAdapter");
        Map<String, Object> local = new HashMap<String, Object>();
        // MoPub passes the size in the local extras as Integers under its own keys.
        local.put("com_mopub_ad_width", 320);
        local.put("com_mopub_ad_height", 50);
        local.put("demo_age", "33");
        local.put("r_floor", "2.5");
        Map<String, String> server = new HashMap<String, String>();
        server.put("invh", INVH);

        adapter.loadBanner(activity, bannerListener(), local, server);
        // The inner banner view is captured before the page plays, so it can later be compared
        // with the frame's child.
        ViewGroup banner = (ViewGroup) field(field(adapter, "banner"), "banner");
        playPage(page(field(adapter, "banner")));

        assertEquals("[loaded, impression]", heard.toString());
        ViewGroup frame = (ViewGroup) field(adapter, "bannerFrame");
        assertEquals(banner, frame.getChildAt(0));
        Map<String, String> query = this.server.requests("/banner.php").get(0).query;
        assertEquals(INVH, query.get("s"));
        assertEquals("33", query.get("demo_age"));
        // The r_floor "2.5" is expected to reach the request as "2", so the floor is sent without
        // its fraction.
        assertEquals("2", query.get("r_floor"));

        // onInvalidate is expected to empty the frame once idle() has run the posted work.
        adapter.onInvalidate();
        idle();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void bannerWithoutInventoryHashFailsAsConfigurationError() throws Exception {
        CustomEventBanner adapter = (CustomEventBanner) create("MoPubBannerAdapter");
        Map<String, Object> local = new HashMap<String, Object>();
        local.put("com_mopub_ad_width", 320);
        local.put("com_mopub_ad_height", 50);

        // With no invh in the server extras, the failure is reported at once, before any page
        // plays.
        adapter.loadBanner(activity, bannerListener(), local, new HashMap<String, String>());

        assertEquals("[failed ADAPTER_CONFIGURATION_ERROR]", heard.toString());
    }

    @Test
    public void interstitialLoadsAndShowsWhenMoPubAsks() throws Exception {
        CustomEventInterstitial adapter = (CustomEventInterstitial) create("MoPubInterstitialAdapter");
        Map<String, String> server = new HashMap<String, String>();
        server.put("invh", INVH);
        adapter.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            public void onInterstitialLoaded() { heard.add("loaded"); }
            public void onInterstitialFailed(MoPubErrorCode errorCode) { heard.add("failed " + errorCode); }
            public void onInterstitialShown() { heard.add("shown"); }
            public void onInterstitialClicked() { heard.add("clicked"); }
            public void onInterstitialDismissed() { heard.add("dismissed"); }
        }, new HashMap<String, Object>(), server);
        WebView page = page(field(adapter, "interstitial"));
        playPage(page);
        // Only "loaded" is expected before showInterstitial; "shown" comes with the show.
        assertEquals("[loaded]", heard.toString());

        adapter.showInterstitial();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page's parent is expected to be the last child of the activity's content view.
        assertEquals(page.getParent(), content.getChildAt(content.getChildCount() - 1));
        ((JSBridge) shadowOf(page).getJavascriptInterface("Android")).postMessage("{\"close\":true}");
        // The close message's effects are posted; idle() delivers "dismissed" after "shown".
        idle();
        assertEquals("[loaded, shown, dismissed]", heard.toString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndCompletesWithAReward() throws Exception {
        CustomEventRewardedVideo adapter = (CustomEventRewardedVideo) create("MoPubRewardedAdapter");
        // Rewarded events reach this static listener rather than a per-load one, which is why it
        // is set before loading and reset to null at the end.
        MoPubRewardedVideoManager.listener = new MoPubRewardedVideoManager.Listener() {
            public void onRewardedVideoLoadSuccess(String networkId) { heard.add("loaded " + networkId); }
            public void onRewardedVideoLoadFailure(String networkId, MoPubErrorCode errorCode) { heard.add("failed " + errorCode); }
            public void onRewardedVideoStarted(String networkId) { heard.add("started"); }
            public void onRewardedVideoClicked(String networkId) { heard.add("clicked"); }
            public void onRewardedVideoClosed(String networkId) { heard.add("closed"); }
            public void onRewardedVideoCompleted(String networkId, MoPubReward reward) { heard.add("completed " + reward.getAmount() + " '" + reward.getLabel() + "'"); }
        };
        Map<String, Object> local = new HashMap<String, Object>();
        Map<String, String> server = new HashMap<String, String>();
        server.put("invh", INVH);
        // checkAndInitializeSdk is expected to return true, after which loadWithSdkInitialized can
        // follow.
        assertTrue(adapter.checkAndInitializeSdk(activity, local, server));
        adapter.loadWithSdkInitialized(activity, local, server);
        // No video is available until the page has played the server's answer.
        assertFalse(adapter.hasVideoAvailable());
        WebView page = page(field(adapter, "rewardedAd"));
        playPage(page);
        assertTrue(adapter.hasVideoAvailable());

        adapter.showVideo();
        JSBridge bridge = (JSBridge) shadowOf(page).getJavascriptInterface("Android");
        // "finished" before "close" yields "completed" and then "closed"; the reward carries
        // amount 1 and an empty label.
        bridge.postMessage("{\"finished\":true}");
        bridge.postMessage("{\"close\":true}");
        idle();
        assertEquals("[loaded Bravotra, started, completed 1 '', closed]", heard.toString());
        MoPubRewardedVideoManager.listener = null;
    }

    @Test
    public void moPubConsentReachesTheSdksConsentKeys() {
        PersonalInfoManager consent = MoPub.getPersonalInformationManager();
        // With GDPR forced to apply and consent revoked, handleGDPR is expected to store subject
        // "1" and consent string "0".
        consent.forceGdprApplies();
        consent.revokeConsent();
        MoPubUtils.handleGDPR(activity);
        assertEquals("1", GDPRParams.isSubjectToGDPR(activity));
        assertEquals("0", GDPRParams.getConsentString(activity));

        // A granted consent string is expected to be stored exactly as given.
        consent.grantConsent("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA");
        MoPubUtils.handleGDPR(activity);
        assertEquals("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA", GDPRParams.getConsentString(activity));
        // Consent is revoked again so the process-wide MoPub state does not carry a granted
        // consent into later tests.
        consent.revokeConsent();
    }

    @Test
    public void configurationReportsItsInitialisation() throws Exception {
        BaseAdapterConfiguration configuration = new BravoTraAdapterConfiguration();
        // The configuration map is null; the lambda records the class's simple name and the status
        // code it is given.
        configuration.initializeNetwork(activity, null, (clazz, code) -> heard.add(clazz.getSimpleName() + " " + code));

        assertEquals("[BravoTraAdapterConfiguration ADAPTER_INITIALIZATION_SUCCESS]", heard.toString());
    }
}
