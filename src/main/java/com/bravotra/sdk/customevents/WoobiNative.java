package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.ViewGroup;

import com.bravotra.sdk.BravoTraNativeObject;

import java.util.Map;

/**
 * Native adapter with no Woobi native ad to show: load tells the passed listener it has no ad, so
 * the waterfall moves on, and registerViewForInteraction has nothing to register.
 */
public class WoobiNative implements CustomEventNative {
    private static final String TAG = "WoobiNative";

    /*
    * Your event listener for internal events
    */
    private CustomEventNativeListener mCustomEventNativeListener = new CustomEventNativeListener() {
        @Override
        public void onNativeReady(CustomEventNative customEventNative, BravoTraNativeObject nativeAdResponse) {
        }

        @Override
        public void onNativeError(CustomEventNative customEventNative, Exception e) {
        }

        @Override
        public void onNativeClicked(CustomEventNative customEventNative) {
        }

    };

    @Override
    public void load(Context context, CustomEventNativeListener eventNativeListener, String networkID,
                     Map<String, Object> extraInformations) {
        eventNativeListener.onNativeError(this, new Exception("Woobi has no native ad"));
    }


    @Override
    public void registerViewForInteraction(ViewGroup group) {

    }
}
