/*
 * Runs interstitials through a custom event waterfall named by the test server, then shows and
 * closes them through the listener. loadShowAndClose fills the server's event list and loads INVH.
 * It then waits for a callback and a pixel, checks the pixel's class, shows the ad, dismisses the
 * newest dialog and expects exactly loaded, shown, closed and one pixel. One test drives the
 * AdColony adapter directly, with a recorder for adapter callbacks. The Woobi app id is static
 * state, so each Woobi test sets it before loading.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bravotra.sdk.customevents.AdColonyInterstitial;
import com.bravotra.sdk.customevents.CustomEventInterstitial;
import com.bravotra.sdk.customevents.CustomEventInterstitialListener;
import com.bravotra.sdk.customevents.WoobiBravoTra;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The interstitial waterfall runs the Millennial, Smaato, Woobi and AdColony custom events against their SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventInterstitialsTest extends WithAdServer {
    Activity activity;
    final List<String> heard = new ArrayList<>();
    final InterstitialListener listener = InterstitialTest.recorder(heard);

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads through the waterfall the server names, shows the interstitial and closes the network's ad. */
    void loadShowAndClose(String network, String... events) throws Exception {
        // Interstitial loads draw their waterfall from the server's banner custom event list, so
        // the events go there.
        for (String e : events) server.bannerCustomEvents.add(e);
        Interstitial interstitial = InterstitialTest.load(activity, listener, BannerTest.INVH);
        for (int i = 0; i < 500 && (heard.isEmpty() || server.requests("/pixel").isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("loaded"), heard);
        assertEquals(network, server.requests("/pixel").get(0).query.get("class"));

        interstitial.show();
        // Every network under test shows its ad as a dialog, so the newest dialog is the one this
        // load opened.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "closed"), heard);
        // A single pixel after closing shows that neither showing nor closing sent another.
        assertEquals(1, server.requests("/pixel").size());
    }

    @Test
    public void millennialInterstitialIsShownAndClosed() throws Exception {
        loadShowAndClose("Millennial", "Millennial");
    }

    @Test
    public void smaatoTestInterstitialIsShownAndClosed() throws Exception {
        loadShowAndClose("Smaato", "Smaato=1100;1300");
    }

    @Test
    public void adColonyVideoIsShownOnlyWhenAskedAndClosed() throws Exception {
        loadShowAndClose("AdColony", "AdColony=version:1.0,store:google;app4c1d;vz99f1");
    }

    @Test
    public void eachAdColonyLoadHearsOnlyItsOwnAnswerOnce() {
        // Two separate adapter instances configure the same zone, each with its own recorder.
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        new AdColonyInterstitial().loadInterstitial(activity, adapterRecorder(first), "version:1.0;app4c1d;vz2", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        // the zone is active now, and configuring it again tells every availability listener so
        new AdColonyInterstitial().loadInterstitial(activity, adapterRecorder(second), "version:1.0;app4c1d;vz2", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        // Each recorder must hold a single "loaded". The first load's listener hears the second
        // configuration's notice too, yet it must not report again.
        assertEquals(List.of("loaded"), first);
        assertEquals(List.of("loaded"), second);
    }

    /**
     * Maps each adapter callback to one word. Unlike InterstitialTest.recorder, it drops the
     * failure's message.
     */
    static CustomEventInterstitialListener adapterRecorder(List<String> heard) {
        return new CustomEventInterstitialListener() {
            public void onInterstitialLoaded(CustomEventInterstitial unit) { heard.add("loaded"); }
            public void onInterstitialFailed(CustomEventInterstitial unit, Exception e) { heard.add("failed"); }
            public void onInterstitialClosed(CustomEventInterstitial unit) { heard.add("closed"); }
            public void onInterstitialFinished() { heard.add("finished"); }
            public void onInterstitialClicked(CustomEventInterstitial unit) { heard.add("clicked"); }
            public void onInterstitialShown(CustomEventInterstitial unit) { heard.add("shown"); }
        };
    }

    @Test
    public void woobiVidgetIsShownAndClosed() throws Exception {
        // The app id is set statically before the load, because the event reads it then. It stays
        // set for later tests.
        WoobiBravoTra.setWoobiAppId("12345");
        loadShowAndClose("Woobi", "Woobi");
    }

    @Test
    public void millennialWithoutIdBadAdColonyAndSmaatoIdsAndWoobiWithoutAppIdPassTheWaterfallOn() throws Exception {
        // Clearing the app id makes the Woobi event fail. After the other failing events, the last
        // "Millennial" entry is the one expected to load.
        WoobiBravoTra.setWoobiAppId(null);
        loadShowAndClose("Millennial", "Millennial=", "AdColony", "Smaato", "Woobi", "Millennial");
    }
}
