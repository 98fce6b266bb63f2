/*
 * Answers Google mediation requests for banner, interstitial and native ads by loading the
 * matching BravoTra ad and translating its callbacks into mediation listener calls. Each request
 * method first sets self to this, and the callbacks and getBannerView reach shared state through
 * it. Banner and interstitial requests read the inventory hash from the server bundle and log a
 * request record. Their load, no-fill and error events are logged under a per-request id.
 * getBannerView depends on a banner request having run, and showInterstitial on an interstitial
 * request. onPause and onResume forward to whichever ads exist.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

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
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;
import com.bravotra.sdk.BravoTraNativeObject;
import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;
import com.bravotra.sdk.Native;
import com.bravotra.sdk.NativeListener;
import com.bravotra.sdk.logging.RemoteLogger;

import java.util.UUID;

/**
 * Bridges Google mediation requests to BravoTra banner and interstitial ads and forwards each BravoTra
 * event to the matching mediation listener.
 * Native requests load a BravoTra native ad through Native and answer with its assets. Requests,
 * loads, no-fills and errors are posted to RemoteLogger as AdMobLogItem records.
 */
public class BravoTraAdapter implements MediationBannerAdapter, MediationInterstitialAdapter, MediationNativeAdapter {

    /**
     * Kept from the latest request, but the callbacks use final local copies instead.
     */
    MediationBannerListener mediationBannerListener;
    MediationInterstitialListener mediationInterstitialListener;

    /**
     * Inventory hash read from the server bundle under "pubid"; banner callbacks read it through
     * self.
     */
    String invh;
    Banner banner;
    Interstitial interstitial;
    Native bravoTraNative;
    /**
     * Loaded banner view; it stays null until onBannerLoaded fires.
     */
    View bravoTraBanner;
    /**
     * Assigned at the start of each request method, so getBannerView can use it only after a
     * banner request.
     */
    BravoTraAdapter self;

    public BravoTraAdapter() {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> constructor");
    }

