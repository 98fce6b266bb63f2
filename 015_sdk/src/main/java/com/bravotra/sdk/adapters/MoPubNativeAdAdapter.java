/*
 * Loads a native ad through the SDK's Native loader and exposes it to MoPub as a StaticNativeAd.
 * Both loadNativeAd overloads reset the used flag, store the context and extras, create a Native
 * via createNative and load it with the server "invh" value, with this adapter as its listener.
 * When the loader reports ready, a BravoTraMopubNativeAd is built on the main looper. Its
 * constructor copies the link, texts and images into the static ad fields and starts image
 * loading, and the images-loaded callback delivers the ad to MoPub. Load exceptions and
 * onNativeError become failure codes, and the used flag lets only the first outcome through.
 */
package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.nativeads.ImageItem;
import com.bravotra.sdk.nativeads.Native;
import com.bravotra.sdk.nativeads.NativeListener;
import com.bravotra.sdk.nativeads.TextItem;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.util.Map;
import java.util.UUID;

/**
 * Adapts BravoTra Native ads to MoPub's CustomEventNative. The "used" flag makes sure exactly one
 * result, loaded or failed, reaches the MoPub listener per load.
 */
public class MoPubNativeAdAdapter extends com.mopub.nativeads.CustomEventNative implements NativeListener {
    /**
     * Shared with the inner ad class, which reports a loaded ad to it and clears it in destroy.
     */
    CustomEventNativeListener mopublistener;
    Context context;
    Map<String, Object> localExtras;
    String invh;
    String id;
    // set once a result (loaded or failed) has been reported to MoPub, so it is reported only once
    Boolean used = false;
    public Native bravoTraNative;
    BravoTraMopubNativeAd bravoTraMopubNativeAd;

    /**
     * Follows the same steps as the Context overload when the context is an Activity; otherwise it
     * only logs, and neither the listener is stored nor a load started.
     */
    @Override
    protected void loadNativeAd(@NonNull final Activity activity, @NonNull final CustomEventNative.CustomEventNativeListener customEventNativeListener, @NonNull final Map<String, Object> localExtras, @NonNull final Map<String, String> serverExtras) {

        Log.d("BravoTraNative","BravoTra MoPub Adapter >> load");

        // Reset at the start of each load so that this load's result can be reported.
        synchronized (used) {
            used=false;
        }
        context = activity;
        this.localExtras = localExtras;
        id = UUID.randomUUID().toString();
        if (context instanceof Activity) {

            Log.d("BravoTraNative","BravoTra MoPub Adapter >> got activity");
            mopublistener = customEventNativeListener;
            try{
                invh = serverExtras.get("invh");
                bravoTraNative = createNative(context);
                bravoTraNative.setListener(MoPubNativeAdAdapter.this);
                bravoTraNative.load(invh);
            }
            catch (Exception e) {
                Log.d("BravoTraNative", "BravoTra MoPub Adapter >> load err " + e.toString());
                // If a result was already reported the exception is only logged; otherwise MoPub
                // gets UNSPECIFIED and the flag is set.
                synchronized (used) {
                    if (used) return;
                }
                mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                synchronized (used) {
                    used = true;
                }
            }
        }
        else{
            Log.d("BravoTraNative","BravoTra MoPub Adapter >> context not activity");
        }
    }

    /**
     * Public factory for the loader, so a subclass can override it.
     */
    public Native createNative(Context context){
        return new Native(context);
    }

    public BravoTraMopubNativeAd createBravoTraMoPubAd(Native aNative, com.bravotra.sdk.customevents.CustomEventNative event, com.bravotra.sdk.nativeads.NativeAd ad, Context context){
        return new BravoTraMopubNativeAd(aNative, event, ad, context);
    }

