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
 * Adapter that loads a Facebook native ad and hands its fields to BravoTra as a BravoTraNativeObject.
 */
public class FacebookNative implements CustomEventNative {

    CustomEventNativeListener customEventNativeListener;
    Handler handler;
    private FacebookNative self;
    private String PLACEMENT_ID;
    BravoTraNativeObject bravoTraNativeObject = null;
    private NativeAd nativeAd;

    @Override
    public void load(final Context context, final CustomEventNativeListener customEventNativeListener, final String networkID, final Map<String, Object> serverExtras) {
        Log.d("BravoTraCustomLog","custom load");
        handler = new Handler(context.getMainLooper());
        // The listener callbacks pass self, so every listener event identifies this adapter.
        self = this;
        this.customEventNativeListener = customEventNativeListener;
        // networkID is used as the Facebook placement id as given.
        PLACEMENT_ID = networkID;
        nativeAd = new NativeAd(context, PLACEMENT_ID);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                customEventNativeListener.onNativeError(self, new Exception("error code: " + error.getErrorCode() + "error: " + error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                // Only the ad created in this call is mapped. Any other ad reports an error with a
                // source that is this adapter.
                if (ad != nativeAd) {
                    customEventNativeListener.onNativeError(self, new Exception("cant get custom banner"));
                    return;
                }


                // Read the ad text fields.
                String subtitle = nativeAd.getAdSocialContext();
                String callToAction = nativeAd.getAdCallToAction();
                String title = nativeAd.getAdTitle();
                String body = nativeAd.getAdBody();


                // Icon image size and address.
                NativeAd.Image adIcon = nativeAd.getAdIcon();

                int icon_height = adIcon.getHeight();
                int icon_width = adIcon.getWidth();
                String icon_url =  adIcon.getUrl();


                // Cover image size and address.
                NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

                int main_height = adCoverImage.getHeight();
                int main_width = adCoverImage.getWidth();
                String main_url =  adCoverImage.getUrl();

                // A new BravoTraNativeObject is built for each loaded ad and replaces any earlier
                // one held in this field.
                bravoTraNativeObject = new BravoTraNativeObject(context);

                bravoTraNativeObject.setText_cta(callToAction);
                bravoTraNativeObject.setText_description(body);
                bravoTraNativeObject.setText_headline(title);
                bravoTraNativeObject.setText_rating(subtitle);

                bravoTraNativeObject.setIcon_url(icon_url);
                bravoTraNativeObject.setIcon_height(icon_height);
                bravoTraNativeObject.setIcon_width(icon_width);

                // The cover image fills the main image fields.
                bravoTraNativeObject.setMain_url(main_url);
                bravoTraNativeObject.setMain_height(main_height);
                bravoTraNativeObject.setMain_width(main_width);

                // Built on the callback's thread, then handed to the listener on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customEventNativeListener.onNativeReady(self,bravoTraNativeObject);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                customEventNativeListener.onNativeClicked(self);
            }
        });
        // Creating the NativeAd can happen on any thread, but loadAd is posted to the main looper
        // so the Facebook SDK starts the request there. The callbacks below then report back
        // through customEventNativeListener.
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
    @Override
    public void registerViewForInteraction(final ViewGroup viewGroup) {
        // Posted to the main looper, like loadAd, so the view is registered on the UI thread. If
        // this runs before load, handler is still null and the call throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                nativeAd.registerViewForInteraction(viewGroup);
            }
        });
    }
}
