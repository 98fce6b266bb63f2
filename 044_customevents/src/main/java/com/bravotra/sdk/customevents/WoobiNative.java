package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.View;

import com.bravotra.sdk.nativeads.NativeAd;
import com.bravotra.sdk.nativeads.Tracker;

import java.util.List;
import java.util.Map;

/**
 * Native adapter whose load and registerViewForInteraction bodies are empty, so no native ad or
 * callback is ever produced.
 */
public class WoobiNative implements CustomEventNative {
    private static final String TAG = "WoobiNative";

    /*
    * Your event listener for internal events
    */
    private CustomEventNativeListener mCustomEventNativeListener = new CustomEventNativeListener() {
        @Override
        public void onNativeReady(CustomEventNative customEventNative, NativeAd nativeAdResponse) {
        }

        @Override
        public void onNativeError(Exception customEventNative) {
        }

        @Override
        public void onNativeClicked(CustomEventNative customEventNative) {
        }

    };

    @Override
    public void load(Context context, CustomEventNativeListener eventNativeListener, String networkID,
                     List<Tracker> trackers, Map<String, Object> extraInformations) {

    }


    @Override
    public void registerViewForInteraction(View view) {

    }
}
