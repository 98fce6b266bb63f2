package com.bravotra.sdk.customevents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.bravotra.sdk.BravoTraNativeObject;

import java.util.List;
import java.util.Map;

/**
 * Custom event that loads an AdMob app-install native ad and shows it inside a BravoTra-supplied
 * FrameLayout.
 */
public class AdMobNative implements CustomEventNative {

    Context context;
    NativeAppInstallAd ad;
    CustomEventNativeListener customEventNativeListener;
    AdMobNative self;
    BravoTraNativeObject aNative;


    Handler mainHandler;

    public AdMobNative(){
        Log.d("BravoTraNAtive", "bravoTra >> admob constructor");
        // self lets the anonymous listeners refer to this instance without qualifying the outer
        // class.
        self = this;
    }
    static String admobNative = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Starts an asynchronous native app install request using customEventExtra as the ad unit id.
     * The outcome arrives only through the listeners below: onNativeReady on success,
     * onNativeError on failure.
     */
    public void load(Context context, CustomEventNativeListener customEventNativeListener, String customEventExtra, Map<String,Object> params) {


        // A fresh BravoTraNativeObject is made on every load and filled in only when the app install ad
        // arrives.
        // A new BravoTraNativeObject is created on every load; the one from an earlier load is dropped.
        aNative = new BravoTraNativeObject(context);

        this.context = context;
        this.customEventNativeListener = customEventNativeListener;

        // All view updates are posted to this handler, since AdMob callbacks and the caller may
        // run off the main thread.
        mainHandler = new Handler(context.getMainLooper());

        AdLoader.Builder builder = new AdLoader.Builder(context, customEventExtra);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                Log.d("BravoTraNAtive", "bravoTra >> admob on loaded");
                // The AdMob ad is kept so registerViewForInteraction can check it has loaded and
                // then fill the view.
                self.ad = ad;
                // Runs before onNativeReady, so the listener always receives an already populated
                // BravoTraNativeObject.
                aNative = makeBravoTra(aNative, ad);
                self.customEventNativeListener.onNativeReady(self, aNative);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                Log.d("BravoTraNAtive", "bravoTra >> admob on failed "+code);
                // A failure can arrive with no listener set; it is then dropped after logging.
                // Failure and open events are dropped when no listener is set.
                if(AdMobNative.this.customEventNativeListener == null) return;
                AdMobNative.this.customEventNativeListener.onNativeError(self, new Exception("admob error code "+code));
            }