    @Override
    public void requestBannerAd(final Context context, MediationBannerListener mediationBannerListener, Bundle pubid, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> requestBannerAd");

        // A fresh random id links every log record of this one request.
        String id = UUID.randomUUID().toString();
        String fc = "AdMobBannerAdapter";
        self=this;
        self.mediationBannerListener=mediationBannerListener;

        int w = adSize.getWidth();
        int h = adSize.getHeight();
        // Only these sizes, or a negative width as some adaptive sizes report, are remapped to a
        // BravoTra size; others keep their own dimensions.
        if(adSize.equals(AdSize.LARGE_BANNER) || adSize.equals(AdSize.FULL_BANNER) || adSize.equals(AdSize.SMART_BANNER) || w<0) {
            // A smart banner is served as 320x50.
            if (adSize.equals(AdSize.SMART_BANNER)) {
                w = 320; h = 50;
            }

            // Whichever branch ran above, the size is recomputed here. If parseAdSize gives no
            // point, it falls back to 320x50. Otherwise it snaps to the BravoTra size that
            // getNearest picks from getBravoTraPoints.
            AdMobUtils.Point pointAdMob = AdMobUtils.parseAdSize(adSize);
            AdMobUtils.Point foxPoint;
            if (pointAdMob==null) {
                w=320; h=50;
            } else {
                foxPoint = AdMobUtils.getNearest(pointAdMob, AdMobUtils.getBravoTraPoints());
                w=foxPoint.x;
                h=foxPoint.y;
            }

            // A 728x90 pick is kept only when isTablet reports a tablet; otherwise it becomes
            // 320x50. If isTablet throws, 728x90 is kept.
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

        try {
            // Any exception here, such as from a null server bundle, fails the request as invalid
            // before any log record, listener or load.
            invh = pubid.getString("pubid");
            self.invh=invh;
            banner.setInventoryHash(invh);
        } catch (Exception e) {
            Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> no invh available");
            mediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        // Code 0 logs an "onRequest" record before loading starts.
        report(context, id, invh, 0, fc, pubid, null);

        final MediationBannerListener finalMediationBannerListener = mediationBannerListener;
        BannerListener bravoTraListener = new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraBanner", "BravoTra AdMob Adapter >> Banner error",e);
                // Code 1 logs "onError" with the exception, so the record carries its stack
                // frames.
                report(context, id, self.invh, 1, fc, pubid, e);

                finalMediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onBannerLoaded(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner loaded");

                // Stored before onAdLoaded so that getBannerView can return it when the mediation
                // SDK asks.
                self.bravoTraBanner = view;
                report(context, id, self.invh, 3, fc, pubid, null);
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

                // A BravoTra click is reported as a click followed by leaving the application.
                finalMediationBannerListener.onAdClicked(self);
                finalMediationBannerListener.onAdLeftApplication(self);
            }

            @Override
            public void onNoFill(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> on no fill");
                // Code 2 logs "noFill", which maps to the mediation no-fill error.
                report(context, id, self.invh, 2, fc, pubid, null);
                finalMediationBannerListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_NO_FILL);

            }
        };

        banner.setListener(bravoTraListener);

        // Request data from the mediation request is applied before load so that the load can use
        // it.
        AdMobUtils.setRequestData(mediationAdRequest, banner);

        // Load is last so the listener and hash are in place before any event arrives.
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
    public void requestInterstitialAd(final Context context, MediationInterstitialListener mediationInterstitialListener, Bundle bundle, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {

        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> requestInterstitialAd");

        String id = UUID.randomUUID().toString();
        String fc = "AdMobInterstitialAdapter";

        self=this;
        this.mediationInterstitialListener=mediationInterstitialListener;
        try {
            interstitial = new Interstitial(context);
            final MediationInterstitialListener finalMediationInterstitialListener = mediationInterstitialListener;
            // A null bundle throws here and falls into the catch below.
            String invh = bundle.getString("pubid");
            interstitial.setListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoaded(Interstitial interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial loaded");
                    report(context, id, invh, 3, fc, bundle, null);
                    finalMediationInterstitialListener.onAdLoaded(self);
                }

                @Override
                public void onInterstitialFailed(Interstitial interstitialAd, Exception e) {
                    Log.e("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial failed", e);
                    report(context, id, invh, 1, fc, bundle, e);
                    finalMediationInterstitialListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onInterstitialClosed(Interstitial interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial closed");
                    finalMediationInterstitialListener.onAdClosed(self);
                }


                @Override
                public void onInterstitialFinished() {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial finished");
                }

                @Override
                public void onInterstitialClicked(Interstitial interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial clicked");
                    finalMediationInterstitialListener.onAdClicked(self);
                    finalMediationInterstitialListener.onAdLeftApplication(self);
                }

                @Override
                public void onInterstitialShown(Interstitial interstitialAd) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial shown");
                    finalMediationInterstitialListener.onAdOpened(self);
                }
            });


            // Request data goes to the ad object that the interstitial exposes through getAd.
            AdMobUtils.setRequestData(mediationAdRequest, interstitial.getAd());

            interstitial.setInventoryHash(invh);
            // The request record is posted only after the listener and hash are set.
            report(context, id, invh, 0, fc, bundle, null);
            interstitial.load();
        } catch (Exception e) {
            Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> no invh available");
            // Any exception in the block above, not only a missing hash, ends as an
            // invalid-request failure.
            mediationInterstitialListener.onAdFailedToLoad(self,AdRequest.ERROR_CODE_INVALID_REQUEST);
        }

    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> showInterstitial");
        // Uses the Interstitial created by requestInterstitialAd.
        interstitial.show();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Either ad may be null when only the other kind was requested, so each is checked on its
        // own.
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
    public void requestNativeAd(Context context, MediationNativeListener mediationNativeListener, Bundle bundle, NativeMediationAdRequest nativeMediationAdRequest, Bundle mediationExtras) {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> requestNativeAd");

        self=this;
        final MediationNativeListener finalMediationNativeListener = mediationNativeListener;
        // Unlike the other two formats, native requests post no RemoteLogger records and have no
        // exception handling.
        bravoTraNative = new Native(context);
        bravoTraNative.setListener(new NativeListener() {
            @Override
            public void onNativeReady(Native bravoTraNative, BravoTraNativeObject ad) {
                Log.d("BravoTraNative", "BravoTra AdMob Adapter >> native ready");
                // AdMob shows the assets; the view it shows them in gets BravoTra's click handling.
                NativeAppInstallAdMapper mapper = new NativeAppInstallAdMapper() {
                    @Override
                    public void trackView(View view) {
                        // Only a ViewGroup can be registered; any other view gets no BravoTra
                        // interaction handling.
                        if (view instanceof ViewGroup) {
                            self.bravoTraNative.registerViewForInteraction((ViewGroup) view);
                        }
                    }
                };
                // Only the headline, body and call-to-action text are mapped; the icon and
                // main-image bitmap callbacks below are ignored.
                mapper.setHeadline(ad.getText_headline());
                mapper.setBody(ad.getText_description());
                mapper.setCallToAction(ad.getText_cta());
                finalMediationNativeListener.onAdLoaded(self, mapper);
            }

            @Override
            public void onNativeError(BravoTraNativeObject ad, Exception e) {
                Log.e("BravoTraNative", "BravoTra AdMob Adapter >> native error", e);
                // A null ad object is treated as no fill; any other error is reported as an
                // internal error.
                finalMediationNativeListener.onAdFailedToLoad(self, ad == null ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }

            @Override
            public void onNativeClick(BravoTraNativeObject ad) {
                finalMediationNativeListener.onAdClicked(self);
            }

            @Override
            public void onNativeIcon(Bitmap icon) {
            }

            @Override
            public void onNativeMain(Bitmap main) {
            }
        });
        // The hash comes straight from the server bundle, so a null bundle throws to the caller.
        bravoTraNative.load(bundle.getString("pubid"));
    }

    /**
     * Posts one AdMobLogItem record of a request (short_message[message]) to RemoteLogger, under
     * the adapter's facility; e is set for errors only.
     */
    private static void report(Context context, String id, String invh, int message, String fc, Bundle pubId, Exception e) {
        // The message code indexes short_message, so it must lie between 0 and 4.
        String shmsg = AdMobLogItem.short_message[message];
        // The exception picks the overload, so only error records carry stack frames.
        if (e == null) {
            // String.valueOf turns a null JSON result into the text "null" instead of throwing.
            RemoteLogger.post(context, invh, shmsg, fc, String.valueOf(AdMobLogItem.getJSON(context, id, invh, shmsg, fc, pubId)));
        } else {
            RemoteLogger.post(context, invh, shmsg, fc, String.valueOf(AdMobLogItem.getJSON(context, id, invh, shmsg, fc, pubId, e)), e);
        }
    }
}
