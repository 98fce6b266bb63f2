package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.ViewGroup;

import com.bravotra.sdk.BravoTraNativeObject;

import java.util.Map;

/** A network for the tests whose native ad always loads, with its parameter as headline. */
public class TestNetworkNative implements CustomEventNative {

    @Override
    public void load(Context context, CustomEventNativeListener listener, String parameter, Map<String, Object> optionalParameters) {
        BravoTraNativeObject ad = new BravoTraNativeObject(context);
        ad.setText_headline(parameter);
        listener.onNativeReady(this, ad);
    }

    @Override
    public void registerViewForInteraction(ViewGroup group) {
    }
}