            @Override
            public void onAdClosed() {
                Log.d("BravoTraNAtive", "bravoTra >> admob on closed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("BravoTraNAtive", "bravoTra >> admob on left");
            }

            @Override
            public void onAdOpened() {
                Log.d("BravoTraNAtive", "bravoTra >> admob on opened");
                if(AdMobNative.this.customEventNativeListener == null) return;
                // Opening the ad is the only signal treated as a click.
                // An opened ad is reported to the listener as a click.
                AdMobNative.this.customEventNativeListener.onNativeClicked(self);
            }

            @Override
            public void onAdLoaded() {
                Log.d("BravoTraNAtive", "bravoTra >> admob on loaded");
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Copies the install ad's assets into the BravoTraNativeObject. Icon, headline, body and call to action
     * are read without null checks, so the ad is expected to carry them.
     */
    BravoTraNativeObject makeBravoTra(BravoTraNativeObject aNative, NativeAppInstallAd ad) {
        aNative.setIcon_url(ad.getIcon().getUri().toString());
        aNative.setIcon_width(ad.getIcon().getDrawable().getIntrinsicWidth());
        aNative.setIcon_height(ad.getIcon().getDrawable().getIntrinsicHeight());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        // Only the first image is used.
        if(images != null && images.size() > 0) {
            aNative.setMain_url(images.get(0).getUri().toString());
            aNative.setMain_width(images.get(0).getDrawable().getIntrinsicWidth());
            aNative.setMain_height(images.get(0).getDrawable().getIntrinsicHeight());
        } else {
            // With no images, the main image is an empty URL with width and height 0.
            aNative.setMain_url("");
            aNative.setMain_width(0);
            aNative.setMain_height(0);
        }
        aNative.setText_headline(ad.getHeadline().toString());
        aNative.setText_description(ad.getBody().toString());
        aNative.setText_cta(ad.getCallToAction().toString());
        // star rating and store are optional in app install ads
        if(ad.getStarRating() != null) aNative.setText_rating(ad.getStarRating().toString());
        if(ad.getStore() != null) aNative.setText_advertiser(ad.getStore().toString());
        return aNative;
    }

    @Override
    public void registerViewForInteraction(ViewGroup view) {
        Log.d("BravoTraNAtive", "bravoTra >> admob on register for interaction");
        // self.ad is set only by the loaded callback, so this works only after onNativeReady.
        // The view can be filled only after the app-install ad has arrived through the loaded
        // callback.
        if(self.ad == null){
            customEventNativeListener.onNativeError(self, new Exception("Please call registerViewForInteraction from native ready"));
            return;
        }
        try {
            LayoutInflater li = LayoutInflater.from(context);
            // The layout is looked up by name in the host app's package; it must exist there and
            // inflate to a NativeAppInstallAdView.
            // The layout is looked up by name at run time, so the host app must ship a layout
            // named ad_app_installed; a missing one gives id 0 and inflation throws.
            int adViewId = getId(context, "layout", "ad_app_installed");
            NativeAppInstallAdView adView = (NativeAppInstallAdView)li.inflate(adViewId, null);
            populateAppInstallAdView(self.ad, adView);
            // Swapping the view is posted to the main looper because this may run off the UI
            // thread.
            // The view passed in must be a FrameLayout; any other type fails the cast and nothing
            // is shown.
            showAdView(mainHandler,view, adView);
        } catch (Exception e){
            Log.d("BravoTraNAtive", "e: "+e.getMessage());
            customEventNativeListener.onNativeError(self, e);
        }
    }

    void showAdView(Handler mainHandler, final View view, final NativeAppInstallAdView adView) {
        try {
            // The target view must be a FrameLayout. A failed cast is only logged here and is not
            // reported to the listener.
            final FrameLayout frameLayout = (FrameLayout) view;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears whatever the frame held before, so only one ad view is shown at a
                    // time.
                    // Existing children are removed so the AdMob view replaces earlier content
                    // instead of stacking on it.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        } catch (Exception e){
            Log.d("BravoTraNAtive", "e "+e.getMessage());
        }
    }

    /**
     * The asset views are found by resource name. A name missing from the layout resolves to id 0
     * and a null view, and the setter posted for it then logs and does nothing.
     */
    void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        Log.d("BravoTraNAtive","bravoTra >> admob populate adView");
        // Child views are also found by name, so a layout lacking one yields a null view whose
        // later update is caught and logged.
        int	 appinstall_headline= getId(context,"id","appinstall_headline");

        int appinstall_image= getId(context,"id","appinstall_image");

        int appinstall_body= getId(context,"id","appinstall_body");

        int appinstall_call_to_action= getId(context,"id","appinstall_call_to_action");

        int appinstall_app_icon= getId(context,"id","appinstall_app_icon");

        int appinstall_price= getId(context,"id","appinstall_price");

        int appinstall_stars= getId(context,"id","appinstall_stars");

        int appinstall_store= getId(context,"id","appinstall_store");

        adView.setHeadlineView(adView.findViewById(appinstall_headline));

        adView.setImageView(adView.findViewById(appinstall_image));

        adView.setBodyView(adView.findViewById(appinstall_body));

        adView.setCallToActionView(adView.findViewById(appinstall_call_to_action));

        adView.setIconView(adView.findViewById(appinstall_app_icon));

        adView.setPriceView(adView.findViewById(appinstall_price));

        adView.setStarRatingView(adView.findViewById(appinstall_stars));

        adView.setStoreView(adView.findViewById(appinstall_store));


        // Every UI update is posted to the main handler. Posts from one handler run in order, so
        // the text and visibility changes below apply in the order written.
        // Headline, body, call to action and icon are assumed present; a null one throws here and
        // reaches the error listener.
        setUiText(mainHandler,(TextView)adView.getHeadlineView(), nativeAppInstallAd.getHeadline().toString());

        setUiText(mainHandler,(TextView)adView.getBodyView(), nativeAppInstallAd.getBody().toString());

        setUiButton(mainHandler,(Button)adView.getCallToActionView(), nativeAppInstallAd.getCallToAction().toString());

        setUiImage(mainHandler,(ImageView)adView.getIconView(), nativeAppInstallAd.getIcon().getDrawable());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();

        if (images != null && images.size() > 0) {
            // Only the first image is shown, and only when the list is non-empty.
            // With no images, the image view keeps its layout content.
            setUiImage(mainHandler,(ImageView)adView.getImageView(), images.get(0).getDrawable());

        }

        // Price, store and rating views are hidden when the ad has no value and shown again when
        // it has one, so a reused view never shows stale data.
        // Optional fields are hidden as INVISIBLE, not GONE, so the layout keeps their space.
        if (nativeAppInstallAd.getPrice() == null) {
            setVisibility(mainHandler, adView.getPriceView(), false);

        } else {
            setVisibility(mainHandler, adView.getPriceView(), true);

            setUiText(mainHandler,(TextView)adView.getPriceView(), nativeAppInstallAd.getPrice().toString());

        }


        if (nativeAppInstallAd.getStore() == null) {
            setVisibility(mainHandler, adView.getStoreView(), false);

        } else {
            setVisibility(mainHandler, adView.getStoreView(), true);

            setUiText(mainHandler,(TextView)adView.getStoreView(), nativeAppInstallAd.getStore().toString());

        }
        if (nativeAppInstallAd.getStarRating() == null) {
            setVisibility(mainHandler, adView.getStarRatingView(), false);

        } else {
            setVisibility(mainHandler, adView.getStarRatingView(), true);

            setUiRating(mainHandler,(RatingBar)adView.getStarRatingView(), nativeAppInstallAd.getStarRating().floatValue());

        }
        // Called after every asset view is registered, so the SDK ties clicks and impressions to
        // the views set above.
        // setNativeAd must follow the view assignments so AdMob registers the right views for
        // clicks and impressions.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Each UI setter catches its own exception, so one bad view does not stop the other posted
     * updates.
     * Each setter posts to the main thread and logs any exception there rather than letting it end
     * the UI thread.
     */
    void setUiRating(Handler mainHandler, final RatingBar rb, final float f) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    rb.setRating(f);
                } catch (Exception e ){
                    Log.d("BravoTraNAtive", "e "+e.getMessage());
                }
            }
        });
    }
    void setUiText(Handler mainHandler, final TextView tv, final String s) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tv.setText(s);
                } catch (Exception e ){
                    Log.d("BravoTraNAtive", "e "+e.getMessage());
                }
            }
        });

    }

    void setUiButton(Handler mainHandler, final Button b, final String s) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    b.setText(s);
                } catch (Exception e ){
                    Log.d("BravoTraNAtive", "e "+e.getMessage());
                }
            }
        });

    }

    void setUiImage(Handler mainHandler, final ImageView iv, final Drawable d) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    iv.setImageDrawable(d);
                } catch (Exception e ){
                    Log.d("BravoTraNAtive", "e "+e.getMessage());
                }
            }
        });
    }

    void setVisibility(Handler mainHandler, final View v, final boolean b) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (b) v.setVisibility(View.VISIBLE);
                    else v.setVisibility(View.INVISIBLE);
                } catch (Exception e ){
                    Log.d("BravoTraNAtive", "e "+e.getMessage());
                }
            }
        });
    }

    /**
     * Returns 0 when no resource with that name and type exists in the app's package.
     * Resolves a resource by name in the host package; returns 0 when there is no such resource.
     */
    int getId(Context context, String defType, String name) {
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return id;
    }

}
