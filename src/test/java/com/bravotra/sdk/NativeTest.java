/*
 * Loads native ads from the test server and checks the delivered assets, click handling and custom
 * event waterfall. The first load helper makes a Native with the recording listener. The second
 * reuses a Native and waits until heard grows by one, so a single instance can be reloaded.
 * answerWith fetches the server's normal answer for INVH over HTTP, swaps in a custom event array,
 * and routes later /request.php calls to that fixed answer. The last test reloads one Native
 * several times and checks that a view registered for an earlier ad keeps its own click URL.
 */
package com.bravotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bravotra.sdk.customevents.TestNetworkNative;
import com.bravotra.server.AdServer;
import com.bravotra.server.WithAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTest extends WithAdServer {
    final List<String> heard = new ArrayList<>();
    /**
     * Set by onNativeReady on each delivery, so after a reload it holds the newest ad.
     */
    BravoTraNativeObject ad;
    final NativeListener listener = new NativeListener() {
        public void onNativeReady(Native bravoTraNative, BravoTraNativeObject bravoTraNativeObject) {
            heard.add("ready");
            ad = bravoTraNativeObject;
        }
        public void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e) { heard.add("error: " + e.getMessage()); }
        public void onNativeClick(BravoTraNativeObject bravoTraNativeObject) { heard.add("click"); }
        public void onNativeIcon(Bitmap icon) { }
        public void onNativeMain(Bitmap main) { }
    };

    /** Loads invh and waits for the listener to hear back. */
    Native load(String invh) throws Exception {
        Native aNative = new Native(RuntimeEnvironment.getApplication());
        aNative.setListener(listener);
        return load(aNative, invh);
    }

    /** Loads invh again with aNative and waits for the listener to hear one thing more. */
    Native load(Native aNative, String invh) throws Exception {
        // Counting from the current size lets a reload wait for its own callback rather than an
        // earlier one.
        int before = heard.size();
        aNative.load(invh);
        for (int i = 0; i < 500 && heard.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return aNative;
    }

    /** Has the server answer with its ad for INVH and these custom events. */
    void answerWith(JSONArray customEvents) throws Exception {
        // Reads the answer the server would give for INVH, so only its customEvents change.
        String ad = new String(new URL(server.url() + "/request.php?s=" + INVH).openStream().readAllBytes(), StandardCharsets.UTF_8);
        String answer = new JSONObject(ad).put("customEvents", customEvents).toString();
        // Every later /request.php call gets this fixed answer, whatever its query.
        server.route("/request.php", r -> answer);
    }

    @Test
    public void adArrivesWithItsAssetsFromTheAnswer() throws Exception {
        load(INVH);
        assertEquals(List.of("ready"), heard);
        AdServer.Request request = server.requests("/request.php").get(0);
        assertEquals(INVH, request.query.get("s"));
        assertEquals("native", request.query.get("r_type"));
        // The request's "u" parameter must equal the default user agent of a fresh WebView.
        assertEquals(new WebView(RuntimeEnvironment.getApplication()).getSettings().getUserAgentString(), request.query.get("u"));
        assertEquals("BravoTra app ad for " + INVH, ad.getText_headline());
        assertEquals("Install", ad.getText_cta());
        assertEquals("4.5", ad.getText_rating());
        assertEquals("BravoTra", ad.getText_advertiser());
        assertTrue(ad.getText_description().contains("icon, headline"));
        assertEquals("https://my.adnetwork.example/native/icon.png?s=" + INVH, ad.getIcon_url());
        assertEquals(80, ad.getIcon_width());
        assertEquals(627, ad.getMain_height());
        assertEquals("impression", ad.getTrackerList().get(0).getType());
        assertEquals("https://my.adnetwork.example/native/click?s=" + INVH, ad.getClick_url());
    }

    @Test
    public void clickOnTheRegisteredViewOpensTheClickUrl() throws Exception {
        Native aNative = load(INVH);
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        aNative.registerViewForInteraction(view);
        // The click on the registered frame must open the ad's click URL with ACTION_VIEW and
        // report "click".
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ad.getClick_url(), browser.getDataString());
        assertEquals(List.of("ready", "click"), heard);
    }

    @Test
    public void failingCustomEventFallsBackToTheBravoTraAd() throws Exception {
        server.nativeCustomEvents.add("NoSuchNetwork");
        load(INVH);
        assertEquals(List.of("ready"), heard);
        assertEquals("BravoTra app ad for " + INVH, ad.getText_headline());
        // No custom network loaded, so the SDK's own ad is delivered and no pixel is sent.
        assertTrue(server.requests("/pixel").isEmpty());
    }

    @Test
    public void customEventThatLoadsWinsAndItsPixelIsFired() throws Exception {
        server.nativeCustomEvents.add("NoSuchNetwork");
        server.nativeCustomEvents.add("TestNetwork");
        load(INVH);
        assertEquals(List.of("ready"), heard);
        assertEquals("TestNetwork-" + INVH, ad.getText_headline());
        assertEquals("impression", ad.getTrackerList().get(0).getType());
        // The pixel is sent apart from the ready callback, so the test waits for it without idling
        // the looper.
        for (int i = 0; i < 500 && server.requests("/pixel").isEmpty(); i++) Thread.sleep(10);
        List<AdServer.Request> pixels = server.requests("/pixel");
        assertEquals(1, pixels.size());
        assertEquals("TestNetwork", pixels.get(0).query.get("class"));
    }

    /** The native waterfall runs the Woobi custom event. */
    @Test
    public void woobiNativePassesTheWaterfallOn() throws Exception {
        // The Woobi event is expected to fail and pass the waterfall on, so TestNetwork's ad and
        // pixel are the only ones.
        server.nativeCustomEvents.add("Woobi");
        server.nativeCustomEvents.add("TestNetwork");
        load(INVH);
        for (int i = 0; i < 500 && server.requests("/pixel").isEmpty(); i++) Thread.sleep(10);
        assertEquals(List.of("ready"), heard);
        assertEquals("TestNetwork-" + INVH, ad.getText_headline());
        assertEquals("TestNetwork", server.requests("/pixel").get(0).query.get("class"));
        assertEquals(1, server.requests("/pixel").size());
    }

    @Test
    public void emptyAnswerReachesOnNativeError() throws Exception {
        // An unknown hash makes one request, and it ends in the error shown here.
        load("not-an-inventory-hash");
        assertEquals(1, server.requests("/request.php").size());
        assertEquals(List.of("error: httpManager returns null"), heard);
    }

    @Test
    public void networksLoadOnTheMainThread() throws Exception {
        server.nativeCustomEvents.add("TestNetwork");
        load(INVH);
        // TestNetworkNative records in a static flag whether it was loaded on the main thread.
        assertTrue(TestNetworkNative.loadedOnMainThread);
    }

    @Test
    public void emptyCustomEventListGivesTheBravoTraAd() throws Exception {
        answerWith(new JSONArray());
        load(INVH);
        assertEquals(List.of("ready"), heard);
        assertEquals("https://my.adnetwork.example/native/click?s=" + INVH, ad.getClick_url());
    }

    @Test
    public void malformedCustomEventIsSkipped() throws Exception {
        // The first entry lacks parameter and pixel and is skipped. The second loads, and its
        // parameter "second" becomes the headline.
        answerWith(new JSONArray().put(new JSONObject().put("class", "TestNetwork"))
                .put(new JSONObject().put("class", "TestNetwork").put("parameter", "second").put("pixel", "")));
        load(INVH);
        assertEquals(List.of("ready"), heard);
        assertEquals("second", ad.getText_headline());
    }

    /** A reload delivers only what its answer holds, else an error; the view of an earlier ad keeps its own click. */
    @Test
    public void reloadDeliversOnlyWhatItsAnswerHolds() throws Exception {
        // First load: TestNetwork wins. Second load, with no events: the SDK's own ad. The frame
        // is registered for that second ad, and its click URL is saved.
        server.nativeCustomEvents.add("TestNetwork");
        Native aNative = load(INVH);
        server.nativeCustomEvents.clear();
        load(aNative, INVH);
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        aNative.registerViewForInteraction(view);
        String clickUrl = ad.getClick_url();

        // An answer listing only a missing network ends in an error naming its class. An empty
        // answer ends in the "returned empty" error.
        server.route("/request.php", r -> "{\"customEvents\":[{\"class\":\"NoSuchNetwork\",\"parameter\":\"\",\"pixel\":\"\"}]}");
        load(aNative, INVH);
        server.route("/request.php", r -> "{}");
        load(aNative, INVH);
        assertEquals(List.of("ready", "ready", "error: com.bravotra.sdk.customevents.NoSuchNetworkNative",
                "error: bravoTraNativeObject returned empty"), heard);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After both failed reloads, a click on the frame still opens the click URL saved from the
        // second ad.
        assertEquals(clickUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
