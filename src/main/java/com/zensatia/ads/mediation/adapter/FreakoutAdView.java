/*
 * Shows one native ad from the RFP in-stream SDK as an inflated layout with a title, description,
 * icon and call-to-action. onCreated initialises the SDK with the app id. Each load clears the
 * children, creates a new ad placer with its listener, asks it for ads and reports the request.
 * When ads arrive, the first item fills a newly inflated layout, an impression is measured, and
 * clicks on the layout go to the placer, whose onAdClicked callback reports the click. The placer
 * and layout are fields shared with the listener, and destroy drops both.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensatia.ads.mediation.AdContext;

import java.util.List;

import jp.fout.rfp.android.sdk.RFP;
import jp.fout.rfp.android.sdk.instream.RFPInstreamAdPlacer;
import jp.fout.rfp.android.sdk.instream.RFPInstreamAdPlacerListener;
import jp.fout.rfp.android.sdk.model.RFPInstreamInfoModel;

public class FreakoutAdView extends BaseAdView {
    private static final String LOGTAG = "FreakOutAdView";

    /**
     * Ad placer
     */
    protected RFPInstreamAdPlacer adPlacer;

    /**
     * Inflated layout for the ad being shown; it is null until ads arrive and is rebuilt for each
     * result.
     */
    private LinearLayout adView;

    public FreakoutAdView(Context context) {
        super(context);
    }

    @Override
    public void onCreated(AdContext adContext) {
        super.onCreated(adContext);
        RFP.init(getContext(), adContext.getLocalExtraValue("freakout.app.id"));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }

        if (adPlacer != null) {
            adPlacer = null;
        }

        super.onDestroy();
    }

    public void load(AdContext adContext) {
        Log.d(LOGTAG, "FreakOutAdView load()");

        // release previous instance of this reference
        if (adView != null) {
            adView = null;
        }

        // Because the children are cleared before the new request, the view stays empty until the
        // next ad arrives.
        removeAllViews();
        initAdPlacerAndBanner(adContext);

        // refresh banner
        adPlacer.loadAd();
        notifyRequest();
    }


    /**
     * Must run before adPlacer.loadAd, because load calls that method on the placer created here.
     */
    public void initAdPlacerAndBanner(AdContext adContext) {
        // slot id for open ad
        adPlacer = RFP.createInstreamAdPlacer(getContext(), adContext.getLocalExtraValue("freakout.framework.id"));

        adPlacer.setAdListener(new RFPInstreamAdPlacerListener() {
            // Holds the item this listener last showed.
            RFPInstreamInfoModel model;

            @Override
            public void onAdsLoaded(List<? extends RFPInstreamInfoModel> items) {
                // A view destroyed while the load was pending has no placer and shows nothing.
                if (adPlacer == null) return;
                // An empty result is reported to the host as a failed load.
                if (items.size() <= 0) {
                    notifyFailed();
                    return;
                }
                // only the first ad is shown
                model = items.get(0);
                // The order matters: the layout must exist before the click listener is set,
                // because updateAdViewBannerClickListener returns early when adView is null.
                setAdViewBanner(model);
                adPlacer.measureImp(model);
                updateAdViewBannerClickListener(model);

                Log.v(LOGTAG, "FreakOutAdView onAdsLoadedSuccess");
                notifyLoaded();
            }

            @Override
            public void onAdsLoadedFail(String errorString) {
                Log.v(LOGTAG, "FreakOutAdView onAdsLoadedFail");
                notifyFailed();
            }

            @Override
            public void onAdMainImageLoaded(String imageUrl) {

            }

            @Override
            public void onAdImageLoadedFail(String imageUrl, String errorString) {

            }

            @Override
            public void onAdClicked(String redirectUrl) {
                notifyClicked();
            }
        });
    }

    /**
     * Inflates a new layout on every call and adds it to this view, so it relies on load having
     * removed the previous children.
     */
    void setAdViewBanner(RFPInstreamInfoModel model) {
        initAdViewBanner();

        ((TextView) adView.findViewById(R.id.na_title)).setText(model.title());
        ((TextView) adView.findViewById(R.id.na_desc)).setText(model.content());

        Glide.with(FreakoutAdView.this)
                .load(model.creative_url())
                .into((ImageView) adView.findViewById(R.id.na_icon));
        // Without call-to-action text, the button keeps whatever text the layout defines.
        if(model.cta_text()!=null) {
            ((TextView) adView.findViewById(R.id.moreAction)).setText(model.cta_text());
        }

        addView(adView);
    }

    void initAdViewBanner() {
        adView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.freakout_native_ad, null, false);
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A click anywhere on the layout is forwarded to the placer, and the placer's onAdClicked
     * callback then reports it to the host.
     */
    void updateAdViewBannerClickListener(final RFPInstreamInfoModel model) {
        if (adView == null) return;

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPlacer.sendClickEvent(model);
            }

        });
    }



}
