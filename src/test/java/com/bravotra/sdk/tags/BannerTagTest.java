package com.bravotra.sdk.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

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
        BravoTraRequest.server = null;
    }

    @Test
    public void tagPageCallsReachTheListener() {
        BravoTraRequest.server = "http://127.0.0.1:1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerTag tag = new BannerTag(activity, 320, 50, "inv123");
        activity.setContentView(tag);
        tag.setListener(recorder);
        tag.load();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        String url = shadowOf(tag).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:1/dist/tagBanner.html?"));
        assertTrue(url, url.contains("s=inv123") && url.contains("adspace_width=320") && url.contains("useMoat=true"));

        // the page plays: an ad with Moat, no ad, a failure, then the close button
        tag.onSuccess("{\"moat\":1}");
        tag.onFail("No Ad Available");
        tag.onFail("timeout");
        ShadowLooper.idleMainLooper();
        tag.closeBanner();
        assertEquals("[loaded, nofill, error timeout, closed]", heard.toString());
        assertTrue(tag.moat && tag.adTracker != null);
    }

    @Test
    public void loadWithoutInventoryHashIsAnError() {
        BannerTag tag = new BannerTag(RuntimeEnvironment.getApplication(), 320, 50, "");
        tag.setListener(recorder);
        tag.load();
        assertEquals("[error please set inventory hash before load()]", heard.toString());
        assertEquals(null, shadowOf(tag).getLastLoadedUrl());
    }
}
