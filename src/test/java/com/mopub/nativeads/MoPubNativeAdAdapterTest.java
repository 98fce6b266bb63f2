/*
 * Robolectric tests of the native adapter. start creates it by class name and calls loadNativeAd
 * with only invh in the server extras; its listener appends either the loaded ad or the error code
 * to heard. answer then idles the main looper in 10 ms steps, at most 500 times, until heard has
 * an entry, since the SDK answers from background work. load runs the two in order. The ad's
 * texts, rating, extra and image URLs are checked against what the test server returns for the
 * inventory hash.
 */
package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MoPub native adapter as MoPub drives it: created by class name, loaded with the ad unit's
 * extras; the ad arrives as a MoPub static native ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubNativeAdAdapterTest extends WithAdServer {
    /**
     * Mixed entries: first the BaseNativeAd or the NativeErrorCode, then the "impressed" and
     * "clicked" strings.
     */
    final List<Object> heard = new ArrayList<Object>();

    /** Creates the adapter by class name, as MoPub does, and loads invh until it answers. */
    void load(String invh) throws Exception {
        start(invh);
        answer();
    }

    CustomEventNative start(String invh) throws Exception {
        CustomEventNative adapter = (CustomEventNative) Class.forName("com.bravotra.sdk.adapters.MoPubNativeAdAdapter")
                .getDeclaredConstructor().newInstance();
        Map<String, String> serverExtras = new HashMap<String, String>();
        serverExtras.put("invh", invh);
        adapter.loadNativeAd(RuntimeEnvironment.getApplication(), new CustomEventNative.CustomEventNativeListener() {
            public void onNativeAdLoaded(BaseNativeAd nativeAd) { heard.add(nativeAd); }
            public void onNativeAdFailed(NativeErrorCode errorCode) { heard.add(errorCode); }
        }, new HashMap<String, Object>(), serverExtras);
        return adapter;
    }

    void answer() throws Exception {
        // Bounded at about 500 rounds, so a missing answer ends the wait and fails on the
        // assertions instead of hanging.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void adArrivesAsAStaticNativeAdWithItsTextsAndImages() throws Exception {
        load(INVH);
        StaticNativeAd ad = (StaticNativeAd) heard.get(0);
        assertEquals("BravoTra app ad for " + INVH, ad.getTitle());
        assertEquals("Install", ad.getCallToAction());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertEquals("BravoTra", ad.getExtra("sponsored"));
        assertEquals("https://my.adnetwork.example/native/icon.png?s=" + INVH, ad.getIconImageUrl());
        assertEquals("https://my.adnetwork.example/native/main.png?s=" + INVH, ad.getMainImageUrl());
        // While loading, the icon is fetched from the server exactly once.
        assertEquals(1, server.requests("/native/icon.png").size());

        ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            public void onAdImpressed() { heard.add("impressed"); }
            public void onAdClicked() { heard.add("clicked"); }
        });
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        ad.prepare(view);
        // prepare is called twice on the same view, yet the expected list holds a single
        // impression.
        ad.prepare(view);
        view.performClick();
        // The click report is posted, so idling delivers it before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ad, "impressed", "clicked"), heard);
    }

    @Test
    public void adThatArrivedBeforeAnInvalidateIsBuiltFromItself() throws Exception {
        CustomEventNative adapter = start(INVH);
        // bravoTraNative is a public field; its private ad field is read by reflection to watch
        // the handover.
        Object handle = adapter.getClass().getField("bravoTraNative").get(adapter);
        Field ad = handle.getClass().getDeclaredField("ad");
        ad.setAccessible(true);
        // the SDK has handed over its ad; the adapter has posted the building of MoPub's
        for (int i = 0; i < 500 && ad.get(handle) == null; i++) {
            // runOneTask runs one posted task at a time, so the loop stops as soon as ad is set,
            // before the adapter's posted building of the MoPub ad has run.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // Invalidating at this point is expected to still deliver the ad, built from the one the
        // handle already holds.
        adapter.onInvalidate();
        answer();
        assertEquals("BravoTra app ad for " + INVH, ((StaticNativeAd) heard.get(0)).getTitle());
    }

    @Test
    public void inventoryWithoutANativeAdIsNoFill() throws Exception {
        load("unknown");
        // A hash the server has no native ad for yields exactly one NETWORK_NO_FILL.
        assertEquals(List.of(NativeErrorCode.NETWORK_NO_FILL), heard);
    }
}
