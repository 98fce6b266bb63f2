package com.bravotra.sdk.customevents;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.bravotra.sdk.BravoTraNativeObject;

import java.util.Map;

/**
 * Native ad custom event backed by Facebook.
 */
public class FacebookNative implements CustomEventNative {
    private NativeAd nativeAd;
    private String PLACEMENT_ID;
    CustomEventNativeListener customEventNativeListener;
    BravoTraNativeObject bravoTraNativeObject = null;
    Handler handler;
    private FacebookNative self;

    @Override
    public void load(final Context context, final CustomEventNativeListener customEventNativeListener, String ad_id, Map<String, Object> extras) {
        Log.d("BravoTraCustomLog", "custom load");
        self = this;
        handler = new Handler(context.getMainLooper());
        this.customEventNativeListener = customEventNativeListener;
        this.PLACEMENT_ID = ad_id;
        nativeAd = new NativeAd(context, PLACEMENT_ID);
        // Callbacks other than onError re-post to the main looper. onNativeReady and onNativeError
        // are reached only through onAdLoaded.
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {}

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("BravoTraCustomLog", "ad listener loaded");
                // Only the ad created in this call is mapped. Any other ad reports an error with a
                // null source.
                if(ad!=nativeAd){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Exception e = new Exception("cant get custom banner");
                            customEventNativeListener.onNativeError(null,e);
                        }
                    });
                    return;
                }
                String text_rating = nativeAd.getAdSocialContext();
                String text_cta = nativeAd.getAdCallToAction();
                String text_headline = nativeAd.getAdTitle();
                String text_description = nativeAd.getAdBody();

                NativeAd.Image icon = nativeAd.getAdIcon();
                int icon_height = icon.getHeight();
                int icon_width = icon.getWidth();
                String icon_url = icon.getUrl();

                NativeAd.Image cover = nativeAd.getAdCoverImage();
                int cover_height = cover.getHeight();
                int cover_width = cover.getWidth();
                String cover_url = cover.getUrl();


                // Built on the callback's thread, then handed to the listener on the main thread.
                bravoTraNativeObject = new BravoTraNativeObject(context);

                bravoTraNativeObject.setText_cta(text_cta);
                bravoTraNativeObject.setText_description(text_description);
                bravoTraNativeObject.setText_headline(text_headline);
                bravoTraNativeObject.setText_rating(text_rating);

                bravoTraNativeObject.setIcon_url(icon_url);
                bravoTraNativeObject.setIcon_height(icon_height);
                bravoTraNativeObject.setIcon_width(icon_width);

                // The cover image fills the main image fields.
                bravoTraNativeObject.setMain_url(cover_url);
                bravoTraNativeObject.setMain_height(cover_height);
                bravoTraNativeObject.setMain_width(cover_width);


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventNativeListener.onNativeReady(self,bravoTraNativeObject);
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports bravoTraNativeObject, which stays null until an ad has loaded.
                        customEventNativeListener.onNativeClicked(bravoTraNativeObject);
                    }
                });
            }
        });
        // This local handler is separate from the field. Posting makes loadAd run on the main
        // looper, after this method returns when called from the main thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                nativeAd.loadAd();
            }
        });
    }

    /**
     * nativeAd is set only by load, so load must come first.
     */
    public void registerViewForInteraction(final ViewGroup rootView){
        nativeAd.registerViewForInteraction(rootView);
    }

}
