/*
 * Shows a Mobon rectangle banner in the mediation container. onCreated builds the MobonSDK from
 * the configured app id and must run before load, because initView registers the banner callback
 * on that SDK object. Each load drops the previous banner, creates a new RectBannerView and asks
 * it for an ad. The new view is added to the container only when the callback reports success,
 * sized from the screen width or from a configured size.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.RectBannerView;
import com.mobon.sdk.callback.iMobonBannerCallback;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class EnlipleAdView extends BaseAdView {
    private RectBannerView m_view;
    private MobonSDK m_sdk;

    public EnlipleAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adctx) {
        final AdContext _adctx = adctx;

        m_view = new RectBannerView(getContext(), "BANNER_CUSTOM");

        // The load result arrives through a callback registered on m_sdk, not on the view itself.
        m_sdk.setIMobonBannerAdCallback(new iMobonBannerCallback() {
            @Override
            public void onLoadedAdInfo(boolean result, String error) {
                // A view destroyed while the load was pending has nothing to show.
                if (m_view == null) return;
                if (result) {
                    Resources resources = getContext().getResources();
                    float screenWidth = resources.getDisplayMetrics().widthPixels;
                    // The default height keeps a 44:256 ratio to the screen width; a 1080 px wide
                    // screen gives 1080 × 44 / 256 = 185.625, which the cast below truncates to
                    // 185 px.
                    float height = screenWidth * (44f / 256f);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)height);
                    // A configured size overrides the default in both width and height.
                    Point sz = Utils.parseSize(_adctx.getLocalExtraValue("enliple.banner.size"));
                    if (sz != null) {
                        params = new LinearLayout.LayoutParams((int)Utils.pxFromDP(getContext(), sz.x),
                                (int)Utils.pxFromDP(getContext(), sz.y));
                    }
                    addView(m_view, params);
                    notifyLoaded();
                } else {
                    notifyFailed();
                }
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        });
    }

    /**
     * Every load replaces the banner, and the new view is attached only by the success callback,
     * so a failed load leaves the container without a banner.
     */
    public void load(AdContext adctx) {
        if (m_view != null) {
            removeView(m_view);
            m_view = null;
        }
        initView(adctx);
        m_view.loadAd();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adctx) {
        String appId = adctx.getLocalExtraValue("enliple.app.id");
        m_sdk = new MobonSDK(getContext(), appId);
        m_sdk.setLog(true);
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
