package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.MoPubReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MoPub adapters as MoPub drives them: created by class name, loaded with the ad unit's
 * extras, and heard through MoPub's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    private Object create(String name) throws Exception {
        return Class.forName("com.bravotra.sdk.adapters." + name).getDeclaredConstructor().newInstance();
    }

    private CustomEventBanner.CustomEventBannerListener bannerListener() {
        return new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) { heard.add("loaded"); }
            public void onBannerFailed(MoPubErrorCode errorCode) { heard.add("failed " + errorCode); }
            public void onBannerClicked() { heard.add("clicked"); }
            public void onBannerCollapsed() { heard.add("collapsed"); }
            public void onBannerImpression() { heard.add("impression"); }
        };
    }

    @Test
    public void bannerWithoutInventoryHashFailsAsConfigurationError() throws Exception {
        CustomEventBanner adapter = (CustomEventBanner) create("MoPubBannerAdapter");
        Map<String, Object> local = new HashMap<String, Object>();
        local.put("com_mopub_ad_width", 320);
        local.put("com_mopub_ad_height", 50);

        adapter.loadBanner(activity, bannerListener(), local, new HashMap<String, String>());

        assertEquals("[failed ADAPTER_CONFIGURATION_ERROR]", heard.toString());
    }

    @Test
    public void configurationReportsItsInitialisation() throws Exception {
        BaseAdapterConfiguration configuration = new BravoTraAdapterConfiguration();
        configuration.initializeNetwork(activity, null, (clazz, code) -> heard.add(clazz.getSimpleName() + " " + code));

        assertEquals("[BravoTraAdapterConfiguration ADAPTER_INITIALIZATION_SUCCESS]", heard.toString());
    }
}
