/*
 * Callbacks a network reports to; Native moves to the next entry on onNativeError and delivers the
 * ad on onNativeReady.
 */
package com.bravotra.sdk.customevents;

import com.bravotra.sdk.BravoTraNativeObject;

public interface CustomEventNativeListener {
    public void onNativeReady(CustomEventNative customEventNative, BravoTraNativeObject bravoTraNativeObject);
    public void onNativeError(CustomEventNative customEventNative, Exception e);
    public void onNativeClicked(CustomEventNative customEventNative);
}
