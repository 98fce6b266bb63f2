/*
 * Loads banners through a waterfall of custom events that the test server names, then checks which
 * view ends up inside the Banner, which class the server's /pixel request names, and what the
 * listener hears. Each test fills the server's banner custom event list before calling
 * loadWaterfall. loadWaterfall builds an activity, loads INVH and pumps the main looper until both
 * a callback and a pixel have arrived. The shared heard list keeps the callbacks in the order they
 * came.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The banner waterfall runs the Millennial, Smaato and Woobi custom events against their SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CustomEventBannersTest extends WithAdServer {

    final List<String> heard = new ArrayList<>();
    final BannerListener listener = BannerTest.recorder(heard);

    /** Loads through the waterfall the server names; returns the view the banner shows. */
    View loadWaterfall(String... events) throws Exception {
        for (String e : events) server.bannerCustomEvents.add(e);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = BannerTest.readyBanner(activity, listener);
        BannerTest.load(banner, BannerTest.INVH);
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round, and stops early once the listener has heard something and the server holds a
        // pixel request.
        for (int i = 0; i < 500 && (heard.isEmpty() || server.requests("/pixel").isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("loaded"), heard);
        // The banner's first child is the view of the network the waterfall settled on.
        return banner.getChildAt(0);
    }

    @Test
    public void millennialBannerIsShownAndItsPixelFired() throws Exception {
        View shown = loadWaterfall("Millennial");
        // The shown view is a group whose first child is the text ad, and clicking that text must
        // reach the listener as "clicked".
        TextView ad = (TextView) ((ViewGroup) shown).getChildAt(0);
        assertEquals("Millennial ad 320x50", ad.getText().toString());
        assertEquals("Millennial", server.requests("/pixel").get(0).query.get("class"));

        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "clicked"), heard);
    }

    @Test
    public void smaatoTestBannerIsShownAndItsPixelFired() throws Exception {
        assertTrue(loadWaterfall("Smaato=0;0") instanceof com.smaato.soma.BannerView);
        assertEquals("Smaato", server.requests("/pixel").get(0).query.get("class"));
    }

    @Test
    public void millennialWithoutIdWoobiBannerAndSmaatoWithoutIdsPassTheWaterfallOn() throws Exception {
        // The first three events are expected to fail in turn, so only the last one loads. The
        // sleep leaves room for a late pixel, and a count of exactly one shows the failed events
        // fired none.
        View shown = loadWaterfall("Millennial=", "WoobiBanner", "Smaato", "Millennial");
        assertTrue(((ViewGroup) shown).getChildAt(0) instanceof TextView);
        Thread.sleep(100);
        assertEquals(1, server.requests("/pixel").size());
    }
}
