/*
 * Checks that the zensatia host's Bravotra adapter view builds the engine Banner and forwards its
 * outcome as host events. The adapter class is loaded by name and built by reflection, configured
 * through AdContext extras holding the banner id and size, then created and loaded in that order.
 * The test plays the engine's ad request and answer on the Banner child and then a no-ad error,
 * and the host listener must hear request, loaded and failed in that order.
 */
package com.bravotra.sdk.banner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.adapter.BaseAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The zensatia host's Bravotra adapter, which shows the engine banner (lives here to play its page). */
@RunWith(RobolectricTestRunner.class)
public class BravotraAdViewTest extends WithAdServer {

    @Test
    public void hostGetsTheEngineBannersAdAndItsNoFill() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the BaseAdView type is used here, so the adapter is reached by its class name and
        // its Context constructor.
        BaseAdView view = (BaseAdView) Class.forName("com.zensatia.ads.mediation.adapter.BravotraAdView")
                .getConstructor(Context.class).newInstance(activity);
        List<String> host = new ArrayList<>();
        view.setListener((v, event) -> host.add(event));
        activity.setContentView(view);
        Map<String, String> extras = new HashMap<>();
        extras.put("bravotra.banner.id", "inv456");
        extras.put("bravotra.banner.size", "320x50");
        AdContext adctx = new AdContext(extras, false);
        view.onCreated(adctx);
        view.load(adctx);
        BannerTest.awaitRequests(server, "/dist/engine/banner_android.js", 1);

        // The adapter places its Banner as its first child, which is how the test reaches the
        // engine.
        Banner banner = (Banner) view.getChildAt(0);
        banner.engine.request("https://sdk.adplatform.example/dist/engine/ad", banner.params.toJson().toString(), "POST", "ad");
        BannerTest.awaitRequests(server, "/dist/engine/ad", 1);
        banner.engine.onResponse(AdServer.engineAd(server.requests("/dist/engine/ad").get(0)));
        ShadowLooper.idleMainLooper();
        // "request" is heard from load itself, before the engine's answer brings "loaded".
        assertEquals(asList("request", "loaded"), host);

        banner.engine.onError("No Ad Available");
        ShadowLooper.idleMainLooper();
        // After a loaded ad, the engine's no-ad error reaches the host as failed.
        assertEquals(asList("request", "loaded", "failed"), host);
    }
}
