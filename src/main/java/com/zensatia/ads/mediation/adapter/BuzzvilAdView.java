/*
 * Shows one Buzzvil native ad as a banner inside the mediation container. The first load reads the
 * placement id and builds an inner BannerView whose inflated layout holds a NativeAdView. It then
 * creates a NativeAd that shares one AssetBinder with that view. Each load re-adds the banner and
 * asks the NativeAd for an ad. The listener registers each delivered Ad with the NativeAdView
 * before reporting loaded, and routes clicks and errors to the base class. onDestroy destroys both
 * SDK objects and clears the field, so the next load rebuilds them.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.buzzvil.baro.BuzzAdError;
import com.buzzvil.baro.nativead.Ad;
import com.buzzvil.baro.nativead.AssetBinder;
import com.buzzvil.baro.nativead.NativeAd;
import com.buzzvil.baro.nativead.NativeAdListener;
import com.buzzvil.baro.nativead.NativeAdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class BuzzvilAdView extends BaseAdView {
    private static final String TAG = "BuzzvilAdView";

    /**
     * Used twice, for the outer params in load and for the inflated layout in BannerView.init, so
     * both get the same pixel height from Utils.pxFromDP.
     */
    private static final int HEIGHT_IN_DP = 100;

    private BannerView m_view;

    public BuzzvilAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adctx) {

        String slotId = adctx.getLocalExtraValue("buzzvil.banner.id");
        adctx.getLocalExtraValue("buzzvil.app.test");

        m_view = new BannerView(getContext());
        // show runs before notifyLoaded, so any exception while registering or filling the ad is
        // reported as a failure instead of a load.
        m_view.bind(slotId, new NativeAdListener() {
            @Override
            public void onAdLoaded(final Ad ad) {
                try {
                    m_view.show(ad);
                    notifyLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed();
                }
            }

            @Override
            public void onImpressed(Ad ad) {

            }

            @Override
            public void onClick(Ad ad) {
                notifyClicked();
            }

            @Override
            public void onError(BuzzAdError buzzAdError) {
                notifyFailed();
            }
        });

        setGravity(Gravity.CENTER);
    }

    /**
     * initView runs only while m_view is null, so the id is read once per view lifetime.
     * removeAllViews lets the reused m_view be added again without still having this container as
     * its parent.
     */
    public void load(AdContext adctx) {
        if (m_view == null) {
            initView(adctx);
        }
        removeAllViews();
        addView(m_view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.pxFromDP(getContext(), HEIGHT_IN_DP)));
        m_view.loadAd();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adContext) {
        // NOP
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
            m_view.destory();
            m_view = null;
        }
    }

    /**
     * bind must run before loadAd, which reads m_nativeAd; show can run many times on the same
     * NativeAdView.
     */
    class BannerView extends FrameLayout {
        private Context m_context;
        private NativeAdView m_nativeAdView;
        private NativeAd m_nativeAd;

        public BannerView(@NonNull Context context) {
            super(context);
            m_context = context;
            init(R.layout.buzzvil_native_ad);
        }

        private void init(int layout) {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            ViewGroup vg = (ViewGroup) inflater.inflate(layout, null, false);
            m_nativeAdView = vg.findViewById(R.id.nativeAdView);

            addView(vg, new LayoutParams(LayoutParams.MATCH_PARENT, (int)Utils.pxFromDP(m_context, HEIGHT_IN_DP)));
            setClickable(true);
        }

        /**
         * Maps each ad asset to a view id in the buzzvil_native_ad layout; bind hands this mapping
         * to both the NativeAd builder and the NativeAdView.
         */
        AssetBinder getAssetBinder() {
            AssetBinder.Builder builder = new AssetBinder.Builder()
                    .setTitleId(R.id.na_title)
                    .setIconImageId(R.id.na_icon)
                    .setCallToActionId(R.id.install)
                    .setSponsoredId(R.id.tvSponsored)
                    .setCoverMediaId(R.id.na_media)
                    .setDescriptionId(R.id.na_desc)
                    ;
            return builder.build();
        }

        /**
         * unregisterAd returns the previously shown ad, if any, and that ad is destroyed so only
         * the newest one stays registered. An empty or null call-to-action hides the install view.
         * Otherwise its text is set and it is made visible again, which undoes a hide left by an
         * earlier ad on this reused view.
         */
        public void show(Ad ad) {
            m_nativeAdView.setVisibility(VISIBLE);
            Ad oldAd = m_nativeAdView.unregisterAd();
            if (oldAd != null) {
                oldAd.destroy();
            }
            m_nativeAdView.registerAd(ad);

            if (TextUtils.isEmpty(ad.getCallToAction())) {
                m_nativeAdView.findViewById(R.id.install).setVisibility(GONE);
            } else {
                TextView tv = m_nativeAdView.findViewById(R.id.install);
                tv.setText(ad.getCallToAction());
                m_nativeAdView.findViewById(R.id.install).setVisibility(VISIBLE);
            }
        }

        public void bind(String placementId, NativeAdListener l) {
            AssetBinder binder = getAssetBinder();
            m_nativeAd = new NativeAd.Builder(m_context, placementId, l)
                    .setAssetBinder(binder)
                    .build();

            m_nativeAdView.setAssets(binder);
        }

        public void loadAd() {
            m_nativeAd.loadAd();
        }

        /**
         * The null checks let this run even when bind never ran or the layout had no nativeAdView.
         */
        public void destory() {
            if (m_nativeAd != null) {
                m_nativeAd.destroy();
            }
            if (m_nativeAdView != null) {
                m_nativeAdView.destroy();
            }
        }
    }
}
