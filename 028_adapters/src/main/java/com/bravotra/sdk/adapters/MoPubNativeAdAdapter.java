/*
 * Adapts BravoTra native ads to MoPub's native custom-event contract. loadNativeAd resets the
 * shared "used" flag, stores MoPub's listener and starts a Native load with GDPR parameters; the
 * adapter itself receives the Native callbacks. When an ad is ready, a BravoTraMopubNativeAd is
 * built on the main looper. It copies the ad's texts and images into a StaticNativeAd and starts
 * two image paths, MoPub pre-caching and BravoTra image loading, that both race to report. Errors,
 * either image outcome and load exceptions all check and then set "used", so after one report
 * later ones are ignored until the next load.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.sdk.nativeads.ImageItem;
import com.bravotra.sdk.nativeads.Native;
import com.bravotra.sdk.nativeads.NativeAd;
import com.bravotra.sdk.nativeads.NativeListener;
import com.bravotra.sdk.nativeads.TextItem;
import com.bravotra.sdk.networking.RequestParams;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bridges MoPub's native custom event to BravoTra Native ads; the "used" flag makes only the first
 * outcome reach MoPub.
 */
@Keep
public class MoPubNativeAdAdapter extends CustomEventNative implements NativeListener {

    BravoTraMopubNativeAd bravoTraMopubNativeAd;
    Context context;
    Map<String, Object> localExtras;
    String invh;
    String id;
    /**
     * Shared by the adapter and the inner ad's callbacks; false means no load or failure has yet
     * been reported for the current load.
     */
    Boolean used = false;


    public Native bravoTraNative;

    /**
     * Starts as a listener that does nothing, so a report made before loadNativeAd stores MoPub's
     * listener has no effect.
     */
    CustomEventNativeListener mopublistener = new CustomEventNativeListener() {
        @Override
        public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {

        }

        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {

        }
    };

    /**
     * Public factory methods let callers or subclasses substitute the Native and the MoPub ad
     * wrapper.
     */
    public Native createNative(Context context) {
        return new Native(context);
    }

    public BravoTraMopubNativeAd createBravoTraMoPubAd (Native aNative, com.bravotra.sdk.customevents.CustomEventNative event, NativeAd ad, Context context ){
        return new BravoTraMopubNativeAd(aNative,event,ad,context);
    }

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        Log.d("BravoTraNative", "BravoTra MoPub Adapter >> load");
        // Reset on every load, so a reused adapter can report once per load.
        synchronized (used) {
            used = false;
        }
        this.context = context;
        this.localExtras = localExtras;
        this.id = UUID.randomUUID().toString();
        this.mopublistener = customEventNativeListener;

