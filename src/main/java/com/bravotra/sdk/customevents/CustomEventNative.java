/*
 * Contract for network classes: load starts an ad with the entry's parameter and a result
 * listener; registerViewForInteraction receives the app's view.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public interface CustomEventNative {

    void load(Context context, CustomEventNativeListener customEventNativeListener, String parameter, Map<String, Object> optionalParameters);

    void registerViewForInteraction(ViewGroup group);

}
