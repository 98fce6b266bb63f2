package com.bravotra.sdk.customevents;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bravotra.sdk.utils.SizeUtils;
import com.bravotra.utils.AdMobUtils;

import java.util.Map;

/**
 * Wraps an AdMob AdView as a BravoTra custom banner, translating AdMob callbacks into BravoTra banner
 * events.
 */
public class AdMob implements CustomEventBanner
{
    String tag = "BravoTraAdapter";
    CustomEventBannerListener listener;
    public AdMob()
    {
        Log.d(tag,"AdMob constructor");

    }
    public void loadAd(Context context, final CustomEventBannerListener customEventBannerListener, String adunit, Map<String,Object> viewMap)
    {
        // Callbacks read the listener field, so setListener redirects those of a loaded banner.
        this.listener = customEventBannerListener;
        Log.d(tag,"adunit: "+adunit);
        final AdView mAdView = new AdView(context);
        try{
            // A missing or non-Integer "width"/"height" entry throws here (null unboxing or cast),
            // and the catch reports it as a banner error without ever loading.
            int width = (Integer) viewMap.get("width");
            int height = (Integer) viewMap.get("height");
            // The requested size is snapped to the nearest point in the AdMob size list, so the
            // banner may differ from the view's own size.
            Point p = SizeUtils.getNearest(new Point(width,height), AdMobUtils.getAdMobPoints());
            AdSize size = new AdSize(p.x,p.y);
            mAdView.setAdSize(size);
            Log.d(tag,"adSize: "+size.toString());
        }
        catch(Exception e)
        {
            listener.onBannerError(mAdView,e);
            return;
        }
        mAdView.setAdUnitId(adunit);
        // Opening the ad is reported as a click; leaving the application is not reported.
        // The listener is attached before loadAd so no callback is missed.
        mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
                listener.onBannerClosed(mAdView);
            }
            public void onAdFailedToLoad(int errorCode) {
                listener.onBannerError(mAdView,new Exception("ad failed error code: "+errorCode));
            }
            public void onAdLeftApplication() {}
            public void onAdOpened() {
                listener.onBannerClicked(mAdView);
            }
            public void onAdLoaded() {
                listener.onBannerLoaded(mAdView);
            }
        });

        // A failure thrown while building or starting the request is reported through the same
        // error callback as a failed load.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);

        }
        catch(Exception e)
        {
            listener.onBannerError(mAdView,e);
            return;
        }
    }

    public void setListener(CustomEventBannerListener listener) {
        this.listener = listener;
    }
}