    /**
     * Runs whatever the context type: the listener is stored before the try, so a failing load can
     * always reach onNativeAdFailed.
     */
    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {

        Log.d("BravoTraNative","BravoTra MoPub Adapter >> load");

        synchronized (used) {
            used=false;
        }

        this.context = context;
        this.localExtras = localExtras;
        id = UUID.randomUUID().toString();
        mopublistener = customEventNativeListener;
        try{
            invh = serverExtras.get("invh");
            bravoTraNative = createNative(context);
            bravoTraNative.setListener(MoPubNativeAdAdapter.this);
            bravoTraNative.load(invh);
        }
        catch (Exception e) {
            Log.d("BravoTraNative", "BravoTra MoPub Adapter >> load err " + e.toString());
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
    public void onNativeReady(final Native aNative, final com.bravotra.sdk.customevents.CustomEventNative event, final com.bravotra.sdk.nativeads.NativeAd ad) {
        Log.d("BravoTraNative", "BravoTra MoPub Adapter >> ready");
        // The ad is constructed on the context's main looper whatever thread delivered this
        // callback, and that construction starts image loading.
        final Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                createBravoTraMoPubAd(aNative, event, ad, context);
            }
        });
    }

    @Override
    public void onNativeError(Exception e) {
        // Only a message exactly equal to "no ad" maps to NETWORK_NO_FILL; e.g. a message of
        // "timeout" or a null message both give UNSPECIFIED.
        synchronized (used) {
            if (used) return;
        }
        if (e.getMessage()==null) {
            mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            synchronized (used) {
                used = true;
            }
        }
        else if (e.getMessage().equals("no ad")){
            mopublistener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            synchronized (used) {
                used = true;
            }
        }
        else{
            mopublistener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            synchronized (used) {
                used = true;
            }
        }

    }

    @Override
    public void onNativeClick(com.bravotra.sdk.nativeads.NativeAd ad) {
    }

    /**
     * Non-static, so it reads and writes the adapter's mopublistener and used flag directly.
     */
    public class BravoTraMopubNativeAd extends StaticNativeAd {

        Native aNative;
        com.bravotra.sdk.customevents.CustomEventNative event;
        com.bravotra.sdk.nativeads.NativeAd mNativeAd;
        boolean isImpressionTracked;
        boolean registeredViewForInteraction;
        Context context;

        /**
         * Each guard makes its step run at most once per ad instance. The impression flag is set
         * when the trackers start, so calls to prepare before they complete do not fire them
         * again.
         */
        public void prepare(@NonNull View view){
            if (!registeredViewForInteraction) {
                event.registerViewForInteraction(view);
                registeredViewForInteraction = true;
            }

            if (!isImpressionTracked) {
                isImpressionTracked = true;
                // MoPub is told of the impression only when the trackers report completion, not
                // when prepare is first called.
                mNativeAd.fireTrackers(context, new com.bravotra.sdk.nativeads.NativeAd.FireTrackersCallback() {
                    @Override
                    public void onComplete() {
                        notifyAdImpressed();
                    }
                });
            }
        }

        /**
         * Clears the adapter's shared listener, not a field of this ad.
         */
        public void destroy(){
            mopublistener = null;
        }

        com.bravotra.sdk.nativeads.NativeAd.ImagesLoadedListener imagesLoadedListener;

        /**
         * Must run before loadImages in the constructor, because the listener it creates is passed
         * there. The listener hands this ad to MoPub only if no load or failure result has been
         * reported yet.
         */
        public void init(){
            imagesLoadedListener = new com.bravotra.sdk.nativeads.NativeAd.ImagesLoadedListener() {
                @Override
                public void onImagesLoaded(com.bravotra.sdk.nativeads.NativeAd ad) {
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

        public BravoTraMopubNativeAd(Native aNative, com.bravotra.sdk.customevents.CustomEventNative event, com.bravotra.sdk.nativeads.NativeAd nativeAd, Context context){
            this.aNative = aNative;
            this.event = event;
            this.mNativeAd = nativeAd;
            this.context = context;

            isImpressionTracked = false;
            registeredViewForInteraction = false;

            // The ad's link becomes the click destination URL for the static ad.
            setClickDestinationUrl(mNativeAd.getLink());

            init();

            // Recognised types are "title", "desc", "ctatext" and "rating", and others are
            // ignored. Each item has its own try, so a rating of "abc" failing parseDouble skips
            // only that item, while "4.5" sets a star rating of 4.5.
            for (TextItem ti : mNativeAd.getTexts()){
                try {
                    if (ti.getType().equals("title")){
                        setTitle(ti.getText());
                    }
                    else if (ti.getType().equals("desc")){
                        setText(ti.getText());
                    }
                    else if (ti.getType().equals("ctatext")){
                        setCallToAction(ti.getText());
                    }
                    else if (ti.getType().equals("rating")){
                        setStarRating(Double.parseDouble(ti.getText()));
                    }
                }
                catch (Exception e) {
                    Log.d("BravoTraNative", "BravoTra MoPub Adapter >> " + e.toString());
                }
            }

            // Only "icon" and "main" images are used; a failure on one item is logged and the loop
            // continues.
            for (ImageItem ii : mNativeAd.getImages()){
                try {
                    if (ii.getType().equals("icon")){
                        setIconImageUrl(ii.getUrl());
                    } else if (ii.getType().equals("main")){
                        setMainImageUrl(ii.getUrl());
                    }
                }
                catch (Exception e) {
                    Log.d("BravoTraNative", "BravoTra MoPub Adapter >> " + e.toString());
                }
            }

            // Runs last so that every field is filled before the images-loaded callback can
            // deliver this ad to MoPub.
            loadImages(context,imagesLoadedListener);
        }

        /**
         * Public and delegating to the wrapped ad, so a subclass can replace how images are
         * loaded.
         */
        public void loadImages(Context c, com.bravotra.sdk.nativeads.NativeAd.ImagesLoadedListener listener){
            mNativeAd.loadImages(c,listener);
        }
    }
}
