/*
 * Shows a Criteo banner in the mediation container and turns the SDK's callbacks into the base
 * class's notify calls. Each load clears the container and builds a new CriteoBannerAd, turning on
 * test mode when the context asks for it. It registers the listener with the numeric zone id, adds
 * the view, and then requests and displays the ad. onCreated initializes the Criteo SDK, and
 * onDestroy only detaches the banner and drops the reference.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.criteo.Criteo;
import com.criteo.view.CriteoBannerAd;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class CriteoAdView extends BaseAdView {
    private CriteoBannerAd m_view;

    public CriteoAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adctx) {
        m_view = new CriteoBannerAd(getContext());

        String test = adctx.getLocalExtraValue("criteo.app.test");
        // Only the exact string "true" turns test mode on; null or any other value leaves the
        // banner's default.
        if ("true".equals(test)) {
            m_view.isTestMode(true);
        }
    }

    public void load(AdContext adctx) {
        removeAllViews();
        initView(adctx);
        String zoneId = adctx.getLocalExtraValue("criteo.banner.id");
        // Integer.parseInt throws NumberFormatException for a null or non-numeric
        // criteo.banner.id, and load then ends before notifyRequest. No-fill, failed and filtered
        // requests all report failure, and only a displayed ad counts as loaded.
        m_view.OnCriteoAdInitialization(getContext(), Integer.parseInt(zoneId), new Criteo.OnCriteoAdListener() {
            @Override
            public void onAdRequest(Criteo.ADType adType) {

            }

            @Override
            public void onAdFetched(Criteo.ADType adType) {

            }

            @Override
            public void onAdDisplayNoAd(Criteo.ADType adType) {
                notifyFailed();
            }

            @Override
            public void onAdDisplayed(Criteo.ADType adType) {
                notifyLoaded();
            }

            @Override
            public void onAdClosed(Criteo.ADType adType) {

            }

            @Override
            public void onAdClicked(Criteo.ADType adType) {
                notifyClicked();
            }

            @Override
            public void onAdRequestFailed(Criteo.ADType adType) {
                notifyFailed();
            }

            @Override
            public void onAdRequestFiltered(Criteo.ADType adType) {
                notifyFailed();
            }
        });

        // The default is full width and content height; a configured size replaces both with the
        // parsed width and height passed through pxFromDP.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Point sz = Utils.parseSize(adctx.getLocalExtraValue("criteo.banner.size"));
        if (sz != null) {
            params = new LinearLayout.LayoutParams((int)Utils.pxFromDP(getContext(), sz.x),
                    (int)Utils.pxFromDP(getContext(), sz.y));
        }
        addView(m_view, params);
        // Success is tied to onAdDisplayed rather than onAdFetched, so displayAd has to follow
        // requestAd for a load to be reported.
        m_view.requestAd();
        m_view.displayAd();

        notifyRequest();
    }


    @Override
    public void onCreated(AdContext adctx) {
        // Initialization errors are printed and swallowed, so the view is still created and later
        // loads still run.
        try {
            Criteo.initialize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (m_view != null) {
            removeView(m_view);
            m_view = null;
        }
    }

}
