package com.bravotra.sdk.customevents;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravotra.sdk.BravoTraNativeObject;

import java.util.Map;

/** A network for the tests whose native ad always loads, with its parameter as headline. */
public class TestNetworkNative implements CustomEventNative {
    /** Whether the last load ran on the main thread. */
    public static boolean loadedOnMainThread;

    @Override
    public void load(Context context, CustomEventNativeListener listener, String parameter, Map<String, Object> optionalParameters) {
        // Compared with the main looper so a test can check which thread the SDK calls load on.
        loadedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        BravoTraNativeObject ad = new BravoTraNativeObject(context);
        // Using the parameter as the headline lets a test tell which network entry produced the
        // ad.
        ad.setText_headline(parameter);
        // Ready is reported before load returns.
        listener.onNativeReady(this, ad);
    }

    @Override
    public void registerViewForInteraction(ViewGroup group) {
    }
}
