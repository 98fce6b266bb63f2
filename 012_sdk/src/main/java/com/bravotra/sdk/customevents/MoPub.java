package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * Wraps a MoPubView as a BravoTra custom event banner, translating MoPub callbacks into BravoTra
 * listener calls.
 */
public class MoPub implements CustomEventBanner {

    public void loadAd(
            final Context context,
            final CustomEventBannerListener customEventBannerListener,
            String adUnitId,
            Map<String, Object> localExtras) {

        Log.d("BravoTraLog", "adunit: " + adUnitId);

        String adUnit = adUnitId;

        MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId(adUnit);
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                customEventBannerListener.onBannerLoaded(moPubView);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                String err=moPubErrorCode.toString();
                // The MoPub error code reaches BravoTra only as the message of a plain Exception.
                Exception e = new Exception(err);
                customEventBannerListener.onBannerError(moPubView, e);
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                customEventBannerListener.onBannerClicked(moPubView);
            }

            // Expansion has no BravoTra counterpart and is dropped, while collapse is reported as
            // closed.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                customEventBannerListener.onBannerClosed(moPubView);
            }
        });

        moPubView.loadAd();
    }


}
