/*
 * Drives BravoTraAdapter the way AdMob mediation would, using a Robolectric activity and the test
 * ad server from WithAdServer, and checks which listener calls reach AdMob. Every listener appends
 * a word to the shared heard list, so each test asserts the exact order of callbacks, whether
 * banner, interstitial or native. Banner and interstitial answers are played through
 * AdMobCustomEventTest.play, while native answers are awaited by polling the main looper. The
 * inventory hash INVH yields an ad and "unknown" yields none.
 */
package com.bravotra.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bravotra.sdk.adapters.AdMobCustomEventTest;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AdMob's mediation drives BravoTraAdapter's banner, interstitial and native requests. */
@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest extends WithAdServer {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final BravoTraAdapter adapter = new BravoTraAdapter();
    /**
     * One list for all three listeners; an unexpected extra callback makes any equality assertion
     * fail.
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Set by the native listener on load, so the native test can read the ad's fields and attach a
     * view.
     */
    NativeAppInstallAdMapper mapper;

    final MediationBannerListener bannerListener = new MediationBannerListener() {
        public void onAdLoaded(MediationBannerAdapter a) { heard.add("loaded"); }
        public void onAdFailedToLoad(MediationBannerAdapter a, int errorCode) { heard.add("failed " + errorCode); }
        public void onAdClicked(MediationBannerAdapter a) { heard.add("clicked"); }
        public void onAdLeftApplication(MediationBannerAdapter a) { heard.add("left application"); }
        public void onAdClosed(MediationBannerAdapter a) { heard.add("closed"); }
    };

    final MediationInterstitialListener interstitialListener = new MediationInterstitialListener() {
        public void onAdLoaded(MediationInterstitialAdapter a) { heard.add("loaded"); }
        public void onAdFailedToLoad(MediationInterstitialAdapter a, int errorCode) { heard.add("failed " + errorCode); }
        public void onAdOpened(MediationInterstitialAdapter a) { heard.add("opened"); }
        public void onAdClicked(MediationInterstitialAdapter a) { heard.add("clicked"); }
        public void onAdLeftApplication(MediationInterstitialAdapter a) { heard.add("left application"); }
        public void onAdClosed(MediationInterstitialAdapter a) { heard.add("closed"); }
    };

    final MediationNativeListener nativeListener = new MediationNativeListener() {
        // The cast fails the test if the adapter maps its native ad to any other mapper type.
        public void onAdLoaded(MediationNativeAdapter a, NativeAdMapper m) { heard.add("loaded"); mapper = (NativeAppInstallAdMapper) m; }
        public void onAdFailedToLoad(MediationNativeAdapter a, int errorCode) { heard.add("failed " + errorCode); }
        public void onAdClicked(MediationNativeAdapter a) { heard.add("clicked"); }
    };

    /**
     * The adapter reads the inventory hash from the server parameter "pubid".
     */
    static Bundle pubid(String invh) {
        Bundle b = new Bundle();
        b.putString("pubid", invh);
        return b;
    }

    @Test
    public void smartBannerIsAnsweredWithA320x50Ad() throws Exception {
        adapter.requestBannerAd(activity, bannerListener, pubid(INVH), AdSize.SMART_BANNER, null, null);
        // The request itself only starts the load; play runs the banner's ad answer so the
        // listener hears its outcome.
        AdMobCustomEventTest.play(adapter.banner);
        assertEquals(List.of("loaded"), heard);
        assertSame(adapter.banner, adapter.getBannerView());
        AdServer.Request ad = server.requests("/banner.php").get(0);
        assertEquals(INVH, ad.query.get("s"));
        // SMART_BANNER is expected to reach the server as a 320 by 50 adspace.
        assertEquals("320x50", ad.query.get("adspace_width") + "x" + ad.query.get("adspace_height"));
    }

    @Test
    public void largeBannerIsSnappedAndAMissingAdIsNoFill() throws Exception {
        // LARGE_BANNER, which AdMob defines as 320 by 100, is still expected to be requested as
        // 320x50.
        adapter.requestBannerAd(activity, bannerListener, pubid("unknown"), AdSize.LARGE_BANNER, null, null);
        AdMobCustomEventTest.play(adapter.banner);
        // 3 is AdMob's no-fill error code.
        assertEquals(List.of("failed 3"), heard);
        AdServer.Request ad = server.requests("/banner.php").get(0);
        assertEquals("320x50", ad.query.get("adspace_width") + "x" + ad.query.get("adspace_height"));
    }

    @Test
    public void interstitialLoadsAndOpensWhenShown() throws Exception {
        adapter.requestInterstitialAd(activity, interstitialListener, pubid(INVH), null, null);
        AdMobCustomEventTest.play(adapter.interstitial.getAd());
        assertEquals(List.of("loaded"), heard);
        // Showing is what triggers "opened"; loading alone does not.
        adapter.showInterstitial();
        assertEquals(List.of("loaded", "opened"), heard);
        // The shown interstitial view is attached to the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), adapter.interstitial.getAd().getParent());
    }

    @Test
    public void interstitialWithoutAdFails() throws Exception {
        adapter.requestInterstitialAd(activity, interstitialListener, pubid("unknown"), null, null);
        AdMobCustomEventTest.play(adapter.interstitial.getAd());
        // Unlike the banner and native cases, an interstitial without an ad reports AdMob's
        // internal error code 0, not no-fill.
        assertEquals(List.of("failed 0"), heard);
    }

    void requestNative(String invh) throws Exception {
        adapter.requestNativeAd(activity, nativeListener, pubid(invh), null, null);
        // The native answer arrives asynchronously, so the main looper is drained every 10 ms for
        // up to 500 rounds, about 5 s, until any callback is heard.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void nativeAnswerReachesAdMobAndTheShownViewTakesClicks() throws Exception {
        requestNative(INVH);
        assertEquals(List.of("loaded"), heard);
        // The headline carries the requested inventory hash, which shows that the answer came from
        // this request.
        assertEquals("BravoTra app ad for " + INVH, mapper.getHeadline());
        assertEquals("Install", mapper.getCallToAction());
        FrameLayout shown = new FrameLayout(activity);
        // trackView makes the given view report clicks; the click is delivered through the main
        // looper, which idle drains before the check.
        mapper.trackView(shown);
        shown.performClick();
        idle();
        assertEquals(List.of("loaded", "clicked"), heard);
    }

    @Test
    public void nativeWithoutAdFails() throws Exception {
        requestNative("unknown");
        // A native request without an ad fails with no-fill, as the banner case does.
        assertEquals(List.of("failed 3"), heard);
    }
}
