package com.bravotra.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowWebView;

/** A test against the ad server stand-in: it starts before each test and the SDK's server addresses point at it. */
public abstract class WithAdServer {
    /**
     * An inventory hash the server answers with an ad. The tests use "unknown" for one that gets
     * no fill.
     */
    protected static final String INVH = "0123456789abcdef0123456789abcdef";

    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        BravoTraRequest.server = server.url();
    }

    @After
    public void stopServer() {
        // Reset before the server stops, so the next test starts without this address.
        BravoTraRequest.server = null;
        server.stop();
    }

    /** Runs the main looper three times, giving the SDK's background threads a moment between. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The looper does not run background threads. The sleep gives their results time to be
            // posted before the next pass.
            Thread.sleep(20);
        }
    }

    /** Plays a banner's page (Robolectric runs no JavaScript): it loads; once the banner is ready its request goes out, and the page's answer is played. */
    public static ShadowWebView playPage(WebView page) throws Exception {
        ShadowWebView shadow = shadowOf(page);
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/");
        // Up to 500 passes of 10 ms, about 5 s, until the page is told to loadAd. String.valueOf
        // turns a missing URL into "null", so the check does not throw before anything has loaded.
        for (int i = 0; i < 500 && !String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:loadAd("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PagePlayer.loadAd(shadow.getLastLoadedUrl(), (JSBridge) shadow.getJavascriptInterface("Android"));
        idle();
        return shadow;
    }
}
