/*
 * Adapts a MoPub banner to the SDK's CustomEventBanner contract. loadAd builds a MoPubView, sizes
 * it from the dp width and height in params, and adds demographic keywords. It then attaches a
 * listener that forwards MoPub's callbacks to the SDK listener before starting the load. A setup
 * failure is reported through that same listener, and no load is started.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.bravotra.sdk.bannerads.LayoutUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPub implements CustomEventBanner {
    private static String TAG = "MoPubCustomEvent";


    @Override
    public void loadAd(final Context context, final CustomEventBannerListener listener, final String networkID, final Map<String, Object> params) {
        Log.d(TAG, "BravoTra MoPub Custom >> loadAd");

        final MoPubView moPubView = new MoPubView(context);
        try {
            // A value that is not an Integer throws ClassCastException here, which the catch below
            // turns into onBannerError.
            Integer heightDp = (Integer) params.get("height");
            Integer widthDp = (Integer) params.get("width");
            int height = LayoutUtils.convertDpToPixel(heightDp, context);
            int width = LayoutUtils.convertDpToPixel(widthDp, context);

            List<String> keyWordsList = new ArrayList<String>();
            // Each present key adds key:value with the value lowercased. demo_age and demo_gender
            // are each optional, and a null value for a present key throws and lands in the catch.
            if(params.containsKey("demo_age")){
                keyWordsList.add("m_age:"+(params.get("demo_age").toString().toLowerCase()));
            }

            if(params.containsKey("demo_gender")){
                keyWordsList.add("m_gender:"+(params.get("demo_gender").toString().toLowerCase()));
            }

            // With both keys present and gender "Male", the joined string ends in
            // ",m_gender:male"; with neither key, no keywords are set at all.
            if(keyWordsList.size()>0){
                moPubView.setKeywords(TextUtils.join(",", keyWordsList));
            }


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            moPubView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(TAG, "BravoTra MoPub Custom >> error", e);
            // Returning here means a half-configured view is never given an ad unit or loaded.
            listener.onBannerError(moPubView, e);
            return;
        }

        // networkID serves as the MoPub ad unit id and is set only once sizing has succeeded.
        moPubView.setAdUnitId(networkID);

        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> loaded");
                listener.onBannerLoaded(banner);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e(TAG, "BravoTra MoPub Custom >> error");
                // MoPub's error code reaches the SDK only as text in the exception message.
                listener.onBannerError(banner, new Exception("errorCode: " + errorCode));
            }

            @Override
            public void onBannerClicked(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> clicked");
                listener.onBannerClicked(banner);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                // Expansion has no SDK counterpart and is only logged, while collapse is reported
                // as closed.
                Log.d(TAG, "BravoTra MoPub Custom >> expanded");
            }

            @Override
            public void onBannerCollapsed(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> collapsed");
                listener.onBannerClosed(banner);
            }
        });
        // Loading starts only after the listener is attached, so each result is forwarded to the
        // SDK listener.
        moPubView.loadAd();
    }
}
