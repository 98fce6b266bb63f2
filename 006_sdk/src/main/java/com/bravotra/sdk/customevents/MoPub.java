package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * Wraps a MoPubView as a BravoTra custom event banner, forwarding MoPub banner callbacks to the
 * BravoTra listener.
 */
public class MoPub implements CustomEventBanner {

    String tag = "BravoTraAdapter";

    public MoPub() {
        Log.d(tag, "BravoTra MoPub Custom >> constructor");
    }

    @Override
    public void loadAd(final Context context, final CustomEventBannerListener listener, String networkID, Map<String, Object> params) {
        Log.d(tag, "BravoTra MoPub Custom >> loadAd");
        MoPubView moPubView = new MoPubView(context);
        int height, width;

        // The size is read but never applied to the view; if it is missing, the error is reported
        // and loading stops, so no other callback follows for this request.
        try {
            height = (int) params.get("height");
            width = (int) params.get("width");
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Custom >> error", e);
            listener.onBannerError(null, e);
            return;
        }

        moPubView.setAdUnitId(networkID);

        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.d(tag, "BravoTra MoPub Custom >> loaded");
                listener.onBannerLoaded(moPubView);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                Log.e(tag, "BravoTra MoPub Custom >> error");
                listener.onBannerError(moPubView, new Exception("errorCode: " + moPubErrorCode));
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                Log.d(tag, "BravoTra MoPub Custom >> clicked");
                listener.onBannerClicked(moPubView);
            }

            // Expansion has no BravoTra listener counterpart, so it is only logged.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                Log.d(tag, "BravoTra MoPub Custom >> expanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                Log.d(tag, "BravoTra MoPub Custom >> collapsed");
                // A collapsed MoPub banner is reported to BravoTra as closed.
                listener.onBannerClosed(moPubView);
            }
        });

        moPubView.loadAd();
    }
}