        try {
            PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
            String gdpr = mPersonalInfoManager.gdprApplies() ? "1":"0";
            String gdpr_consent = mPersonalInfoManager.getConsentData().getConsentedVendorListIabFormat();
            if (gdpr_consent==null || gdpr_consent.length()==0){
                gdpr_consent = mPersonalInfoManager.canCollectPersonalInformation() ? "1":"0";
            }

            RequestParams requestParams = new RequestParams();
            requestParams.setParam("gdpr", gdpr);
            requestParams.setParam("gdpr_consent", gdpr_consent);

            // Unlike the banner and interstitial adapters, the ID comes from "adUnitId" rather
            // than "invh".
            invh = serverExtras.get("adUnitId");
            bravoTraNative = createNative(context);
            // The adapter is the Native's listener, so the result arrives at onNativeReady,
            // onNativeError or onNativeClick.
            bravoTraNative.setListener(this);
            bravoTraNative.setParams(requestParams);
            bravoTraNative.load(invh);

        } catch (Exception e) {
            Log.d("BravoTraNative", "BravoTra MoPub Adapter >> load err " + e.toString());
            // Any exception while setting up or starting the load becomes UNSPECIFIED, unless an
            // outcome has already been reported.
            synchronized (used) {
                if (used) return;
            }
            mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            synchronized (used) {
                used = true;
            }
        }


    }

    @Override
    public void onNativeReady(final Native aNative, final com.bravotra.sdk.customevents.CustomEventNative event, final NativeAd ad) {
        Log.d("BravoTraNative", "BravoTra MoPub Adapter >> ready");
        // Ad creation is posted to the main looper of the load context; bravoTraMopubNativeAd stays
        // null until it runs.
        final Handler handler = new Handler(context.getMainLooper());
        // Runs on the main thread of the load context; the load or fail report comes later from
        // image callbacks inside the constructor.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                bravoTraMopubNativeAd = createBravoTraMoPubAd(aNative,event,ad,context);
            }
        });



    }

    /**
     * Maps by message: null gives UNSPECIFIED, exactly "no ad" gives NETWORK_NO_FILL, and anything
     * else, such as "No Ad", gives UNSPECIFIED. Nothing is sent once "used" is set.
     */
    @Override
    public void onNativeError(Exception e) {
        synchronized (used) {
            if (used) return;
        }
        if (e.getMessage() == null) {
            mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            synchronized (used) {
                used = true;
            }
        } else {
            if (e.getMessage().equals("no ad")) {
                mopublistener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                synchronized (used) {
                    used = true;
                }
            } else {
                mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                synchronized (used) {
                    used = true;
                }
            }
        }
    }

    /**
     * Assumes onNativeReady's posted task has already created bravoTraMopubNativeAd.
     */
    @Override
    public void onNativeClick(NativeAd nativeAd) {
        bravoTraMopubNativeAd.callNotifyClick();
        nativeAd.fireTrackers(context);
    }

    /**
     * MoPub StaticNativeAd backed by one BravoTra NativeAd.
     */
    private class BravoTraMopubNativeAd extends StaticNativeAd {


        Native aNative;
        com.bravotra.sdk.customevents.CustomEventNative event;
        boolean registeredViewForInteraction;
        NativeAd mNativeAd;
        Context context;
        boolean isImpressionTracked;

        NativeAd.ImagesLoadedListener imagesLoadedListener;

        /**
         * MoPub calls this with the ad's view. The view is registered with the BravoTra event only
         * once, and impression trackers fire only once per ad.
         */
        public void prepare(@NonNull View view) {

            getClickableViews(view);

            if (!registeredViewForInteraction) {
                event.registerViewForInteraction(view);
                registeredViewForInteraction = true;
            }
            if (!isImpressionTracked) {
                isImpressionTracked = true;
                // The impression is reported to MoPub only after the trackers finish, through the
                // completion callback.
                mNativeAd.fireTrackers(context, new NativeAd.FireTrackersCallback() {
                    @Override
                    public void onComplete() {
                        notifyAdImpressed();
                    }
                });
            }
        }

        /**
         * Exposes the protected notifyAdClicked so the outer adapter's onNativeClick can report
         * clicks.
         */
        public void callNotifyClick(){
            notifyAdClicked();
        }


        /**
         * Replaces the outer adapter's listener, not a field of this ad, so any later outcome
         * report for this adapter goes nowhere.
         */
        @Override
        public void destroy() {
            mopublistener = new CustomEventNativeListener() {
                @Override
                public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {

                }

                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {

                }
            };
        }

        /**
         * Must run before loadImages is called in the constructor, which passes this listener
         * field to the BravoTra ad.
         */
        public void init() {
            imagesLoadedListener = new NativeAd.ImagesLoadedListener() {
                @Override
                public void onImagesLoaded(NativeAd nativeAd) {
                    synchronized (used) {
                        if (used) return;
                    }
                    mopublistener.onNativeAdLoaded(BravoTraMopubNativeAd.this);
                    synchronized (used) {
                        used = true;
                    }
                }
            };
        }

        /**
         * Fields are set first because the image callbacks started at the end of the constructor
         * use them.
         */
        public BravoTraMopubNativeAd(Native aNative, com.bravotra.sdk.customevents.CustomEventNative event, NativeAd mNativeAd, Context context) {
            this.aNative = aNative;
            this.event = event;
            this.mNativeAd = mNativeAd;
            this.context = context;
            isImpressionTracked = false;
            registeredViewForInteraction = false;

            setClickDestinationUrl(mNativeAd.getLink());

            init();

            // Text items are matched by type: title, desc, ctatext, rating and sponsored; other
            // types are ignored. Each item is tried on its own, so one bad item is logged and the
            // rest still apply.
            for (TextItem ti : mNativeAd.getTexts()) {
                try {
                    if (ti.getType().equals("title")) {
                        setTitle(ti.getText());
                    } else if (ti.getType().equals("desc")) {
                        setText(ti.getText());
                    } else if (ti.getType().equals("ctatext")) {
                        setCallToAction(ti.getText());
                    } else if (ti.getType().equals("rating")) {
                        // A rating that is not numeric, for example "4 stars", throws
                        // NumberFormatException, and the star rating stays unset.
                        setStarRating(Double.parseDouble(ti.getText()));
                    } else if (ti.getType().equals("sponsored")) {
                        setPrivacyInformationIconImageUrl(ti.getText());
                    }
                } catch (Exception e) {
                    Log.d("BravoTraNative", "BravoTra MoPub Adapter >> " + e.toString());
                }
            }
            for (ImageItem ii : mNativeAd.getImages()) {
                try {
                    if (ii.getType().equals("icon")) {
                        setIconImageUrl(ii.getUrl());
                    } else if (ii.getType().equals("main")) {
                        setMainImageUrl(ii.getUrl());
                    }
                } catch (Exception e) {
                    Log.d("BravoTraNative", "BravoTra MoPub Adapter >> " + e.toString());
                }
            }

            // The list holds the main image and then the icon, leaving out any that are null; with
            // neither, an empty list is pre-cached.
            List<String> imageUrls = new ArrayList<String>();
            String mainImageUrl = getMainImageUrl();
            if (mainImageUrl!=null) {
                imageUrls.add(getMainImageUrl());
            }

            String iconUrl = getIconImageUrl();
            if (iconUrl!=null) {
                imageUrls.add(getIconImageUrl());
            }

            // Competes with loadImages below; whichever callback first finds "used" false decides
            // between loaded and failed.
            NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    synchronized (used) {
                        if (used) return;
                    }
                    mopublistener.onNativeAdLoaded(BravoTraMopubNativeAd.this);
                    synchronized (used) {
                        used = true;
                    }
                }

                @Override
                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                    synchronized (used) {
                        if (used) return;
                    }
                    mopublistener.onNativeAdFailed(errorCode);
                    synchronized (used) {
                        used = true;
                    }
                }
            });

            loadImages(context, imagesLoadedListener);
        }

        /**
         * Recursively flattens the view tree into leaf views: a non-group view gives a one-element
         * list, and a group gives its children's leaves in order.
         */
        @NonNull
        private List<View> getClickableViews(@NonNull View view) {
            if (!(view instanceof ViewGroup)) {
                return Collections.singletonList(view);
            } else {
                ViewGroup viewGroup = ((ViewGroup) view);
                final int childCount = viewGroup.getChildCount();
                List<View> result = new LinkedList<>();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    result.addAll(getClickableViews(child));
                }
                return result;
            }
        }

        /**
         * Delegates to the BravoTra ad, which calls the given listener once its images are loaded.
         */
        public void loadImages(Context context, NativeAd.ImagesLoadedListener imagesLoadedListener) {
            mNativeAd.loadImages(context, imagesLoadedListener);
        }
    }
}
