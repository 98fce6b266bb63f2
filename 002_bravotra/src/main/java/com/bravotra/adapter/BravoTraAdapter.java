package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;

import java.util.UUID;

/**
 * Bridges Google mediation requests to BravoTra banner and interstitial ads and forwards each BravoTra
 * event to the matching mediation listener.
 */
public class BravoTraAdapter implements MediationBannerAdapter, MediationInterstitialAdapter, MediationNativeAdapter {

    MediationBannerListener mediationBannerListener;
    MediationInterstitialListener mediationInterstitialListener;

    String invh;
    Banner banner;
    InterstitialAd interstitial;
    View bravoTraBanner;
    BravoTraAdapter self;

    public BravoTraAdapter() {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> constructor");
    }

    @Override
    public void requestBannerAd(final Context context, MediationBannerListener mediationBannerListener, Bundle pubid, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> requestBannerAd");

        String id = UUID.randomUUID().toString();
        String fc = "AdMobBannerAdapter";
        // The listeners below report this instance as the adapter, so it is stored before any
        // callback can fire.
        self=this;
        self.mediationBannerListener=mediationBannerListener;

        int w = adSize.getWidth();
        int h = adSize.getHeight();
        // Only these sizes, or a negative width as some adaptive sizes report, are remapped to a
        // BravoTra size; others keep their own dimensions.
        if(adSize.equals(AdSize.LARGE_BANNER) || adSize.equals(AdSize.FULL_BANNER) || adSize.equals(AdSize.SMART_BANNER) || w<0) {
            // For a smart banner the request ends here: no Banner is created and no listener
            // method is called.
            if (adSize.equals(AdSize.SMART_BANNER)) {
                w = 320; h = 50;
                return;
            }

            AdMobUtils.Point pointAdMob = AdMobUtils.parseAdSize(adSize);
            AdMobUtils.Point foxPoint;
            // When the size cannot be parsed, the request falls back to 320x50.
            if (pointAdMob==null) {
                w=320; h=50;
            } else {
                foxPoint = AdMobUtils.getNearest(pointAdMob, AdMobUtils.getBravoTraPoints());
                w=foxPoint.x;
                h=foxPoint.y;
            }

            // A 728x90 leaderboard is kept only on tablets; phones get 320x50, and a failed tablet
            // check keeps 728x90.
            if(w==728 && h==90) {
                try {
                    boolean isTablet= AdMobUtils.isTablet(context);
                    if(!isTablet) {
                        w=320; h=50;
                    }
                } catch (Exception e) {
                }
            }
        }

        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> init banner w:" + w + " h:" + h + "\nadSize: "+ adSize.toString());
        banner = new Banner(context,w,h);

        // The inventory hash comes from the "pubid" key of the server parameters; without it the
        // request fails as invalid before any load is attempted.
        try {
            invh = pubid.getString("pubid");
            self.invh=invh;
            banner.setInventoryHash(invh);
        } catch (Exception e) {
            Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> no invh available");
            mediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // The listener is captured in a final local so the anonymous class can use it even if the
        // field is later replaced.
        final MediationBannerListener finalMediationBannerListener = mediationBannerListener;
        BannerListener bravoTraListener = new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraBanner", "BravoTra AdMob Adapter >> Banner error",e);

                finalMediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onBannerLoaded(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner loaded");

                // The loaded view is kept so getBannerView can return it; until then that method
                // returns null.
                self.bravoTraBanner = view;
                finalMediationBannerListener.onAdLoaded(self);
            }

            @Override
            public void onBannerClosed(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner closed");

                finalMediationBannerListener.onAdClosed(self);
            }

            @Override
            public void onBannerFinished() {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner finished");
            }

            @Override
            public void onBannerClicked(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner clicked");

                finalMediationBannerListener.onAdClicked(self);
                finalMediationBannerListener.onAdLeftApplication(self);
            }

            @Override
            public void onNoFill(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> on no fill");
                finalMediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_NO_FILL);

            }
        };

        banner.setListener(bravoTraListener);

        // Request data is copied onto the banner before load so the ad call includes it.
        AdMobUtils.setRequestData(mediationAdRequest, banner);

        banner.load();
    }

    @Override
    public View getBannerView() {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> getBannerView");

        if (self.bravoTraBanner == null) {
            Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> bravoTra banner returned null");
            return null;
        } else {
            return self.bravoTraBanner;
        }
    }

    @Override
    public void requestInterstitialAd(final Context context, MediationInterstitialListener mediationInterstitialListener, Bundle bundle, MediationAdRequest mediationAdRequest, Bundle bundle2) {

        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> requestInterstitialAd");

        String id = UUID.randomUUID().toString();
        String fc = "AdMobInterstitialAdapter";

        self=this;
        this.mediationInterstitialListener=mediationInterstitialListener;
        // One try covers setup, listener and load, so any exception here, not only a missing hash,
        // is reported as an invalid request.
        try {
            interstitial = new InterstitialAd(context);
            final MediationInterstitialListener finalMediationInterstitialListener = mediationInterstitialListener;
            interstitial.setListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial loaded");
                    finalMediationInterstitialListener.onAdLoaded(self);
                }

                @Override
                public void onInterstitialFailed(InterstitialAd interstitialAd, Exception e) {
                    Log.e("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial failed", e);
                    finalMediationInterstitialListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onInterstitialClosed(InterstitialAd interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial closed");
                    finalMediationInterstitialListener.onAdClosed(self);
                }


                @Override
                public void onInterstitialFinished() {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial finished");
                }

                @Override
                public void onInterstitialClicked(InterstitialAd interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial clicked");
                    finalMediationInterstitialListener.onAdClicked(self);
                    finalMediationInterstitialListener.onAdLeftApplication(self);
                }

                @Override
                public void onInterstitialShown(InterstitialAd interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial shown");
                    finalMediationInterstitialListener.onAdOpened(self);
                }
            });

            String invh = bundle.getString("pubid");
            interstitial.setInventoryHash(invh);

            // Interstitial request data goes onto its inner banner, because that is where the call
            // is made.
            AdMobUtils.setRequestData(mediationAdRequest, interstitial.getBanner());

            interstitial.load();
        } catch (Exception e) {
            Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> no invh available");
            mediationInterstitialListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INVALID_REQUEST);
        }

    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> showInterstitial");
        // Assumes requestInterstitialAd ran first; otherwise interstitial is null.
        interstitial.show();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Pause and resume reach only the ad types that were created, as either field may still be
        // null.
        if (interstitial!=null) {
            interstitial.onPause();
        }
        if (banner==null) {
            return;
        }
        banner.onPause();
    }

    @Override
    public void onResume() {
        if (interstitial!=null) {
            interstitial.onResume();
        }
        if (banner==null) {
            return;
        }
        banner.onResume();
    }

    @Override
    public void requestNativeAd(Context context, MediationNativeListener mediationNativeListener, Bundle bundle, NativeMediationAdRequest nativeMediationAdRequest, Bundle bundle2) {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> requestInterstitialAd");
    }
}
