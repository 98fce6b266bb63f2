package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.sdk.JSBridge;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.server.AdServer;
import com.bravotra.server.PagePlayer;
import com.mopub.common.AdReport;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the MoPub mediation host's part under Robolectric against the ad server stand-in: it
 * initialises the BravoTra network through its adapter configuration, creates the banner adapter
 * by the class name an ad unit names, loads it with the ad unit's extras, puts what it gets on
 * screen and invalidates it, printing all that MoPub hears. Robolectric runs no JavaScript: the
 * banner page's part is played (PagePlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubHostExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        BravoTraRequest.server = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("MoPub initialises the network com.mopub.mobileads.BravoTraAdapterConfiguration");
        new BravoTraAdapterConfiguration().initializeNetwork(activity, null,
                (clazz, code) -> System.out.println("  MoPub hears: " + clazz.getSimpleName() + " initialised, " + code));

        String className = "com.bravotra.sdk.adapters.MoPubBannerAdapter";
        Map<String, Object> local = new HashMap<>();
        local.put("com_mopub_ad_width", 320);
        local.put("com_mopub_ad_height", 50);
        local.put("keywords", "news");
        local.put("mopub-intent-ad-report", new AdReport("mopub-unit-1", "device-1"));
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("invh", "0123456789abcdef0123456789abcdef");
        System.out.println("MoPub creates " + className + " and loads it with " + local.keySet() + " and " + serverExtras);
        CustomEventBanner adapter = (CustomEventBanner) Class.forName(className).getDeclaredConstructor().newInstance();
        final ViewGroup slot = new android.widget.FrameLayout(activity);
        activity.setContentView(slot);
        adapter.loadBanner(activity, new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) {
                System.out.println("  MoPub hears: banner loaded, " + bannerView.getClass().getSimpleName());
                slot.addView(bannerView);
            }
            public void onBannerFailed(MoPubErrorCode errorCode) { System.out.println("  MoPub hears: banner failed, " + errorCode); }
            public void onBannerClicked() { System.out.println("  MoPub hears: banner clicked"); }
            public void onBannerCollapsed() { System.out.println("  MoPub hears: banner collapsed"); }
            public void onBannerImpression() { System.out.println("  MoPub hears: banner impression"); }
        }, local, serverExtras);

        WebView page = (WebView) field(field(field(adapter, "banner"), "banner"), "bravoTraWebView");
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:loadAd("); i++) {
            idle();
        }
        PagePlayer.loadAd(shadowOf(page).getLastLoadedUrl(), (JSBridge) shadowOf(page).getJavascriptInterface("Android"));
        idle();
        System.out.println("on screen: " + describe(slot));

        System.out.println("MoPub invalidates the adapter");
        adapter.onInvalidate();
        idle();
        System.out.println("on screen: " + describe(slot));
        for (AdServer.Request r : server.received) System.out.println("server received: " + r);
        BravoTraRequest.server = null;
        server.stop();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static String describe(View view) {
        if (!(view instanceof ViewGroup) || view instanceof WebView) return view.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName() + " [");
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) s.append(i == 0 ? "" : ", ").append(describe(group.getChildAt(i)));
        return s.append("]").toString();
    }
}
