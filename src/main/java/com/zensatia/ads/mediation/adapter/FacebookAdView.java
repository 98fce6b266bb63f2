/*
 * Shows a Facebook Audience Network banner in the mediation container. The first load builds an
 * AdView from the configured placement id and optional size. It also attaches a listener that maps
 * errors, loads and clicks to the base class's notify calls. Every load then re-adds that AdView
 * and asks it for an ad, and onDestroy destroys and drops it so the next load builds a new one.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class FacebookAdView extends BaseAdView {
    private AdView m_view;

    public FacebookAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adctx) {

        adctx.getLocalExtraValue("facebook.app.id");
        String slotId = adctx.getLocalExtraValue("facebook.banner.id");

        // A height of 90 is the default, and a configured height of 50 switches to
        // BANNER_HEIGHT_50. Any other configured height, such as 250, still requests 90, while the
        // layout params take the configured size.
        AdSize adSize = AdSize.BANNER_HEIGHT_90;
        LinearLayout.LayoutParams params = null;

        Point sz = Utils.parseSize(adctx.getLocalExtraValue("facebook.banner.size"));
        if (sz != null) {
            params = new LinearLayout.LayoutParams((int) Utils.pxFromDP(getContext(), sz.x),
                    (int) Utils.pxFromDP(getContext(), sz.y));
            if (sz.y == 50) {
                adSize = AdSize.BANNER_HEIGHT_50;
            } else if (sz.y == 90) {
                adSize = AdSize.BANNER_HEIGHT_90;
            }
        }

        m_view = new AdView(getContext(), slotId, adSize);
        if (params != null) {
            m_view.setLayoutParams(params);
        }
        m_view.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                notifyFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                notifyLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public void load(AdContext adctx) {
        if (m_view == null) {
            initView(adctx);
        }

        // Removing all children first lets the reused AdView be added again without still having
        // this container as its parent.
        removeAllViews();
        addView(m_view);
        m_view.loadAd();
        notifyRequest();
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
            m_view.destroy();
            removeView(m_view);
            m_view = null;
        }

    }
}
