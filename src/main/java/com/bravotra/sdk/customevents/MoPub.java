package com.bravotra.sdk.customevents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.bravotra.sdk.utils.LayoutUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner adapter that builds a MoPubView from the ad unit id and size params and relays its
 * callbacks to the stored listener.
 * Custom event in the reverse direction: BravoTra asks for a banner and this loads it from MoPub
 * under the given ad unit id.
 */
public class MoPub implements CustomEventBanner {
    private static String TAG = "MoPubCustomEvent";
    CustomEventBannerListener listener;

    public MoPub() {
        Log.d(TAG, "BravoTra MoPub Custom >> constructor");
    }

    @Override
    public void loadAd(final Context context, final CustomEventBannerListener listener, String networkID, final Map<String, Object> params) {
        Log.d(TAG, "BravoTra MoPub Custom >> loadAd");
        this.listener = listener;
        final MoPubView moPubView = new MoPubView(context);
        try {
            // Width and height must be Integer values in dp; a missing key or another type throws
            // here and is reported as a banner error.
            // A missing or non-Integer width or height throws here and is reported through
            // onBannerError before any ad unit is set.
            Integer heightDp = (Integer)params.get("height");
            Integer widthDp = (Integer)params.get("width");
            // Params hold sizes in dp; layout params need pixels, so both are converted first.
            int height = LayoutUtils.convertDpToPixel(heightDp.floatValue(),context);
            int width = LayoutUtils.convertDpToPixel(widthDp.floatValue(),context);
            List<String> keyWordsList = new ArrayList<String>();
            // Keywords are sent as "m_age:<value>,m_gender:<value>", lowercased; with neither key
            // present no keywords are set.
            // Age and gender become MoPub keywords such as "m_age:25,m_gender:male", lower-cased.
            if (params.containsKey("demo_age")) keyWordsList.add("m_age:" + params.get("demo_age").toString().toLowerCase());
            if (params.containsKey("demo_gender")) keyWordsList.add("m_gender:" + params.get("demo_gender").toString().toLowerCase()); 
            // Keywords are set only when at least one demographic value exists, so an empty string
            // is never passed.
            if (keyWordsList.size()>0) moPubView.setKeywords(TextUtils.join(",", keyWordsList));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            moPubView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(TAG, "BravoTra MoPub Custom >> error", e);
            // On any setup failure the listener gets the unconfigured view and loading stops
            // before the ad unit id is set.
            // On setup failure the error goes to the listener and loading stops, so no success
            // callback can follow.
            listener.onBannerError(moPubView, e);
            return;
        }
        // Callbacks read the listener through this instance, so a later setListener call redirects
        // events for a load already under way.
        final MoPub self = this;
        moPubView.setAdUnitId(networkID);
        // MoPub view callbacks are forwarded to the BravoTra banner listener, with error codes
        // wrapped in an Exception carrying the code's text.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> loaded");
                self.listener.onBannerLoaded(banner);

            }
            @Override
            public void onBannerFailed(final MoPubView banner, final MoPubErrorCode errorCode) {
                Log.e(TAG, "BravoTra MoPub Custom >> error");
                // The MoPub error code is carried only in the exception message.
                self.listener.onBannerError(banner, new Exception("errorCode: " + errorCode));
            }
            @Override
            public void onBannerClicked(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> clicked");
                self.listener.onBannerClicked(banner);
            }
            // Expansion has no BravoTra listener counterpart, so it is only logged.
            @Override
            public void onBannerExpanded(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> expanded");
            }
            @Override
            public void onBannerCollapsed(final MoPubView banner) {
                Log.d(TAG, "BravoTra MoPub Custom >> collapsed");
                // A collapsed MoPub banner is reported to BravoTra as closed.
                self.listener.onBannerClosed(banner);
            }
        });
        // Load starts only after the listener is set so no result is missed.
        moPubView.loadAd();
    }

    /**
     * Replaces the listener that load callbacks report to, including for a load already started.
     */
    public void setListener(final CustomEventBannerListener l) {
        listener = l;
    }
}
