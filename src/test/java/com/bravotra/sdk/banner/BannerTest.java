/*
 * Exercises the engine-driven Banner against the local ad server: loading fetches the engine
 * script, and the test then plays what the page would do by calling banner.engine.request,
 * onResponse and onError directly. recorder turns each Banner.Listener callback into an entry in
 * heard. Work runs on background threads and on the main looper, so awaitRequests alternates real
 * sleeps with idling the shadowed main looper until the server has seen the expected requests.
 * Other tests cover how GDPR changes the sent parameters, the DMP bundle post that constructing a
 * Banner triggers, listeners on XML-built banners, and the refresh being stopped.
 */
package com.bravotra.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.bravotra.sdk.Constants;
import com.bravotra.sdk.DMP;
import com.bravotra.sdk.Utils;
import com.bravotra.sdk.gdpr.GDPRParams;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.services.BravoTraLocationService;
import com.bravotra.sdk.tags.BannerRenderTag;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends WithAdServer {

    /**
     * Ordered record of listener callbacks, compared as a whole string such as "[loaded, nofill]".
     */
    final List<String> heard = new ArrayList<>();

    Banner.Listener recorder = new Banner.Listener() {
        public void onBannerError(Banner caller, Exception error) { heard.add("error " + error.getMessage()); }
        public void onBannerLoaded(Banner caller) { heard.add("loaded"); }
        public void onBannerClosed(Banner caller) { heard.add("closed"); }
        public void onBannerFinished() { heard.add("finished"); }
        public void onBannerClicked(Banner caller) { heard.add("clicked"); }
        public void onNoFill(Banner caller) { heard.add("nofill"); }
    };

    /** Runs the main looper until path has been asked count times (and what that posted). */
    static void awaitRequests(AdServer server, String path, int count) throws InterruptedException {
        // Each round advances the main looper 200 ms and sleeps 10 ms of real time so network
        // threads can answer; after at most 500 rounds it gives up and the assertion below fails.
        for (int i = 0; i < 500 && server.requests(path).size() < count; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The count must match exactly, so an extra request fails as well as a missing one.
        assertEquals(count, server.requests(path).size());
        // Twenty more sleep-and-idle rounds let the callbacks that the response posted to the main
        // looper run before the caller asserts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void engineBannerShowsTheServersAdAndReportsNoFill() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, 320, 50, "inv123", recorder);
        activity.setContentView(banner);
        banner.load();
        // load() first fetches the engine script, whose query carries the inventory hash as s and
        // the SDK version as v.
        awaitRequests(server, "/dist/engine/banner_android.js", 1);
        AdServer.Request script = server.requests("/dist/engine/banner_android.js").get(0);
        assertEquals("inv123", script.query.get("s"));
        assertEquals("3.6.6_core", script.query.get("v"));

        // the page plays fetchAd(params): it posts them to the ad server through the engine
        banner.engine.request("https://sdk.adplatform.example/dist/engine/ad", banner.params.toJson().toString(), "POST", "ad");
        awaitRequests(server, "/dist/engine/ad", 1);
        AdServer.Request adRequest = server.requests("/dist/engine/ad").get(0);
        // The posted body must carry the 320 width, gdpr as "0" and a gdpr_consent key.
        assertTrue(adRequest.body, adRequest.body.contains("\"adspace_width\":\"320\"") && adRequest.body.contains("\"gdpr\":\"0\"")
                && adRequest.body.contains("\"gdpr_consent\""));
        // AdServer.engineAd builds the answer from the received request; handing it to onResponse
        // makes the banner add a BannerRenderTag as its first child and report loaded.
        banner.engine.onResponse(AdServer.engineAd(adRequest));
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded]", heard.toString());
        BannerRenderTag tag = (BannerRenderTag) banner.getChildAt(0);
        // The tag's page load is only recorded after the looper runs further, so it is idled again
        // before the URL is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(tag).getLastLoadedUrl().startsWith(server.url() + "/dist/tags/tagAndroid.html?"));
        assertTrue(tag.adJSONString().contains("BravoTra ad inv123"));

        // An error after a shown ad is reported as nofill, not as an error.
        banner.engine.onError("No Ad Available");
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, nofill]", heard.toString());

        // the next load's answer holds no ad: the earlier ad is not reported again
        banner.load();
        awaitRequests(server, "/dist/engine/banner_android.js", 2);
        // An empty JSON answer produces no callback at all: neither a second loaded nor another
        // nofill.
        banner.engine.onResponse("{}");
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, nofill]", heard.toString());
    }

    @Test
    public void engineScriptThatCannotBeFetchedIsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, 320, 50, "inv123", recorder);
        // The script is fetched from a port where nothing is expected to answer, so load() must
        // end in onBannerError.
        BravoTraRequest.server = "http://127.0.0.1:1";
        banner.load();
        // Waits for the first callback rather than for a server request, for up to 500 rounds.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).startsWith("error "));
    }

    @Test
    public void withoutGdprConsentTheLocationIsNotSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the user as subject to GDPR without storing any consent string.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(GDPRParams.GDPR_KEY_SUBJECT_TO_GDPR, "1").commit();
        // With the coarse location permission granted and a location reported, only the missing
        // consent can keep the location out.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location("network");
        location.setLatitude(52.5);
        BravoTraLocationService.getInstance().onLocationChanged(location);
        try {
            Banner banner = new Banner(activity, 320, 50, "inv123", recorder);
            banner.load();
            awaitRequests(server, "/dist/engine/banner_android.js", 1);
            assertFalse(banner.params.toJson().toString(), banner.params.getParams().containsKey("latitude"));
            assertEquals("1", banner.params.getParams().get("gdpr"));
        } finally {
            // The location service is a singleton; clearing its location keeps 52.5 from reaching
            // later tests.
            BravoTraLocationService.getInstance().onLocationChanged((Location) null);
        }
    }

    @Test
    public void engineBannerPostsTheDmpBundleOnceItsTimeHasComeAndDeletesBothFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DMP.getInstance().update(activity);
        // A last-update time one second in the past makes the DMP update due at once.
        Utils.write(activity, Constants.UPDATE_FILE, String.valueOf(System.currentTimeMillis() - 1000));
        // Constructing the banner is enough to trigger the post; load() is never called.
        new Banner(activity, 320, 50, "inv123", recorder);
        awaitRequests(server, "/logger.json", 1);
        String body = server.requests("/logger.json").get(0).body;
        assertTrue(body, body.contains("sub_bundle_id") && body.contains(activity.getPackageName()));
        assertNull(Utils.read(activity, DMP.BUNDLE_FILE));
        assertNull(Utils.read(activity, Constants.UPDATE_FILE));
    }

    @Test
    public void xmlBannerKeepsTheListenerSetBeforeItsInitRan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an attribute set as XML inflation would, so its init runs without a listener;
        // the listener set right after must still get the nofill.
        Banner banner = new Banner(activity, Robolectric.buildAttributeSet().build());
        banner.setListener(recorder);
        activity.setContentView(banner);
        banner.load();
        awaitRequests(server, "/dist/engine/banner_android.js", 1);
        banner.engine.onError("No Ad Available");
        ShadowLooper.idleMainLooper();
        assertEquals("[nofill]", heard.toString());
    }

    /** The refresh stops when the banner is hidden, and when it leaves the screen; a load starts it again. */
    @Test
    public void hiddenOrRemovedBannerIsNotRefreshed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, 320, 50, "inv123", recorder);
        activity.setContentView(banner);
        // MIN_REFRESH is the refresh interval, and the looper is later advanced MIN_REFRESH + 1
        // seconds to pass it.
        banner.setRefresh(Banner.MIN_REFRESH);
        for (int loads = 1; loads <= 2; loads++) {
            banner.load();
            awaitRequests(server, "/dist/engine/banner_android.js", loads);
            banner.engine.onError("No Ad Available");
            ShadowLooper.idleMainLooper();
            // The first round hides the banner, the second removes it from its parent; the load
            // between them restarts refreshing.
            if (loads == 1) banner.hideBanner();
            else ((ViewGroup) banner.getParent()).removeView(banner);
            // A refresh still running would fetch the engine script again within this interval and
            // raise the count.
            ShadowLooper.idleMainLooper(Banner.MIN_REFRESH + 1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            // The count equals the number of explicit loads, so no refresh fired.
            assertEquals(loads, server.requests("/dist/engine/banner_android.js").size());
        }
    }
}
