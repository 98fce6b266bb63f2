/*
 * Loads a BravotraSDK native ad on MoPub's behalf: it checks "invh", runs consent handling and
 * static targeting, then creates, configures and loads the native. On success, a runnable on the
 * context's main looper wraps the ad's texts and image URLs in a StaticNativeAd subclass and
 * precaches its main and icon images through NativeImageHelper before reporting it. Load failures
 * are mapped to NativeErrorCode values. Each load resets the used flag, and every reporting path
 * checks it before calling the listener and sets it afterwards. BravotraSDK clicks reach MoPub
 * through the wrapper, and destroy swaps the listener for one that ignores calls.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravotra.android.BravotraSDK;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bridges BravotraSDK native ads into MoPub as StaticNativeAd instances. The used flag ensures MoPub
 * hears at most one result per load.
 */
@Keep
public class MoPubNativeAdAdapter extends CustomEventNative {

    private static final String TAG = "BravotraSDK";

    // set once the MoPub listener has been told the result of the current load
    Boolean used = false;
    Context context;
    BravoTraMopubNativeAd bravoTraMopubNativeAd;
    /**
     * Released and set to null by onInvalidate; the wrapper built on load keeps its own reference
     * to the native.
     */
    public BravotraSDK.MFXNative bravoTraNative;
    String id;
    Map<String, Object> localExtras;
    String invh;

