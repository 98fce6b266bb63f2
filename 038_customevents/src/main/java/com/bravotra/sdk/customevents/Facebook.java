/*
 * Loads one banner through the Facebook ads library. loadAd reads the requested width and height
 * from the server extras and picks an ad size. It then builds an AdView, relays the view's error,
 * load and click callbacks to the banner listener, and starts the request. Any exception during
 * setup goes to the same error callback. onDestroy releases the view once the host is done with
 * it.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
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

    private AdView adView;

    Context context;
    ViewGroup rootView = null;
    Handler handler;
    CustomEventBannerListener customEventBannerListener;

    public Facebook() {
        Log.d("BravoTraBanner", "bravoTra >> facebook constructor");
    }

    @Override
    public void loadAd(Context context, final CustomEventBannerListener customEventBannerListener, String placementId, Map<String, Object> serverExtras) {
        this.context = context;
        this.customEventBannerListener = customEventBannerListener;
        handler = new Handler(context.getMainLooper());
        final Facebook self = this;

        try{
        // The extras must hold Integer values under width and height. A missing key unboxes null
        // and throws NullPointerException, and a value of another type throws ClassCastException;
        // both land in the catch below.
        int width = (int)serverExtras.get("width");
        int height = (int)serverExtras.get("height");

        AdSize adSize = new AdSize(width, height);

        // Use Facebook's predefined sizes where the requested size matches one
        if(height == 250){
            // Height 250 wins whatever the width, so 300x250 and 320x250 both end up with this
            // size.
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        if(height == 50 && width == 320){
            // Any other pair, such as 728x90, keeps the custom size built from the extras above.
            adSize = AdSize.BANNER_320_50;
        }
        adView = new AdView(context, placementId, adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on error");
                customEventBannerListener.onBannerError(adView, new Exception(adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on loaded");
                // The listener receives the same view it will later get on error or click, which
                // the host can attach to its layout.
                customEventBannerListener.onBannerLoaded(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("BravoTraBanner", "bravoTra >> facebook on clicked");
                customEventBannerListener.onBannerClicked(adView);
            }
        });

        adView.loadAd();

        }catch(Exception e){
            Log.d("BravoTraBanner", "bravoTra >> facebook on error");
            // If the failure came before the AdView was constructed, for example a missing width,
            // the listener receives a null view on a first load, or the view left by an earlier
            // call.
            customEventBannerListener.onBannerError(adView, e);
        }
    }

    @Override
    public void onDestroy() {
        // A load that failed before the view was built leaves nothing to destroy.
        if (adView == null) return;
        adView.destroy();
    }
}
