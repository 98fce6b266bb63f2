package com.bravotra.sdk.customevents;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.Map;

/**
 * Banner adapter that wraps a Facebook AdView and forwards its error, load and click callbacks to
 * the BravoTra banner listener.
 */
public class Facebook implements CustomEventBanner {
    Handler handler;
    Context context;
    CustomEventBannerListener customEventBannerListener;
    private AdView adView;
    ViewGroup rootView = null;

    public Facebook() {
        Log.d("BravoTraBanner", "bravoTra >> facebook constructor");
    }

    @Override
    public void loadAd(Context context, final CustomEventBannerListener listener, String placementId, Map<String, Object> extras) {
        this.context = context;
        // Callbacks read the listener field, so setListener redirects those of a loaded banner.
        this.customEventBannerListener = listener;
        handler = new Handler(context.getMainLooper());
        int height;
        int width;

        width = 0;
        height = 0;
        try {
            // The casts unbox, so values must be Integer. A missing key or another type throws.
            // Width is read first, so a failing width also leaves height at 0 and ends as "banner
            // height is 0".
            width = (int) extras.get("width");
            height = (int) extras.get("height");
        }
        catch (Exception e)
        {
            Log.d("BravoTraCustomLog", "no width height params");
        }

        if(height == 0){
            customEventBannerListener.onBannerError(null,new Exception("banner height is 0"));
            return;
        }
        try{
        // Use Facebook's predefined sizes where the requested size matches one
        // 320x50 gets the fixed banner. Any other width with height 50 gets the full-width
        // height-50 banner.
        if(height == 50 && width == 320)
        {
            adView = new AdView(context, placementId, AdSize.BANNER_320_50);
        }else if(height == 50)
        {
            adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        }else if(height == 90)
        {
            adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_90);
        }else if(height == 250){
            adView = new AdView(context, placementId, AdSize.RECTANGLE_HEIGHT_250);
        }else{
            customEventBannerListener.onBannerError(null,new Exception("height is not compatible with custom size"));
            return;
        }
        // Each callback is re-posted to the main-looper handler, so the listener always runs on
        // the main thread.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, final AdError adError) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on error");
                final Exception e = new Exception(adError.getErrorCode() + ", " + adError.getErrorMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        customEventBannerListener.onBannerError(adView,e);
                        }
                    });
            }
            @Override
            public void onAdLoaded(final Ad ad) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on loaded");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loaded passes the ad object cast to View. Error and click pass adView.
                        customEventBannerListener.onBannerLoaded((View)ad);
                    }
                });
            }
            @Override
            public void onAdClicked(final Ad ad) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on clicked");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventBannerListener.onBannerClicked(adView);
                        }
                    });

            }
        });
        adView.loadAd();

        }catch(Exception e){
            // Whatever the Facebook SDK throws while the view is built or the load starts is
            // reported as a banner error.
            Log.d("BravoTraBanner", "bravoTra >> facebook on error");
            customEventBannerListener.onBannerError(adView, e);
        }
    }

    /**
     * Uses handler from loadAd, so loadAd must have run first. Without an AdView (a failed load)
     * there is nothing to destroy; otherwise the ad is
     * destroyed before closed is reported.
     */
    public void onDestroy() {
        if (adView == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adView.destroy();
                customEventBannerListener.onBannerClosed(adView);
            }
        });
    }

    public void setListener(CustomEventBannerListener listener) {
        customEventBannerListener = listener;
    }
}
