/*
 * Robolectric tests of the banner tag and the two video tags, recording each listener callback as
 * a short word in heard and comparing the list's text. Loading builds a page URL from the request
 * server, the inventory hash and the size. The callbacks the page would make are then invoked by
 * hand. Click handling is checked through the tag's shadow WebViewClient and the intents the
 * activity starts. tearDown clears the static BravoTraRequest.server after every test.
 */
package com.bravotra.sdk.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.bravotra.sdk.networking.BravoTraRequest;
import com.moat.analytics.mobile.mat.MoatAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerTagTest {

    /**
     * Shared log in arrival order; tests compare its toString(), such as "[loaded, nofill]", so
     * both the order and the exact wording of each entry matter.
     */
    final List<String> heard = new ArrayList<>();

    BannerTag.Listener recorder = new BannerTag.Listener() {
        public void onBannerLoaded(View banner) { heard.add("loaded"); }
        public void onBannerError(View banner, String error) { heard.add("error " + error); }
        public void onBannerClosed(View banner) { heard.add("closed"); }
        public void onBannerFinished() { heard.add("finished"); }
        public void onBannerClicked(View banner) { heard.add("clicked"); }
        public void onNoFill(View banner) { heard.add("nofill"); }
    };

    @After
    public void tearDown() {
        // The server address is a static field, so it is reset here to keep one test's address out
        // of the tests that follow.
        BravoTraRequest.server = null;
    }

    @Test
    public void tagPageCallsReachTheListener() {
        // Loopback port 1: the test only reads the URL the tag loads, so nothing has to answer
        // there.
        BravoTraRequest.server = "http://127.0.0.1:1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerTag tag = new BannerTag(activity, 320, 50, "inv123");
        activity.setContentView(tag);
        tag.setListener(recorder);
        tag.load();
        // Gives the main looper 200 ms of virtual time so the posted load reaches the WebView
        // before its last loaded URL is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        String url = shadowOf(tag).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:1/dist/tagBanner.html?"));
        assertTrue(url, url.contains("s=inv123") && url.contains("adspace_width=320") && url.contains("useMoat=true"));

        // the page plays: an ad with Moat, no ad, a failure, then the close button
        tag.onSuccess("{\"moat\":1}");
        // The test expects the exact text "No Ad Available" to become onNoFill, while any other
        // failure text, such as "timeout", becomes onBannerError carrying that text.
        tag.onFail("No Ad Available");
        tag.onFail("timeout");
        // The callbacks are posted to the main looper, so they are flushed here before closeBanner
        // adds "closed" last.
        ShadowLooper.idleMainLooper();
        tag.closeBanner();
        assertEquals("[loaded, nofill, error timeout, closed]", heard.toString());
        // The success payload {"moat":1} is expected to switch Moat tracking on and create the
        // tracker.
        assertTrue(tag.moat && tag.adTracker != null);
    }

    /**
     * One ACTION_DOWN at (1,1) stands for the user's tap, which the tags need before a navigation
     * or page click counts as a click.
     */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void oneTouchOnTheAdOpensOnePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerTag tag = new BannerTag(activity, 320, 50, "inv123");
        tag.setListener(recorder);
        WebViewClient client = shadowOf(tag).getWebViewClient();
        // A navigation before any touch is treated as automatic: it is neither reported nor
        // opened.
        client.shouldOverrideUrlLoading(tag, "https://ad.example/auto");
        touch(tag);
        // After the touch, exactly one navigation is reported and opened; the automatic one that
        // follows is swallowed again, so one touch allows one click.
        client.shouldOverrideUrlLoading(tag, "https://ad.example/click");
        client.shouldOverrideUrlLoading(tag, "https://ad.example/auto");
        assertEquals("[clicked]", heard.toString());
        assertEquals("https://ad.example/click", shadowOf(activity).getNextStartedActivity().getDataString());
        // A second call returns null, which shows that only one activity was started in all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Runs call as the page does: on a thread of its own. */
    static void fromPage(Runnable call) throws InterruptedException {
        // join() waits until the call has returned; any work the call posts to the main looper
        // still needs an idle to run.
        Thread page = new Thread(call);
        page.start();
        page.join();
    }

    @Test
    public void videoTagClicksFromThePageNeedATouchAndAreHeardOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTag video = new VideoTag(activity, "https://ad.example/video.html", 320, 480, "[]", "inv123", new InterstitialTag.EmptyListener() {
            public void onInterstitialClicked() { heard.add("video clicked on main " + (Looper.myLooper() == Looper.getMainLooper())); }
        }, false, null);
        BannerVideoTag banner = new BannerVideoTag(activity, "https://ad.example/video.html", 320, 50, "[]", "inv123", new BannerVideoTag.EmptyListener() {
            public void onVideoBannerClicked() { heard.add("banner clicked on main " + (Looper.myLooper() == Looper.getMainLooper())); }
        }, false, null);
        // These clicks come before any touch and are expected to be dropped.
        fromPage(() -> video.onClick("https://ad.example/video"));
        fromPage(() -> banner.onClick("https://ad.example/banner"));
        touch(video);
        touch(banner);
        // Two rounds after one touch on each tag: only the first click per tag is expected to be
        // heard and opened.
        for (int i = 0; i < 2; i++) {
            fromPage(() -> video.onClick("https://ad.example/video"));
            fromPage(() -> banner.onClick("https://ad.example/banner"));
        }
        // The listener calls are posted from the page thread to the main looper; idling delivers
        // them, which is why each recorded entry ends in "on main true".
        ShadowLooper.idleMainLooper();
        assertEquals("[video clicked on main true, banner clicked on main true]", heard.toString());
        // One intent is expected per tag, the banner's URL read first and the video's second, and
        // no third.
        assertEquals("https://ad.example/banner", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://ad.example/video", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadWithoutInventoryHashIsAnError() {
        // An empty inventory hash makes load() report the error at once, without idling, and no
        // URL is loaded.
        BannerTag tag = new BannerTag(RuntimeEnvironment.getApplication(), 320, 50, "");
        tag.setListener(recorder);
        tag.load();
        assertEquals("[error please set inventory hash before load()]", heard.toString());
        assertEquals(null, shadowOf(tag).getLastLoadedUrl());
    }
}
