/*
 * Shows an InMobi banner and reports its load, failure and click events to the host. onCreated
 * initialises the SDK with the app id. The first load creates and attaches the banner, and later
 * loads reuse it. Every load installs a new listener before asking the banner to load, then
 * reports the request. Pause and resume are forwarded to the banner, and destroy detaches it and
 * clears the field, so the next load builds a new one.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

import java.util.Map;

public class InmobiAdView extends BaseAdView {

    /**
     * Created by the first load and kept until destroy.
     */
    private InMobiBanner m_view;

    /**
     * Converts dp to pixels using the display density; for example, 50 dp at density 2.0 gives 100
     * px, and the int cast drops any fraction.
     */
    private int getPixels(int dipValue) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return px;
    }

    public InmobiAdView(Context context) {
        super(context);
    }

    public void initView(AdContext adctx) {
        String slotId = adctx.getLocalExtraValue("inmobi.banner.id");

        // The slot id must be a decimal number; Long.parseLong throws NumberFormatException on a
        // null or non-numeric value.
        m_view = new InMobiBanner(getContext(), Long.parseLong(slotId));
        m_view.disableHardwareAcceleration();

        // The default size is 320 by 50 dp, converted to pixels; a parsed banner size replaces
        // both dimensions.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(getPixels(320), getPixels(50));
        Point size = Utils.parseSize(adctx.getLocalExtraValue("inmobi.banner.size"));

        if (size != null) {
            params = new LinearLayout.LayoutParams(
                    (int)Utils.pxFromDP(getContext(), size.x),
                    (int)Utils.pxFromDP(getContext(), size.y));
        }

        m_view.setLayoutParams(params);
        // Gravity, layout and attachment are applied only once, when the banner is first built,
        // not on every load.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(m_view);
    }

    private void resetListener() {
        // A new listener object is set before each load. Only success, failure and click reach the
        // host; the other callbacks just call through to the base listener.
        m_view.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                super.onAdLoadSucceeded(inMobiBanner);
                notifyLoaded();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                notifyFailed();
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onAdClicked(inMobiBanner, map);
                notifyClicked();
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiBanner, map);
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }
        });
    }

    public void load(AdContext adctx) {
        // Reuses the existing banner, so the slot id and size are read only on the first load or
        // the first load after destroy.
        if (m_view == null) {
            initView(adctx);
        }

        resetListener();
        m_view.load();

        this.notifyRequest();
    }

    @Override
    public void onCreated(AdContext adctx) {
        // Initialises the InMobi SDK with the app id from the context extras; the banner itself is
        // built later, by load.
        String appId = adctx.getLocalExtraValue("inmobi.app.id");
        InMobiSdk.init(getContext(), appId);
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes the next load build and attach a new banner.
        if (m_view != null) {
            removeView(m_view);
            m_view = null;
        }
    }

    @Override
    public void onPause() {
        if (m_view != null) {
            m_view.pause();
        }
    }

    @Override
    public void onResume() {
        if (m_view != null) {
            m_view.resume();
        }
    }


}
