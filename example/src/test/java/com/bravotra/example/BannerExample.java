/*
 * Drives BannerExampleActivity end to end in one test. A local AdServer is started and its URL put
 * into BravoTraRequest.server, the activity is created with an "invh" extra, and the banner's page
 * is led through load, request and answer by hand. The run then plays a tap and a close, runs the
 * native part through NativeExampleRun and takes the activity through its lifecycle. The static
 * helpers are shared with the other Robolectric runs.
 */
package com.bravotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs BannerExampleActivity under Robolectric against the ad server stand-in, whose ad names a
 * custom event this build lacks, so the waterfall fails over to the BravoTra ad. Robolectric runs
 * no JavaScript: where the page would act, this plays it (PagePlayer, the page's tap and close).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        BravoTraRequest.server = server.url();
        server.bannerCustomEvents.add("NoSuchNetwork");
        // The name goes into the native list too, so the NativeExample part meets the same unknown
        // network.
        server.nativeCustomEvents.add("NoSuchNetwork");
        System.out.println("ad server stand-in at " + server.url());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerExampleActivity.class)
                .putExtra("invh", "0123456789abcdef0123456789abcdef");
        ActivityController<BannerExampleActivity> controller = Robolectric.buildActivity(BannerExampleActivity.class, intent).setup();
        BannerExampleActivity activity = controller.get();
        WebView page = (WebView) findWebView(activity.banner);
        ShadowWebView shadowPage = shadowOf(page);
        // The banner's page was loaded with loadDataWithBaseURL, so its base URL is read from that
        // record rather than from getLastLoadedUrl.
        System.out.println("page loaded: " + shadowPage.getLastLoadDataWithBaseURL().baseUrl);

        awaitRequest(page);
        System.out.println("request handed to the page: " + shadowPage.getLastLoadedUrl());

        JSBridge bridge = (JSBridge) shadowPage.getJavascriptInterface("Android");
        PagePlayer.loadAd(shadowPage.getLastLoadedUrl(), bridge);
        idle();
        System.out.println("on screen: " + describe(activity.banner));
        String render = shadowPage.getLastLoadedUrl();
        // Takes the JSON between the first '(' and the last ')' of the loaded javascript URL:
        // "javascript:f({"ad":{…}})" yields {"ad":{…}}, and lastIndexOf keeps any ')' inside the
        // JSON. Its "ad" object carries the markup and the clickURL used below.
        JSONObject ad = new JSONObject(render.substring(render.indexOf('(') + 1, render.lastIndexOf(')'))).getJSONObject("ad");
        System.out.println("page shows: " + ad.getString("markup"));

        // the user taps the ad's link
        page.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A real tap brings a touch and then the page's navigation; both are played in that order,
        // the touch by dispatch and the navigation by calling the WebViewClient directly.
        shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, ad.getString("clickURL"));
        idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("browser opened: " + (browser == null ? null : browser.getData()));

        // the user taps the page's close button
        bridge.postMessage("{\"close\":true}");
        idle();
        System.out.println("on screen: " + describe(activity.banner));

        NativeExampleRun.run(activity.nativeExample);

        System.out.println("activity paused, resumed, destroyed");
        // The lifecycle runs pause, resume, pause, stop, destroy, which exercises resume
        // forwarding once more; the second pause is needed because stop must follow pause.
        controller.pause().resume().pause().stop().destroy();
        idle();
        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        BravoTraRequest.server = null;
        server.stop();
    }

    /** The page has loaded; the banner then waits for the advertising id and hands the page its request. */
    public static ShadowWebView awaitRequest(WebView page) throws InterruptedException {
        ShadowWebView shadow = shadowOf(page);
        // Robolectric loads no page, so onPageFinished is called by hand with the asset URL. The
        // poll then waits up to 500 × 10 ms, about 5 seconds, for a "javascript:loadAd(" URL.
        // String.valueOf turns a not-yet-loaded null into "null" instead of throwing.
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/");
        for (int i = 0; i < 500 && !String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:loadAd("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The shadow is returned even on timeout, so callers then see whatever URL was loaded
        // last.
        return shadow;
    }

    static void idle() throws InterruptedException {
        // Three rounds of draining the main looper with 50 ms pauses, about 150 ms, give work
        // posted from other threads time to reach the looper and run.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static View findWebView(ViewGroup banner) throws Exception {
        // Only the banner's own class is searched, so the field must be declared there and not in
        // a superclass.
        java.lang.reflect.Field f = banner.getClass().getDeclaredField("bravoTraWebView");
        f.setAccessible(true);
        return (View) f.get(banner);
    }

    static String describe(ViewGroup banner) {
        // INVISIBLE and GONE both print as hidden; a visible banner holding one WebView prints
        // "Banner visible [WebView]".
        StringBuilder s = new StringBuilder("Banner " + (banner.getVisibility() == View.VISIBLE ? "visible" : "hidden") + " [");
        for (int i = 0; i < banner.getChildCount(); i++) s.append(i == 0 ? "" : ", ").append(banner.getChildAt(i).getClass().getSimpleName());
        return s.append("]").toString();
    }
}