    /**
     * Starts as a listener that ignores calls, so any report made before the first load, or after
     * destroy, goes nowhere.
     */
    CustomEventNativeListener mopublistener = new CustomEventNativeListener() {
        @Override
        public void onNativeAdLoaded(BaseNativeAd nativeAd) {}
        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {}
    };

    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull final Map<String, Object> localExtras, @NonNull final Map<String, String> serverExtras) {

        Log.i(TAG, "BravoTra MoPub Adapter >> loadNative");

        BravotraSDK.init(context);

        // Cleared at the start of every load so that this load can report its own result.
        synchronized (used) { used = false; }

        this.context = context;
        this.localExtras = localExtras;
        this.id = UUID.randomUUID().toString();

        // Replaces the default listener; every later report in this load goes to MoPub's listener.
        mopublistener = customEventNativeListener;

        try {

            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                // Returns with used still false, and no native is created for this load.
                mopublistener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            invh = serverExtras.get("invh");

            MoPubUtils.handleGDPR(context);

            if(localExtras != null) {

                if(localExtras.containsKey("demo_age")) { BravotraSDK.setDemoAge((String)localExtras.get("demo_age")); }
                if(localExtras.containsKey("demo_gender")) { BravotraSDK.setDemoGender((String)localExtras.get("demo_gender")); }
                if(localExtras.containsKey("keywords")) { BravotraSDK.setDemoKeywords((String)localExtras.get("keywords")); }

                if(localExtras.containsKey("location")) {
                    Location loc = (Location) localExtras.get("location");
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                }
            }

            // The listener runs BravotraSDK callbacks. Success is posted to the main looper of the
            // load context before MoPub is notified.
            this.bravoTraNative = BravotraSDK.createNative(context, invh, new BravotraSDK.MFXNativeListener() {

                @Override
                public void onNativeLoaded(final BravotraSDK.MFXNative ins) {

                    Log.i(TAG, "BravoTra MoPub Adapter >> on-Native-Loaded");

                    // Uses the main looper of the load's context, so the wrapper is built, and
                    // image caching starts, on that thread.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {

                            Map<String, String> texts = BravotraSDK.getNativeTexts(ins);
                            Map<String, String> images = BravotraSDK.getNativeImageUrls(ins);

                            // Built from ins, not from the field, which onInvalidate clears. Both refer to the
                            // same native ad unless a newer load has replaced the field.
                            bravoTraMopubNativeAd = new BravoTraMopubNativeAd(ins, texts, images, context);

                            // Holds the main image first, then the icon. Null URLs are skipped, so
                            // the list can hold zero, one or two entries.
                            List<String> imageUrls = new ArrayList<String>();
                            String mainImageUrl = bravoTraMopubNativeAd.getMainImageUrl();
                            if (mainImageUrl!=null) {
                                imageUrls.add(mainImageUrl);
                            }

                            String iconUrl = bravoTraMopubNativeAd.getIconImageUrl();
                            if (iconUrl!=null) {
                                imageUrls.add(iconUrl);
                            }

                            // MoPub hears of the ad once its images are cached, like its own
                            // static native ads.
                            NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                                @Override
                                public void onImagesCached() {
                                    // Returns without reporting if a failure was already reported
                                    // for this load.
                                    synchronized (used) {
                                        if (used) { return; }
                                    }

                                    mopublistener.onNativeAdLoaded(bravoTraMopubNativeAd);

                                    synchronized (used) {
                                        // Set only after MoPub has been told, so a report that
                                        // arrives later is dropped.
                                        used = true;
                                    }
                                }

                                @Override
                                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                                    // Image-cache failures use the same check-report-mark order as
                                    // success, passing NativeImageHelper's error code through.
                                    synchronized (used) {
                                        if (used) return;
                                    }
                                    mopublistener.onNativeAdFailed(errorCode);
                                    synchronized (used) {
                                        used = true;
                                    }
                                }
                            });

                        }
                    });
                }

                @Override
                public void onNativeImagesReady(BravotraSDK.MFXNative ins) {
                    // Only logs; images are fetched by the precache step in onNativeLoaded.
                    Log.i(TAG, "BravoTra MoPub Adapter >> on-Native-Images-Ready");
                }

                @Override
                public void onNativeLoadFailed(BravotraSDK.MFXNative ins, String errtxt) {

                    synchronized (used) {
                        if (used) { return; }
                    }

                    // Only the exact text "no ad" maps to NETWORK_NO_FILL. Null or any other text,
                    // for example "timeout", becomes UNSPECIFIED.
                    if (errtxt == null) {
                        mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        synchronized (used) { used = true; }
                    }
                    else if (errtxt.equals("no ad")){
                        mopublistener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        synchronized (used) { used = true; }
                    }
                    else {
                        mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        synchronized (used) { used = true; }
                    }

                }

                @Override
                public void onNativeClicked(BravotraSDK.MFXNative nativeIns) {
                    // A click before onNativeLoaded's runnable has created bravoTraMopubNativeAd
                    // has no MoPub ad to report on.
                    if (bravoTraMopubNativeAd != null) {
                        bravoTraMopubNativeAd.callNotifyClick();
                    }
                }

            });

            if (localExtras != null && localExtras.containsKey("r_floor")){

                String floorPrice = (String)localExtras.get("r_floor");

                if (floorPrice != null && floorPrice.length() > 0) {

                    try {
                        float price = Float.valueOf(floorPrice);
                        // For example "1.2" sets a floor of 1.2f; an unparsable value is ignored
                        // and leaves no floor.
                        BravotraSDK.setNativeFloorPrice(bravoTraNative,price);
                    }catch (NumberFormatException e) {}

                }

            }

            BravotraSDK.setNativeAdapterName(bravoTraNative,"mopub");
            BravotraSDK.loadNative(bravoTraNative);

        } catch (Exception e) {

            Log.i(TAG, "BravoTra MoPub Adapter >> loadNative err " + e.toString());

            // A failure already reported during this load takes priority; otherwise any setup
            // exception is reported as UNSPECIFIED.
            synchronized (used) {
                if (used) { return; }
            }

            mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            synchronized (used) { used = true; }
        }

    }

    @Override
    protected void onInvalidate() {

        // Does not touch the used flag or the listener, so an image-cache callback still pending
        // can still report.
        if (bravoTraNative != null) {

            BravotraSDK.releaseNative(bravoTraNative);
            bravoTraNative = null;

        }

    }

    /**
     * Maps BravotraSDK text keys (title, desc, ctatext, rating, sponsored) and image keys (icon,
     * main) onto StaticNativeAd fields. Absent keys leave the field unset.
     */
    private class BravoTraMopubNativeAd  extends StaticNativeAd {

        BravotraSDK.MFXNative mNativeAd;
        Context context;
        /**
         * Together with the next flag, this makes prepare register the view and report the
         * impression only once per wrapper, however often it is called.
         */
        boolean isImpressionTracked;
        boolean registeredViewForInteraction;

        public BravoTraMopubNativeAd (BravotraSDK.MFXNative nativeAd, Map<String, String> texts, Map<String, String> imgs, Context ctx) {

            this.mNativeAd = nativeAd;
            this.context = ctx;
            isImpressionTracked = false;
            registeredViewForInteraction = false;

            // The click destination comes from BravotraSDK's link for this native and is set
            // before any text fields.
            setClickDestinationUrl(BravotraSDK.getNativeLink(mNativeAd));

            String val = texts.get("title");
            if (val != null) { setTitle(val); }
            val = texts.get("desc");
            if (val != null) { setText(val); }
            val = texts.get("ctatext");
            if (val != null) { setCallToAction(val); }
            val = texts.get("rating");
            // The rating must parse as a double, for example "4.5"; other text is logged and
            // skipped, leaving the rating unset.
            try {
                if (val != null) { setStarRating(Double.parseDouble(val)); }
            } catch (Exception e) {
                Log.d("BravoTraNative", "BravoTra MoPub Adapter >> " + e.toString());
            }
            val = texts.get("sponsored");
            // The sponsored text has no StaticNativeAd setter, so it is stored as an extra under
            // the key "sponsored".
            if (val != null) { addExtra("sponsored",val);  }

            val = imgs.get("icon");
            if (val != null) { setIconImageUrl(val); }
            val = imgs.get("main");
            if (val != null) { setMainImageUrl(val); }

        }

        /**
         * Only the first view passed here is registered with BravotraSDK; later calls with another
         * view do not register it. The impression is reported on that same first call.
         */
        public void prepare(@NonNull final View view) {
            if (!registeredViewForInteraction) {
                BravotraSDK.registerNativeForInteraction(context, mNativeAd, view);
                registeredViewForInteraction = true;
            }
            if (!isImpressionTracked) {
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }

        /**
         * Lets the outer BravotraSDK listener trigger the protected notifyAdClicked of
         * StaticNativeAd.
         */
        public void callNotifyClick() {
            notifyAdClicked();
        }

        @Override
        public void destroy() {
            // Replaces the outer adapter's listener, not a field of this wrapper, so later load
            // results from the adapter are dropped. The BravotraSDK native is not released here;
            // onInvalidate does that.
            mopublistener = new CustomEventNativeListener() {
                @Override
                public void onNativeAdLoaded(BaseNativeAd nativeAd) {}
                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {}
            };
        }

    }

}
