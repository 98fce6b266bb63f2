/*
 * Shows one Appnext native ad as a fixed-height banner inside the mediation container. The first
 * load reads the placement id from the ad context, builds an inner BannerView from a layout and
 * binds a NativeAd and a listener to it. Every load then re-adds that view and asks the same
 * NativeAd for an ad. When the SDK reports a load, the listener copies the ad into the inflated
 * widgets and reports loaded, while clicks and errors go to the base class's notify methods.
 * onDestroy releases the NativeAd and drops the view, so the next load rebuilds it.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppnextAdView extends BaseAdView {
    private static final String TAG = "AppnextAdView";
    /**
     * Height of the banner slot, passed through Utils.pxFromDP in load; it sizes the outer layout
     * params only, and the inflated layout fills whatever the BannerView is given.
     */
    private static final int HEIGHT_IN_DP = 60;


    /**
     * Created by initView and reused across loads; it is null before the first load and again
     * after onDestroy, which makes the next load rebuild it.
     */
    private BannerView m_view;

    public AppnextAdView(Context context) {
        super(context);
    }

    private void initView(AdContext adctx) {

        String slotId = adctx.getLocalExtraValue("appnext.banner.id");
        adctx.getLocalExtraValue("appnext.app.test");

        m_view = new BannerView(getContext());
        // show runs before notifyLoaded, so any exception while filling the views is reported as a
        // failure instead of a load.
        m_view.bind(slotId, new NativeAdListener() {
            @Override
            public void onAdLoaded(final NativeAd ad, AppnextAdCreativeType creativeType) {
                try {
                    m_view.show();
                    notifyLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed();
                }
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                notifyFailed();
            }

            @Override
            public void adImpression(final NativeAd ad) {
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                notifyClicked();
            }
        });

        setGravity(Gravity.CENTER);
    }

    /**
     * initView runs only while m_view is null, so the slot id is read once per view lifetime and
     * later loads ignore a changed id. removeAllViews comes before addView because m_view would
     * otherwise still have this container as its parent, and addView throws for a child that
     * already has one.
     */
    public void load(AdContext adctx) {
        if (m_view == null) {
            initView(adctx);
        }
        removeAllViews();
        addView(m_view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.pxFromDP(getContext(), HEIGHT_IN_DP)));
        // The outcome of this request comes back through the listener set in initView, not from
        // this call.
        m_view.loadAd();
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adContext) {
        // The SDK is set up with this view's context, the same context later used to create each
        // NativeAd.
        Appnext.init(getContext());
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The view is removed and its NativeAd destroyed before the field is cleared, so a later
        // load starts from initView with a fresh NativeAd; a second onDestroy does nothing.
        if (m_view != null) {
            removeView(m_view);
            m_view.destory();
            m_view = null;
        }
    }

    /**
     * Inflates the appnext_native_ad layout, holds the NativeAd created by bind and copies that
     * ad's assets into the layout's widgets in show; bind must run before loadAd and show, which
     * both read m_nativeAd.
     */
    class BannerView extends FrameLayout {
        private Context m_context;
        private ImageView m_icon;
        private TextView m_title;
        private TextView m_rating;
        private View m_ratingBar;
        private TextView m_desc;
        private Button m_installBtn;
        /**
         * Views handed to registerClickableViews; each call to show adds the install button, this
         * view, the icon, the title and the rating.
         */
        private List<View> m_clickables = new ArrayList<>();
        private NativeAdView m_nativeAdView;
        private NativeAd m_nativeAd;

        public BannerView(@NonNull Context context) {
            super(context);
            m_context = context;
            init(R.layout.appnext_native_ad);
        }

        private void init(int layout) {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            // Inflated without a parent and then added with MATCH_PARENT in both directions, so
            // the layout fills this FrameLayout.
            ViewGroup vg = (ViewGroup) inflater.inflate(layout, null, false);
            m_icon = vg.findViewById(R.id.na_icon);
            m_title = vg.findViewById(R.id.na_title);
            m_desc = vg.findViewById(R.id.na_desc);
            m_rating = vg.findViewById(R.id.rating);
            m_ratingBar = vg.findViewById(R.id.ratingBar);
            m_installBtn = vg.findViewById(R.id.install);
            m_nativeAdView = vg.findViewById(R.id.na_view);

            m_icon.setClickable(true);
            m_title.setClickable(true);
            m_rating.setClickable(true);
            addView(vg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setClickable(true);
        }

        public NativeAd bind(String placementId, NativeAdListener adListener) {
            NativeAd nativeAd = new NativeAd(m_context, placementId);
            nativeAd.setAdListener(adListener);
            m_nativeAd = nativeAd;
            return nativeAd;
        }

        public void loadAd() {
            m_nativeAd.loadAd(new NativeAdRequest());
        }

        /**
         * Reads every asset from m_nativeAd, the ad the listener was told about. An empty or null
         * description hides the description text and shows the rating bar, and a non-empty one
         * does the reverse, so exactly one of the two is visible.
         */
        public void show() {
            final NativeAd nativeAd = m_nativeAd;
            nativeAd.downloadAndDisplayImage(m_icon, nativeAd.getIconURL());
            m_title.setText(nativeAd.getAdTitle());
            m_rating.setText(nativeAd.getStoreRating());
            m_desc.setText(nativeAd.getAdDescription());

            if (TextUtils.isEmpty(nativeAd.getAdDescription())) {
                m_desc.setVisibility(GONE);
                m_ratingBar.setVisibility(VISIBLE);
            } else {
                m_desc.setVisibility(VISIBLE);
                m_ratingBar.setVisibility(GONE);
            }

            m_clickables.add(m_installBtn);
            m_clickables.add(this);
            m_clickables.add(m_icon);
            m_clickables.add(m_title);
            m_clickables.add(m_rating);

            nativeAd.setNativeAdView(m_nativeAdView);
            nativeAd.registerClickableViews(m_clickables);
        }

        /**
         * Releases the NativeAd if bind ever ran; the inflated widgets stay attached to this view.
         */
        public void destory() {
            if (m_nativeAd != null) {
                m_nativeAd.destroy();
            }
        }
    }
}
